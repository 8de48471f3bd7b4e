package com.midevex.famousphotoframes;

import java.util.ArrayList;

/** The paths of the images the app saved, newest first. */
public class Albums {
    public static final ArrayList<String> imagePaths = new ArrayList<>();

    /** Adds the path at the front, or takes it out when remove is true. */
    public static void update(String path, boolean remove) {
        // Removing first keeps each path at most once, so saving an existing path again moves it
        // to the front.
        imagePaths.remove(path);
        if (!remove)
            imagePaths.add(0, path);
    }
}
