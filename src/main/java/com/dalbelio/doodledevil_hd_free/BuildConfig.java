package com.dalbelio.doodledevil_hd_free;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalbelio.doodledevil_hd_free";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm_only";
  public static final int VERSION_CODE = 207011;
  public static final String VERSION_NAME = "2.7.11";
}
