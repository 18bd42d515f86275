// Plain stand-in for the sign-in library's logout listener.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {

    void onLogout();
}
