package com.melritix.android.hr.enus;

/**
 * Values shared between screens while the app runs.
 */
public class StaticVarRestore {
    /**
     * The theme's action bar height in pixels, set by ParentActivity.
     */
    public static int actionBarHeight;
}
