package com.zenbeno.nektarapps;

/**
 * Automatically generated file. DO NOT EDIT.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nektar.reflektarandroid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "reflektar";
  public static final int VERSION_CODE = 226;
  public static final String VERSION_NAME = "9.0.92";
}
