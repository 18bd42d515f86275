// Stands in for the WebView's browser engine: http(s) pages are served by FacebookHost and kept in the
// history, and the javascript: URL that hands document.body.innerHTML to a registered interface calls that interface.
package stubs.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern BODY_TO_INTERFACE = Pattern.compile(
            "javascript:window\\.(\\w+)\\.(\\w+)\\('<html>'\\+document\\.body\\.innerHTML\\+'</html>'\\);?");

    private String body = "";

    @Implementation
    protected void loadUrl(String url) {
        Matcher call = BODY_TO_INTERFACE.matcher(url);
        if (call.matches()) {
            // A real WebView calls interface methods on a background thread and, from API 17, only
            // methods marked @JavascriptInterface. This calls any public one-String method
            // synchronously on the loading thread.
            callInterface(call.group(1), call.group(2), "<html>" + body + "</html>");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        super.loadUrl(url);
        pushEntryToHistory(url);
        String page = FacebookHost.page(url);
        // An unknown host just leaves the body empty, and the client gets no onReceivedError as it
        // would from a real WebView.
        body = page == null ? "" : bodyOf(page);
        final WebView view = (WebView) realViewGroup;
        final String loadedUrl = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    client.onPageStarted(view, loadedUrl, null);
                    client.onPageFinished(view, loadedUrl);
                }
            }
        });
    }

    private void callInterface(String name, String method, String html) {
        Object target = getJavascriptInterface(name);
        if (target == null) {
            return;
        }
        try {
            Method m = target.getClass().getMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(target, html);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
    }

    // the inner HTML of the body element, as document.body.innerHTML gives it
    private static String bodyOf(String page) {
        int open = page.indexOf("<body");
        int close = page.lastIndexOf("</body>");
        if (open < 0 || close < 0) {
            return page;
        }
        return page.substring(page.indexOf('>', open) + 1, close);
    }
}
