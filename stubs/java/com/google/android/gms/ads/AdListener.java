/* Stand-in for the ads SDK's listener (an ad service, not rebuilt). */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
