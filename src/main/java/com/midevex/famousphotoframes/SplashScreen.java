/*
 * Splash step that prepares process-wide state before the editor opens. It fills
 * SharedData.lockedFrames from the saved preferences and, if a network is connected, starts
 * loading the shared interstitial ad. It then asks the gallery for a photo right away. Whatever
 * the pick returns, it hands the decoded bitmap to PhotoHolder, opens EditingActivity and
 * finishes.
 */
package com.midevex.famousphotoframes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevex.famousphotoframes.utils.ConnectionDetector;
import com.midevex.famousphotoframes.utils.SharedData;

import java.util.ArrayList;
import java.util.Collections;

public class SplashScreen extends AppCompatActivity {
    /** Loaded here when online; EditingActivity.save() prefers it to its own ad. */
    public static InterstitialAd interstitialAd;
    /**
     * Matched in onActivityResult, so results of other requests leave pickedBitmap null.
     */
    int requestGalleryCode = 212;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One entry per frame of EditingActivity.frameResIds (20); the locked ones stay locked
        // until onRewarded writes false under their key.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedData.lockedFrames = new ArrayList<>(Collections.nCopies(20, false));
        // The two arrays are paired by index: i = 0 puts the value stored under "lockedFrame5" at
        // position 4. A missing key counts as locked.
        for (int i = 0; i < SharedData.lockedFramePositions.length; i++) {
            SharedData.lockedFrames.set(SharedData.lockedFramePositions[i], prefs.getBoolean(SharedData.lockedFrameKeys[i], true));
        }
        // Offline, interstitialAd keeps whatever value it had.
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial_Ad_save));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestGalleryCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick still opens the editor, without a photo.
        PhotoHolder.pickedBitmap = null;
        if (requestCode == requestGalleryCode && resultCode == RESULT_OK && data != null) {
            try {
                // A decode failure is only logged, leaving pickedBitmap null, and the editor still
                // opens.
                PhotoHolder.pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startActivity(new Intent(this, EditingActivity.class));
        // Finishing takes the splash out of the back stack, so Back from the editor does not
        // return here.
        finish();
    }
}
