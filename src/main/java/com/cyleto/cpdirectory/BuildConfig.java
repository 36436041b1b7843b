package com.cyleto.cpdirectory;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
