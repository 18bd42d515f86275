/*
 * When SimpleFacebook already reports a login, onCreate goes straight to MainActivity. Otherwise
 * it shows the login layout, and the button starts SimpleFacebook's login. On success the token
 * and user id are saved in FacebookSession before MainActivity opens.
 */
package com.cytalor.insights.forfb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

/**
 * The launcher: goes on to MainActivity when an account is signed in, else signs in with the button.
 */
public class UserLogInActivity extends Activity {
    SimpleFacebook simpleFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleFacebook = SimpleFacebook.getInstance(this);
        // asks SimpleFacebook, not FacebookSession: MainActivity's logout ends only the SimpleFacebook session
        if (simpleFacebook.isLogin()) {
            openMain();
            // Returning before setContentView means the login layout is never inflated for a user
            // who is already signed in.
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleFacebook.login(new OnLoginListener() {
                    @Override
                    public void onLogin(String accessToken, String userId) {
                        FacebookSession session = new FacebookSession(UserLogInActivity.this);
                        session.setAccessToken(accessToken);
                        session.setUserId(userId);
                        openMain();
                    }
                });
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes this screen off the back stack, so Back from MainActivity does not return
        // to the login button.
        finish();
    }
}
