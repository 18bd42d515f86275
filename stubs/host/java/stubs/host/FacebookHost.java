// Stands in for the social network's servers: the web pages by URL and the profiles (name, cover) by id,
// read from host/pages/*.html and host/profiles.json; a test may replace pages and add profiles.
package stubs.host;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class FacebookHost {

    private static final Map<String, String> pages = new HashMap<String, String>();
    private static final Map<String, String> names = new HashMap<String, String>();
    private static final Map<String, String> covers = new HashMap<String, String>();
    // the test (its application) the data was loaded for: a new test starts from the files again (Robolectric
    // calls no @Resetter of a shadow that is only registered in robolectric.properties)
    private static Application loadedFor;

    public static synchronized void setPage(String url, String html) {
        load();
        pages.put(key(url), html);
    }

    public static synchronized void addProfile(String id, String name, String coverUrl) {
        load();
        names.put(id, name);
        if (coverUrl != null) {
            covers.put(id, coverUrl);
        } else {
            covers.remove(id);
        }
    }

    /** The page served at this URL, or null for a host that does not exist. */
    public static synchronized String page(String url) {
        load();
        return pages.get(key(url));
    }

    /** The profile's name, or null for an unknown id. */
    public static synchronized String name(String id) {
        load();
        return names.get(id);
    }

    /** The profile's cover picture, or null when it has none. */
    public static synchronized String cover(String id) {
        load();
        return covers.get(id);
    }

    private static void reset() {
        loadedFor = null;
        pages.clear();
        names.clear();
        covers.clear();
    }

    private static String key(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static void load() {
        Application application = RuntimeEnvironment.getApplication();
        if (loadedFor == application) {
            return;
        }
        reset();
        loadedFor = application;
        String home = read("host/pages/home.html");
        pages.put("https://facebook.com", home);
        pages.put("https://www.facebook.com", home);
        pages.put("https://facebook.com/friends/requests", read("host/pages/friend_requests.html"));
        pages.put("https://m.facebook.com", read("host/pages/mobile.html"));
        try {
            JSONObject profiles = new JSONObject(read("host/profiles.json"));
            Iterator<String> ids = profiles.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                JSONObject profile = profiles.getJSONObject(id);
                names.put(id, profile.getString("name"));
                if (profile.has("cover")) {
                    covers.put(id, profile.getString("cover"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("host/profiles.json", e);
        }
    }

    private static String read(String resource) {
        InputStream in = FacebookHost.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("missing test resource " + resource);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }
}
