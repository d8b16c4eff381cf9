package com.melritix.gueststar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melritix.gueststar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 14047;
  public static final String VERSION_NAME = "5.0";
}
