/* Stand-in for the Facebook SDK's invite dialog (a sign-in service, not rebuilt): it keeps what it shows. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    /** The invite last shown. */
    public static AppInviteContent shown;

    /**
     * Always true here, unlike the SDK's.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        shown = content;
    }
}
