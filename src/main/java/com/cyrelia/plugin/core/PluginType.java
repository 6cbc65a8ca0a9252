/*
 * The kinds of plugin.
 */
package com.cyrelia.plugin.core;

public enum PluginType {
    COMMON,
    IAP
}
