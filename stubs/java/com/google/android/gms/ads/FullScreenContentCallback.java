// Stand-in for the Google Mobile Ads SDK's full-screen ad callback; no ad ever calls it here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
