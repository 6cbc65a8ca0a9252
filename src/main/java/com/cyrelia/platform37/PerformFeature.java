/*
 * The features that performFeature can open; each is a page that the activation config names.
 */
package com.cyrelia.platform37;

public final class PerformFeature {

    public enum PerformFeatureType {
        FAQ,
        COMMUNITY
    }

    private PerformFeature() {}
}
