// Stands in for the picture loader (Picasso) under its shortened name: each short member hands on to
// the served Picasso 2.5.2 (with, load, placeholder, fit, into).
package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class e_2 {

    private final Picasso picasso;
    private RequestCreator request;

    private e_2(Picasso picasso) {
        this.picasso = picasso;
    }

    public static e_2 a(Context context) {
        return new e_2(Picasso.with(context));
    }

    public e_2 a(String url) {
        request = picasso.load(url);
        return this;
    }

    public e_2 a(int placeholderRes) {
        request.placeholder(placeholderRes);
        return this;
    }

    public e_2 b() {
        request.fit();
        return this;
    }

    public void a(ImageView target) {
        request.into(target);
    }
}
