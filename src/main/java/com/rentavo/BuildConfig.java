package com.rentavo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
