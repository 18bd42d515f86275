// Stands in for the device's contacts provider (authority com.android.contacts): answers phone-number
// queries from the rows a test or run gives it.
package stubs.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DeviceContacts extends ContentProvider {

    private static final String[] COLUMNS = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.RawContacts.ACCOUNT_TYPE };

    private static final List<String[]> rows = new ArrayList<String[]>();
    // the test (its application) the provider is registered for: a new test starts with no rows
    private static Application registeredFor;

    /** Adds a contact with a phone number, kept by the given account type (app); photoUri may be null. */
    public static synchronized void give(String accountType, String name, String number, String photoUri) {
        register();
        rows.add(new String[] { name, number, photoUri, photoUri, accountType });
    }

    /** Puts the provider on the device for this test, with no contacts yet. */
    public static synchronized void register() {
        Application application = RuntimeEnvironment.getApplication();
        if (registeredFor != application) {
            rows.clear();
            Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
            registeredFor = application;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        synchronized (DeviceContacts.class) {
            for (String[] row : rows) {
                // Only this exact selection text filters; any other selection, the projection and
                // sortOrder are ignored, unlike the real contacts provider, which applies them.
                if ("account_type= ?".equals(selection) && !row[4].equals(selectionArgs[0])) {
                    continue;
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
