package ren.xinfa.ddle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
