// Plain stand-in for the posting library's publish listener: onComplete gets the post id.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {

    void onComplete(String postId);
}
