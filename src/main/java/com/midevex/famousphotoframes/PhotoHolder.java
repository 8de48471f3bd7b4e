package com.midevex.famousphotoframes;

import android.graphics.Bitmap;

/** Hands the photo picked at the start on to EditingActivity. */
public class PhotoHolder {
    /**
     * Null when the pick was cancelled or the image could not be read.
     */
    public static Bitmap pickedBitmap;
    public static boolean frameUnlocked;
}
