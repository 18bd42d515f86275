// Plain stand-in for the sign-in library's logout listener under its shortened name (a() = onLogout).
package com.sromku.simple.fb.b;

public interface d {

    void a();
}
