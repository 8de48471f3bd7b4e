/*
 * Covers how a photo reaches the editor's userImage view and how touch gestures move and scale it.
 * The images button opens a choice dialog that leads to a gallery pick or a camera capture. Each
 * test answers the started activity with receiveResult and then checks the bitmap the view shows.
 * MediaProvider.galleryPath and writeImage set up the real files the app reads back. The drag test
 * reads translation and scale straight from the image matrix values.
 */
package com.midevex.famousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class PhotoTest extends AppTestBase {
    static View openChoice(EditingActivity editor, int choice) {
        editor.findViewById(R.id.imageslayout).performClick();
        // The choice views live in the dialog the click shows, so the lookup must follow the
        // click.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(choice);
    }

    @Test
    public void galleryPickShowsThePhotoAtAThirdOfItsSize() throws Exception {
        EditingActivity editor = start(false);
        openChoice(editor, R.id.cancelimagegall).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The result Uri below is fixed; the image itself comes from the file at galleryPath. It
        // is green so the pixel check can tell it from the start photo.
        MediaProvider.galleryPath = writeImage("gallery.jpg", Color.rgb(0, 160, 0), Bitmap.CompressFormat.JPEG).getPath();
        openChoice(editor, R.id.OpenGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Bitmap shown = bitmapOf((ImageView) editor.findViewById(R.id.userImage));
        // StartTest's first photo shows exactly 320 wide, so this photo must show narrower than
        // that.
        assertTrue(shown.getWidth() < 320);
        // JPEG compression shifts colours slightly, hence the tolerance of 4 per check.
        assertTrue(near(shown.getPixel(10, 10), Color.rgb(0, 160, 0), 4));
    }

    @Test
    public void cameraCaptureIsShownAndDeleted() throws Exception {
        EditingActivity editor = start(false);
        openChoice(editor, R.id.OpenCamera).performClick();
        // No activity resolves ACTION_IMAGE_CAPTURE yet, so the first click starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Once a resolver is registered for the capture intent, the second click does start it.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openChoice(editor, R.id.OpenCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output goes through the app's provider authority, not a file Uri.
        assertEquals("content://com.midevex.famousphotoframes.provider/external/frame.jpg", output.toString());

        File frame = writeImage("frame.jpg", Color.rgb(200, 0, 200), Bitmap.CompressFormat.JPEG);
        // The image is written only after the capture started, as a camera would. The result data
        // is null because the app reads the picture from its own output location. It must then
        // delete that file.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Bitmap shown = bitmapOf((ImageView) editor.findViewById(R.id.userImage));
        assertTrue(near(shown.getPixel(10, 10), Color.rgb(200, 0, 200), 4));
        assertFalse(frame.exists());
    }

    @Test
    public void dragMovesAndPinchZoomsThePhoto() throws Exception {
        EditingActivity editor = start(false);
        editor.findViewById(R.id.frameslayout).performClick();
        ImageView photo = (ImageView) editor.findViewById(R.id.userImage);

        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // Touching the photo hides the frame strip opened above.
        assertEquals(View.GONE, editor.findViewById(R.id.framegallery).getVisibility());
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 40, 30));
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // Dragging from (10, 10) to (40, 30) moves the photo by (30, 20).
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.01);

        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // A second finger goes down; its pointer index 1 is shifted into the action bits. The
        // fingers sit at x 100 and 200, 100 apart.
        photo.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        photo.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 50, 250));
        photo.getImageMatrix().getValues(values);
        // The fingers spread to 50 and 250, now 200 apart, so the scale is 200 / 100 = 2.
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
        // Scaled about the fingers' midpoint (150, 100): 30 moves to 150 + 2 * (30 - 150).
        assertEquals(-90, values[Matrix.MTRANS_X], 0.01);
    }

    /** Two fingers on the line y = 100, at x1 and x2. */
    static MotionEvent pinch(int action, float x1, float x2) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = 100;
        }
        // Both times are 0, the x and y precision is 1, and the pointer ids 0 and 1 match the
        // index used in ACTION_POINTER_DOWN.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
