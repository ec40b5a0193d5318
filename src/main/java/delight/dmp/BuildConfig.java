package delight.dmp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
