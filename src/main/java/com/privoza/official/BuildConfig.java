package com.privoza.official;

public final class BuildConfig {
  // Git SHA value
  public static final String GIT_SHA = "e146ad593";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.privoza.official";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skin37Mobile";
  public static final String BUILD_TIME = "20231211_114415";
}
