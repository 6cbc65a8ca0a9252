/*
 * What a share carries: its text and its link.
 */
package com.cyrelia.common.data.share;

public interface IShareMedia {
    String getText();

    String getLink();
}
