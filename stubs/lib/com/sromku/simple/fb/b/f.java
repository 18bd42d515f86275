// Plain stand-in for the posting library's publish listener under its shortened name (a = onComplete).
package com.sromku.simple.fb.b;

public interface f {

    void a(Object postId);
}
