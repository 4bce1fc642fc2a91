package com.qf.jiamenkou;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.qf.wanjia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_wanjia";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "3.0.3";
}
