package com.example.bskp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
