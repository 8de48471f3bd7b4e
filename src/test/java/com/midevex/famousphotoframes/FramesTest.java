/*
 * Drives the editor's frame strip through Robolectric. openStrip clicks the frames button, tapItem
 * picks an item, and shownFrame reports which drawable resource the overlay image was built from.
 * The lock checks scroll an item into view and read its second child's visibility. Unlocking goes
 * through RewardedVideoAd, whose show() posts its callbacks to the main looper and calls
 * onRewarded only while the static watchedToEnd flag is set. That is why every tap on a locked
 * frame is followed by idle().
 */
package com.midevex.famousphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.midevex.famousphotoframes.utils.SharedData;

import org.junit.Test;

public class FramesTest extends AppTestBase {
    /**
     * Strip position of the first locked frame. The test expects its locked state to be mirrored
     * in preferences under lockedFrameKeys[0].
     */
    static final int LOCKED = 4;

    static RecyclerView openStrip(EditingActivity editor) {
        editor.findViewById(R.id.frameslayout).performClick();
        idle();
        return (RecyclerView) editor.findViewById(R.id.framegallery);
    }

    static int shownFrame(EditingActivity editor) {
        return shadowOf(((ImageView) editor.findViewById(R.id.uderFrameSelected)).getDrawable()).getCreatedFromResId();
    }

    static boolean lockShown(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        idle();
        // findViewByPosition gives null for an item that is not laid out, hence the scroll and
        // idle first. The child at index 1 of each item is read as the lock icon.
        ImageView lock = (ImageView) ((ViewGroup) strip.getLayoutManager().findViewByPosition(position)).getChildAt(1);
        return lock.getVisibility() == View.VISIBLE;
    }

    @Test
    public void tapOnUnlockedFrameAppliesIt() throws Exception {
        EditingActivity editor = start(false);
        RecyclerView strip = openStrip(editor);
        tapItem(strip, 2);
        assertEquals(R.drawable.frame3, shownFrame(editor));
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void lockedFrameUnlocksOnlyWhenTheVideoIsWatchedToTheEnd() throws Exception {
        EditingActivity editor = start(true);
        SharedPreferences prefs = editor.getSharedPreferences(editor.getPackageName(), Context.MODE_PRIVATE);
        RecyclerView strip = openStrip(editor);
        assertTrue(lockShown(strip, LOCKED));
        tapItem(strip, LOCKED);
        // idle runs the posted video callbacks. With watchedToEnd unset, onRewarded is never
        // called, so the frame stays locked in memory and in preferences, and frame1 stays shown.
        idle();
        assertTrue(SharedData.lockedFrames.get(LOCKED));
        assertTrue(prefs.getBoolean(SharedData.lockedFrameKeys[0], true));
        assertEquals(R.drawable.frame1, shownFrame(editor));

        // From now on a shown video calls onRewarded before onRewardedVideoAdClosed.
        RewardedVideoAd.watchedToEnd = true;
        strip = openStrip(editor);
        tapItem(strip, LOCKED);
        idle();
        assertFalse(SharedData.lockedFrames.get(LOCKED));
        assertFalse(prefs.getBoolean(SharedData.lockedFrameKeys[0], true));
        assertFalse(lockShown(openStrip(editor), LOCKED));
        // Only position 4 unlocks; position 9 stays locked.
        assertTrue(SharedData.lockedFrames.get(9));

        // A fresh start must read the unlock back, so it has to have been stored, not only held in
        // SharedData.
        start(true);
        assertFalse(SharedData.lockedFrames.get(LOCKED));
        assertTrue(SharedData.lockedFrames.get(9));
    }

    @Test
    public void offlineTapOnLockedFrameOnlyClosesTheStrip() throws Exception {
        EditingActivity editor = start(false);
        RewardedVideoAd.watchedToEnd = true;
        RecyclerView strip = openStrip(editor);
        tapItem(strip, LOCKED);
        idle();
        assertEquals(View.GONE, strip.getVisibility());
        assertTrue(SharedData.lockedFrames.get(LOCKED));
        assertEquals(R.drawable.frame1, shownFrame(editor));
    }
}
