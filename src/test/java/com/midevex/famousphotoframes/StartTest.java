/*
 * Starts the app from its splash screen and checks the editor's first state: the picked photo at
 * 320 pixels wide and frame1 as overlay. It then draws the whole window into a bitmap and writes
 * it to target/editor.png.
 */
package com.midevex.famousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class StartTest extends AppTestBase {
    /** Also the start command's run: writes the editor screen to target/editor.png. */
    @Test
    public void splashOpensEditorWithPickedPhotoAndFirstFrame() throws Exception {
        EditingActivity editor = start(false);
        // In this start mode the splash creates no interstitial at all.
        assertNull(SplashScreen.interstitialAd);
        Bitmap shown = bitmapOf((ImageView) editor.findViewById(R.id.userImage));
        assertEquals(320, shown.getWidth());
        assertEquals(PHOTO_COLOR, shown.getPixel(160, 200));
        ImageView frame = (ImageView) editor.findViewById(R.id.uderFrameSelected);
        assertEquals(R.drawable.frame1, shadowOf(frame.getDrawable()).getCreatedFromResId());

        View screen = editor.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/editor.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tolerance 0: at the window's centre a third of the way down, the photo must show
        // unaltered and uncovered.
        assertTrue(near(picture.getPixel(screen.getWidth() / 2, screen.getHeight() / 3), PHOTO_COLOR, 0));
    }
}
