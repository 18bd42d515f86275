// Stands in for the support library's Fragment under its shortened name: each short member hands on to
// the served android.support.v4.app.Fragment.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public FragmentActivity h() {
        return getActivity();
    }

    public Resources i() {
        return getResources();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    public void c() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        q();
    }

    public void q() {
    }
}
