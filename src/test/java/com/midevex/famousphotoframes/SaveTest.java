/*
 * Checks what saving the edited picture produces and what the editor shows around it. save clicks
 * the save button, lets posted work run, and returns the activity started next, or null.
 * assertResultScreenShowsSavedPicture checks one save's whole outcome: the file's folder and name,
 * its entries in Albums and the media insert, the toast, the saved pixels, and identical pixels on
 * a FinalScreenActivity built from the same intent. When the interstitial is shown, its closing is
 * only reported on a later looper pass. So the result screen starts only after idle().
 */
package com.midevex.famousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SaveTest extends AppTestBase {

    /** The activity the editor started last, or null. */
    static Intent started(EditingActivity editor) {
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    static Intent save(EditingActivity editor) {
        editor.findViewById(R.id.savelayout).performClick();
        idle();
        return started(editor);
    }

    static void assertResultScreenShowsSavedPicture(Intent result) {
        assertEquals(FinalScreenActivity.class.getName(), result.getComponent().getClassName());
        File file = new File(result.getStringExtra("final_image_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Famous Photo Frames"), file.getParentFile());
        // The name is Image- followed by two six-digit groups joined by an underscore.
        assertTrue(file.getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
        assertEquals(file.getPath(), Albums.imagePaths.get(0));
        assertEquals(file.getPath(), MediaProvider.inserted.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The photo colour near the middle survives JPEG within 8 per check.
        assertTrue(near(saved.getPixel(160, 200), PHOTO_COLOR, 8));
        // frame1's red border, stretched over the picture.
        assertTrue(near(saved.getPixel(5, 200), Color.HSVToColor(new float[]{0, 0.8f, 0.85f}), 8));

        // A new FinalScreenActivity is built from the same intent alone, so it must load the
        // picture from final_image_path.
        FinalScreenActivity screen = Robolectric.buildActivity(FinalScreenActivity.class, result).setup().get();
        Bitmap shown = bitmapOf(find(screen.getWindow().getDecorView(), ImageView.class).get(0));
        assertTrue(shown.sameAs(saved));
    }

    @Test
    public void offlineSaveOpensResultScreenAtOnce() throws Exception {
        EditingActivity editor = start(false);
        editor.findViewById(R.id.savelayout).performClick();
        // With no idle between click and check, this offline save must start the result screen
        // synchronously.
        assertResultScreenShowsSavedPicture(started(editor));
    }

    @Test
    public void onlineSaveShowsSplashAdThenResultScreen() throws Exception {
        EditingActivity editor = start(true);
        assertTrue(SplashScreen.interstitialAd.isLoaded());
        editor.findViewById(R.id.savelayout).performClick();
        // The result screen waits for onAdClosed, which show() posts to the main looper.
        assertNull(started(editor));
        idle();
        assertFalse(SplashScreen.interstitialAd.isLoaded());
        assertResultScreenShowsSavedPicture(started(editor));
    }

    @Test
    public void everyThirdSaveWithoutAdAsksForRatingUntilRated() throws Exception {
        EditingActivity editor = start(true);
        save(editor);
        save(editor);
        // The third save starts nothing because the rating prompt shows instead.
        assertNull(save(editor));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.notnowImage).performClick();
        // Not now continues to the result screen, and the count carries on, so the sixth save
        // prompts again.
        assertEquals(FinalScreenActivity.class.getName(), started(editor).getComponent().getClassName());

        save(editor);
        save(editor);
        save(editor);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.findViewById(R.id.rateimage).performClick();
        assertFalse(prompt.isShowing());
        // Rating opens the store page of this package.
        assertEquals("market://details?id=com.midevex.famousphotoframes", started(editor).getDataString());

        for (int i = 0; i < 3; i++)
            assertEquals(FinalScreenActivity.class.getName(), save(editor).getComponent().getClassName());
        // After rating, three saves in a row each open the result screen and no new dialog is
        // created.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        EditingActivity editor = start(false);
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        // Touching a text clip sets ClipArt.activeClip; exiting must clear it.
        TextTest.addText(editor, "Hello").dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());
        assertNull(ClipArt.activeClip);
    }
}
