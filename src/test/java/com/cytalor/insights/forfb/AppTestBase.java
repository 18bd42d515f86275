package com.cytalor.insights.forfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Starts the app as its launcher would and waits for its background work; statics start fresh per test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public abstract class AppTestBase {

    @Before
    public void resetProcessState() {
        AppFlags.usersAvailable = true;
        AppFlags.whatsappInstalled = false;
        AppFlags.contactsPermissionGranted = false;
        AppFlags.friendsLoaded = false;
        AppFlags.friendItems.clear();
        AppFlags.friends.clear();
        AppFlags.shownFriends.clear();
        AppCatalog.shuffledContacts.clear();
        MainActivity.MAX_USERS = 10;
        PagerTabsActivity.facebookShown = 10;
    }

    /** Runs the main looper until the condition holds, letting background threads and timers work. */
    static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launcher → login screen → sign in → MainActivity with its list shown. */
    static MainActivity signInToMain() throws Exception {
        Activity login = Robolectric.buildActivity(UserLogInActivity.class).setup().get();
        login.findViewById(R.id.button_login).performClick();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.gridview).getVisibility() == View.VISIBLE;
            }
        }, 30);
        return main;
    }

    /** MainActivity's floating button, with the contacts permission already granted → the tabs screen, loaded. */
    static PagerTabsActivity openTabs(MainActivity main) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.findViewById(R.id.fab).performClick();
        Intent next = nextStarted();
        assertEquals(PagerTabsActivity.class.getName(), next.getComponent().getClassName());
        final PagerTabsActivity tabs = Robolectric.buildActivity(PagerTabsActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !tabs.progressDialog.isShowing();
            }
        }, 30);
        return tabs;
    }

    /** Android ends the screen, as when the user leaves it. */
    static void destroy(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
    }

    /** The name a list row shows, as its adapter draws it. */
    static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.row_name)).getText().toString();
    }
}
