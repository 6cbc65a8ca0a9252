/*
 * Stand-in for Google Mobile Ads (not available here): the AdMob network adapter class, which
 * names the network that a request's extras bundle is for.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
