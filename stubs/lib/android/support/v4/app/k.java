// Stands in for the support library's FragmentActivity under its shortened name: f() hands on to
// the served getSupportFragmentManager().
package android.support.v4.app;

public class k extends FragmentActivity {

    public FragmentManager f() {
        return getSupportFragmentManager();
    }
}
