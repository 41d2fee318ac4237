/*
 * Holds the custom permission name as a constant for code references.
 */
package com.evrafen.damigamemarket.activity;

public final class Manifest {
    public static final class permission {
        public static final String damigamemarket="com.android.permission.evrafen.damigamemarket";
    }
}
