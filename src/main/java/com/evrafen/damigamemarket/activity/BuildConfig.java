package com.evrafen.damigamemarket.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
