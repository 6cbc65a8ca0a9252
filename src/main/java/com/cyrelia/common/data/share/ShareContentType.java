/*
 * What is shared: the text alone, or the text with the link.
 */
package com.cyrelia.common.data.share;

public enum ShareContentType {
    TEXT,
    LINK
}
