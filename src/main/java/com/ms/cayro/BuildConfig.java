package com.ms.cayro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
