package com.solrodor.walkingchallenge.app;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.auanet.walkingchallenge";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2021080901;
  public static final String VERSION_NAME = "7.5.0";
}
