package com.quarirel;

/** Screen measures shared between screens. */
public class DisplayUtils {

    /** Height of the status bar in pixels, as the chat screen reads it. */
    public static int statusBarHeight;
}
