package com.renmerex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
