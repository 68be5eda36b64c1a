package us.tallerio.ckf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_OVERSEA = true;
  public static final String APPLICATION_ID = "us.tallerio.ckf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oversea";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.8.2";
}
