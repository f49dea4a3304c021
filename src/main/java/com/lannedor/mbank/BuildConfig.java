package com.lannedor.mbank;

import okhttp3.logging.HttpLoggingInterceptor;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.lannedor.mbank.bankette";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "banketProductWebsite";
  public static final String FLAVOR_bank = "banket";
  public static final String FLAVOR_type = "product";
  public static final String FLAVOR_market = "website";
  public static final int VERSION_CODE = 2429;
  public static final String VERSION_NAME = "8.7";
  public static final long BUILD_TIME_STAMP = 1700393070512L;
  public static final String Flurry_api_key = "YOUR_FLURRY_API_KEY";
  public static final int LOG_LEVEL = 6;
  public static final boolean STATISTIC_ANALYSER_ENABLE = true;
  public static final boolean DEVELOP_MODE = false;
  public static final HttpLoggingInterceptor.Level HTTP_LOG_LEVEL = HttpLoggingInterceptor.Level.NONE;
  public static final boolean DEBUG = false;
}
