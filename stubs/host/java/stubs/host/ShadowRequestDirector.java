// Stands in for the network under the HTTP client: graph.facebook.com (the Graph API) answers from
// FacebookHost's profiles; every other host is unknown.
package stubs.host;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.http.impl.client.DefaultRequestDirector", isInAndroidSdk = false)
public class ShadowRequestDirector {

    @Implementation
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        // No request leaves the machine: any host other than graph.facebook.com fails at once, as
        // if its name could not be resolved.
        if (!"graph.facebook.com".equals(target.getHostName())) {
            throw new UnknownHostException(target.getHostName());
        }
        URI uri = URI.create(request.getRequestLine().getUri());
        String path = uri.getPath() == null ? "" : uri.getPath();
        String ids = parameter(uri, "ids");
        String token = parameter(uri, "access_token");
        try {
            if (token == null || token.length() == 0 || token.equals("null")) {
                return error(400, "An active access token must be used to query information about the current user.", 2500);
            }
            if (path.equals("") || path.equals("/")) {
                JSONObject found = new JSONObject();
                if (ids != null) {
                    for (String id : ids.split(",")) {
                        String name = FacebookHost.name(id);
                        if (name != null) {
                            found.put(id, new JSONObject().put("id", id).put("name", name));
                        }
                    }
                }
                return answer(200, found);
            }
            String id = path.substring(1);
            JSONObject profile = new JSONObject().put("id", id);
            String cover = FacebookHost.cover(id);
            if ("cover".equals(parameter(uri, "fields")) && cover != null) {
                profile.put("cover", new JSONObject().put("id", id).put("source", cover));
            }
            return answer(200, profile);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String parameter(URI uri, String name) {
        String query = uri.getQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (key.equals(name)) {
                // Values come back without percent-decoding, unlike a server reading the query, so
                // an encoded comma in ids is not split.
                return equals < 0 ? "" : pair.substring(equals + 1);
            }
        }
        return null;
    }

    private static HttpResponse error(int status, String message, int code) throws JSONException,
            UnsupportedEncodingException {
        JSONObject error = new JSONObject().put("message", message).put("type", "OAuthException")
                .put("code", code);
        return answer(status, new JSONObject().put("error", error));
    }

    private static HttpResponse answer(int status, JSONObject body) throws UnsupportedEncodingException {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status,
                status == 200 ? "OK" : "Bad Request");
        StringEntity entity = new StringEntity(body.toString(), "UTF-8");
        entity.setContentType("application/json; charset=UTF-8");
        response.setEntity(entity);
        return response;
    }
}
