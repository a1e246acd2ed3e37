package com.selraren.oni;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selraren.oni";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavor_jp";
  public static final int VERSION_CODE = 161;
  public static final String VERSION_NAME = "3.6.1";
}
