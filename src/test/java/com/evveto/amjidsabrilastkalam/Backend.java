/*
 * Gives the tests direct access to the Parse Server's REST API, authenticated with the master key.
 * That lets them create and delete rows and files and change class permissions regardless of what
 * the app itself may do. The server URL, app id and master key come from backend/config.json,
 * which is read on the first call and kept in a static field. call sends raw requests, json sends
 * JSON bodies through call, and addVideo creates a Video row through json.
 */
package com.evveto.amjidsabrilastkalam;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The tests' own way in to the Parse Server that backend/start.sh runs: its REST API, with the master key. */
final class Backend {

    private static JSONObject config;

    private Backend() {
    }

    /**
     * Any status of 300 or more throws an IOException carrying the reply text, so callers only
     * ever get successful replies; an empty success body becomes an empty JSON object.
     */
    static JSONObject call(String method, String path, String contentType, byte[] body) throws Exception {
        // The file is read lazily on first use and kept for the rest of the run; there is no
        // synchronisation.
        if (config == null) {
            config = new JSONObject(new String(Files.readAllBytes(Paths.get("backend/config.json")), StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getString("serverURL") + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", config.getString("appId"));
        connection.setRequestProperty("X-Parse-Master-Key", config.getString("masterKey"));
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.getOutputStream().write(body);
        }
        int status = connection.getResponseCode();
        // Error statuses are read from getErrorStream, because getInputStream throws for them.
        InputStream in = status < 300 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            reply.write(buffer, 0, n);
        }
        if (status >= 300) {
            throw new IOException(method + " " + path + ": " + status + " " + reply);
        }
        return new JSONObject(reply.size() == 0 ? "{}" : reply.toString("UTF-8"));
    }

    static JSONObject json(String method, String path, JSONObject body) throws Exception {
        return call(method, path, "application/json", body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a Video and returns its objectId; image is an uploaded file's reply, or null. */
    static String addVideo(String name, String url, JSONObject image) throws Exception {
        JSONObject video = new JSONObject().put("name", name).put("url", url);
        if (image != null) {
            // A file is linked to the row by a File pointer that carries the name the upload
            // returned, not its URL.
            video.put("image", new JSONObject().put("__type", "File").put("name", image.getString("name")));
        }
        return json("POST", "/classes/Video", video).getString("objectId");
    }
}
