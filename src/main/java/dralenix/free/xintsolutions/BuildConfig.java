package dralenix.free.xintsolutions;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
