package ar.edu.ixterio.semmobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ar.edu.ixterio.semmobile.comodororivadavia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comodororivadavia";
  public static final int VERSION_CODE = 1500700;
  public static final String VERSION_NAME = "7.0";
}
