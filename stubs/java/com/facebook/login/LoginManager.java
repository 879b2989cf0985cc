/*
 * Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt): logging in signs in the
 * account handed to FacebookSdk.signInAs and reports it to the registered callback; with none,
 * the login reports a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Opens no login screen and ignores the permissions; the SDK starts a login activity.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final String userId = FacebookSdk.signedInId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (userId == null) {
                    target.onCancel();
                } else {
                    target.onSuccess(new LoginResult(new AccessToken(userId)));
                }
            }
        });
    }
}
