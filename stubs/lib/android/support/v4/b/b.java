// Stands in for the support library's ContextCompat under its shortened name: b(Context, int) is
// the served ContextCompat.getColor.
package android.support.v4.b;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class b {

    public static int b(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
