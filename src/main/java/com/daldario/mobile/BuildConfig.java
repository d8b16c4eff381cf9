package com.daldario.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melritix.gueststar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 2026042422;
  public static final String VERSION_NAME = "8.10.0";
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = false;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final String CORDIAL_ACCOUNT_KEY = "YOUR_CORDIAL_ACCOUNT_KEY";
  public static final String CORDIAL_CHANNEL_KEY = "push";
  public static final String CORDIAL_EVENTS_STREAM_URL = "https://sample-brand.events-stream-svc.example";
  public static final String CORDIAL_MESSAGE_HUB_URL = "https://sample-brand.message-hub-svc.example";
}
