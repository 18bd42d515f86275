// Plain stand-in for the sign-in library's login listener.
package com.sromku.simple.fb.listeners;

public interface OnLoginListener {

    void onLogin(String accessToken, String userId);
}
