package com.selnolin.clcw.hnyc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
