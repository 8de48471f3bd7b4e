/*
 * Checks the effects in two ways. Through the editor's effect strip, tapping an item must replace
 * the shown photo with an effect of the picked photo. Directly on EffectProcessor, one-row bitmaps
 * give pixels whose expected values can be traced by hand through each formula.
 */
package com.midevex.famousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.midevex.famousphotoframes.utils.SharedData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EffectsTest extends AppTestBase {

    /**
     * Opens the strip if it is hidden, taps the item, then waits until the shown bitmap is a
     * different object. A result that is the same object as before would run out the wait.
     */
    static Bitmap applyFromStrip(EditingActivity editor, int position) throws InterruptedException {
        RecyclerView strip = (RecyclerView) editor.findViewById(R.id.effectsrecyclerView);
        if (strip.getVisibility() == View.GONE)
            editor.findViewById(R.id.effectslayout).performClick();
        ImageView photo = (ImageView) editor.findViewById(R.id.userImage);
        Bitmap before = bitmapOf(photo);
        tapItem(strip, position);
        // EffectApplyTask works in the background, then shows its result on the main looper.
        for (int i = 0; i < 500 && bitmapOf(photo) == before; i++) {
            // Up to 500 rounds of 10 ms, about five seconds. Each round sleeps in real time for
            // the background work, then runs the main looper so any posted result is shown.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return bitmapOf(photo);
    }

    @Test
    public void effectThumbnailShowsFilteredPhotoAndOriginalRestoresIt() throws Exception {
        EditingActivity editor = start(false);
        // PHOTO_COLOR (32, 64, 192) gives 9.568 + 37.568 + 21.888 = 69.024, truncated to 69.
        int grey = (int) (0.299 * 32 + 0.587 * 64 + 0.114 * 192);
        assertEquals(Color.rgb(grey, grey, grey), applyFromStrip(editor, 6).getPixel(100, 100));
        // Effects do not stack: each starts from the picked photo.
        assertEquals(Color.rgb(32, 64, 0), applyFromStrip(editor, 2).getPixel(100, 100));
        // assertSame: position 0 must show the stored photo object itself, not an equal copy.
        assertSame(SharedData.userBitmap, applyFromStrip(editor, 0));
    }

    /**
     * One row with one pixel per colour, so getPixel(i, 0) reads the i-th argument.
     */
    static Bitmap pixels(int... colors) {
        return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void filtersFollowTheirRules() {
        EffectProcessor effects = new EffectProcessor(RuntimeEnvironment.getApplication());
        Bitmap source = pixels(Color.rgb(250, 10, 100), Color.rgb(100, 150, 200), Color.rgb(128, 50, 255));

        Bitmap brighter = effects.applyBrightnessEffect(source, 10);
        // 250 + 10 clamps to 255, and the other channels move by exactly 10.
        assertEquals(Color.rgb(255, 20, 110), brighter.getPixel(0, 0));
        // 10 - 20 clamps to 0.
        assertEquals(Color.rgb(230, 0, 80), effects.applyBrightnessEffect(source, -20).getPixel(0, 0));
        // Still the first colour, because each effect builds a new bitmap.
        assertEquals(Color.rgb(250, 10, 100), source.getPixel(0, 0));

        // YELLOW keeps red and green; CYAN keeps green and blue.
        assertEquals(Color.rgb(100, 150, 0), effects.applyShadingFilter(source, Color.YELLOW).getPixel(1, 0));
        assertEquals(Color.rgb(0, 150, 200), effects.applyShadingFilter(source, Color.CYAN).getPixel(1, 0));
        assertEquals(Color.rgb(0, 255, 0), effects.applyTintEffect(pixels(Color.RED), 120).getPixel(0, 0));
        // Factor 4: 128 moves just above mid-grey, 50 and 255 clamp.
        assertEquals(Color.rgb(129, 0, 255), effects.applyContrastEffect(source, 100).getPixel(2, 0));

        // 140.75 truncated.
        assertEquals(Color.rgb(140, 140, 140), effects.applyGreyscaleEffect(source).getPixel(1, 0));
        // 140 + 15, 140 + 6 and 140 + 1.2, the last truncated to 141.
        assertEquals(Color.rgb(155, 146, 141), effects.applySepiaToningEffect(source, 10, 1.5, 0.6, 0.12).getPixel(1, 0));
        assertEquals(Color.rgb(100, 150, 250), effects.applyBoostEffect(source, 3, 25).getPixel(1, 0));
        // 250 * 1.25 = 312.5 clamps to 255; green and blue are untouched.
        assertEquals(Color.rgb(255, 10, 100), effects.applyBoostEffect(source, 1, 25).getPixel(0, 0));

        // A bright dot on grey: sharpening lifts the dot and darkens its neighbours.
        Bitmap dot = pixels(Color.rgb(50, 50, 50), Color.rgb(100, 100, 100), Color.rgb(50, 50, 50));
        // With one row, the rows above and below repeat the row itself. The centre sums 900 - 2 *
        // 200 - 100 = 400, which clamps to 255. At x = 0 the columns read are 0, 0 and 1, giving
        // 450 - 550 = -100, which clamps to 0.
        Bitmap sharp = effects.applyMeanRemovalEffect(dot);
        assertEquals(Color.rgb(255, 255, 255), sharp.getPixel(1, 0));
        assertEquals(Color.rgb(0, 0, 0), sharp.getPixel(0, 0));
        // Engrave: 2 * centre - 2 * top left + 95; at the left edge the top left is the pixel itself.
        Bitmap engraved = effects.applyEngraveEffect(dot);
        assertEquals(Color.rgb(95, 95, 95), engraved.getPixel(0, 0));
        // At x = 1 the top left is x = 0 in the repeated row: 2 * 100 - 2 * 50 + 95 = 195.
        assertEquals(Color.rgb(195, 195, 195), engraved.getPixel(1, 0));
    }
}
