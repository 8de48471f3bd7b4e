// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: no ad network here.
// Like the real SDK it answers later on the main looper, never inside the call. No video plays, so
// no reward is granted unless a test sets watchedToEnd.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** Only tests set this: the next shown video counts as watched to the end. */
    public static boolean watchedToEnd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This plays even with no ad loaded; the SDK then shows nothing.
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                if (watchedToEnd)
                    listener.onRewarded(new RewardItem() {
                    });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
