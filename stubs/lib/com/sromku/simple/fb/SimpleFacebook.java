// Plain stand-in for the sign-in and posting library: one account signs in without any screen, and
// posts complete with an id but go nowhere. The state lives in the SharedPreferences file "simple_fb".
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.UUID;

public class SimpleFacebook {

    static final String USER_ID = "100000000000001";

    private final SharedPreferences prefs;

    SimpleFacebook(Activity activity) {
        prefs = activity.getApplicationContext().getSharedPreferences("simple_fb", Context.MODE_PRIVATE);
    }

    public static SimpleFacebook getInstance(Activity activity) {
        // A new object per call, unlike the library's single shared instance; state carries over
        // only through the preferences.
        return new SimpleFacebook(activity);
    }

    public boolean isLogin() {
        return prefs.getString("user_id", null) != null;
    }

    public void login(OnLoginListener listener) {
        String token = "token-" + UUID.randomUUID();
        prefs.edit().putString("user_id", USER_ID).putString("access_token", token).apply();
        listener.onLogin(token, USER_ID);
    }

    public void logout(OnLogoutListener listener) {
        prefs.edit().remove("user_id").remove("access_token").apply();
        listener.onLogout();
    }

    public void publish(Feed feed, boolean withDialog, final OnPublishListener listener) {
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            return;
        }
        int n = prefs.getInt("post_count", 0) + 1;
        prefs.edit().putInt("post_count", n).apply();
        final String postId = userId + "_" + n;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(postId);
            }
        });
    }

    // Sign-in completes without an activity result: there is nothing to take here.
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
