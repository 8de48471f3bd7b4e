package com.midevex.famousphotoframes.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SharedData {
    /** The photo every effect starts from. */
    public static Bitmap userBitmap;
    /** Index into EditingActivity's frames; 0 is frame1. */
    public static int selectedFrame = 0;
    /** Positions of the frames that start locked, ascending. */
    public static Integer[] lockedFramePositions = {4, 9, 14, 19};
    /** One preference key per locked position, in the same order; true while locked. */
    public static String[] lockedFrameKeys = {"lockedFrame5", "lockedFrame10", "lockedFrame15", "lockedFrame20"};
    /** One entry per frame, true while locked; filled by SplashScreen from the preferences. */
    public static ArrayList<Boolean> lockedFrames = new ArrayList<>();
}
