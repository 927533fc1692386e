package com.obnonex.passenger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.saicmobility.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100019;
  public static final String VERSION_NAME = "1.0.0006";
  public static final String CHANNEL = "release";
}
