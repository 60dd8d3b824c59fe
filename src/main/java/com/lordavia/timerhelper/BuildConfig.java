package com.lordavia.timerhelper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.lordavia.timerhelper";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "version_google_play_free";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "3.0";
}
