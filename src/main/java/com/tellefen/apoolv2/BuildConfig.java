package com.tellefen.apoolv2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
