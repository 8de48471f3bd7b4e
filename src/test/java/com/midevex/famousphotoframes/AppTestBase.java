/*
 * Base for Robolectric tests that drive the real activities. Before each test it registers a fake
 * media provider under MediaStore's authority. It also resets static fields that otherwise carry
 * over between tests in one JVM. start() runs SplashScreen, answers its gallery pick with a PNG
 * written to external storage, and builds the EditingActivity it launches. The other helpers send
 * touches, run queued main-looper work, search view trees and compare colours within a tolerance.
 */
package com.midevex.famousphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.midevex.famousphotoframes.utils.SharedData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as a user does: SplashScreen, a photo from the gallery pick, then the editor. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every pixel of the test photo has this colour, so effect results can be worked out: its
     * greyscale level is (int)(0.299 * 32 + 0.587 * 64 + 0.114 * 192) = 69.
     */
    static final int PHOTO_COLOR = Color.rgb(32, 64, 192);

    /**
     * The media store, as a device with legacy storage has it: answers the gallery's DATA query
     * with galleryPath, and keeps what is inserted. (Robolectric's own refuses a DATA insert.)
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so a value set in one test stays until it is overwritten.
         */
        static String galleryPath;
        static ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored. Every query gets one row whose
            // only column, DATA, holds galleryPath (null if it was never set).
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{galleryPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps only the latest insert's values and hands back the uri it was given as the new
            // row's uri.
            inserted = values;
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void resetProcessState() {
        // Registering a new provider under MediaStore.AUTHORITY for each test sends the app's
        // media queries and inserts to MediaProvider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        // Static fields outlive a single test. Without these resets, an ad, a chosen frame or an
        // earned reward from one test would leak into the next.
        SplashScreen.interstitialAd = null;
        SharedData.selectedFrame = 0;
        RewardedVideoAd.watchedToEnd = false;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the offline case changes anything. Online leaves the connectivity state the test
        // environment started with.
        if (!online)
            shadowOf(cm).setActiveNetworkInfo(null);
    }

    static File writeImage(String name, int color, Bitmap.CompressFormat format) throws Exception {
        // At quality 100, PNG reads back each pixel exactly, so tests can compare colours with no
        // tolerance.
        Bitmap bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Runs SplashScreen, answers its gallery pick with a photo and opens the editor it starts. */
    static EditingActivity start(boolean online) throws Exception {
        // Set this before SplashScreen's onCreate, which checks connectivity once to decide on the
        // ad.
        setOnline(online);
        // setup() drives the activity through create, start and resume, so the gallery pick has
        // already been requested.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File photo = writeImage("photo.png", PHOTO_COLOR, Bitmap.CompressFormat.PNG);
        // Delivers the file uri with RESULT_OK, as the gallery would. SplashScreen then decodes it
        // and starts EditingActivity.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The editor is built from the intent that SplashScreen actually started, so any extras it
        // carries reach the activity.
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class, shadow.getNextStartedActivityForResult().intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 20 ms of the paused clock. Work posted
        // with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    static void tap(View view, float x, float y) {
        // A down and an up at one point with no move between them, which GestureDetector-based
        // listeners take as a tap.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    /**
     * Taps the item at position in a shown strip, scrolling it into view first. Waits out the
     * double-tap time, so that a tap right after another is not taken for a double tap.
     */
    static void tapItem(RecyclerView strip, int position) {
        // A hidden strip lays out no items, so findViewByPosition below would find none.
        assertTrue(strip.isShown());
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // getLeft and getTop are relative to the strip, the same space as the coordinates that tap
        // sends to the strip.
        View item = strip.getLayoutManager().findViewByPosition(position);
        tap(strip, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
        idle();
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        // Depth-first, each parent before its children; the root itself is included when it
        // matches.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** True when the colour's channels are each within tolerance of the pixel's. */
    static boolean near(int pixel, int color, int tolerance) {
        // Alpha is not compared. For example, pixel (100, 150, 200) and colour (102, 148, 200) are
        // near at tolerance 2 but not at 1.
        return Math.abs(Color.red(pixel) - Color.red(color)) <= tolerance
                && Math.abs(Color.green(pixel) - Color.green(color)) <= tolerance
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= tolerance;
    }
}
