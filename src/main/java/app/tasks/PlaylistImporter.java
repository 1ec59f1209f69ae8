/*
 * Imports an M3U playlist in the background. onPreExecute calls callback.onStart. doInBackground
 * reads the text, parses it and saves the entries only when there is at least one; an empty result
 * returns "0" and leaves the cache untouched. onPostExecute passes the status and message to
 * callback.onEnd. Any exception while reading, parsing or saving also ends in "0".
 */
package app.tasks;

import android.app.Activity;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.text.AppUtils;
import app.text.BackgroundTask;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.CatalogCache;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads an M3U playlist from a picked file (content URI) or a URL, keeps its entries
 * (playlistName, logo, group, url) in the catalogue cache under {@link CatalogCache#KEY_PLAYLIST}
 * and reports "1" (entries found) or "0" to the callback.
 */
public final class PlaylistImporter extends BackgroundTask {

    /**
     * Matches key="value" pairs such as group-title="News". Keys are word characters and hyphens;
     * values may be empty but cannot hold a quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public final Activity activity;
    public final Boolean isBrowse;
    public final String path;
    public final ResultCallback callback;
    /**
     * Stays empty unless an exception was caught.
     */
    public String message = "";

    public PlaylistImporter(Activity activity, Boolean isBrowse, String path, ResultCallback callback) {
        this.activity = activity;
        this.isBrowse = isBrowse;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        try {
            ArrayList<LinkedHashMap<String, String>> entries = parse(read());
            if (entries.isEmpty()) {
                return "0";
            }
            new CatalogCache(activity).savePlaylist(entries);
            return "1";
        } catch (Exception e) {
            // getMessage can be null; this keeps message non-null for onEnd.
            message = e.getMessage() == null ? "" : e.getMessage();
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object result) {
        callback.onEnd((String) result, message);
    }

    /** A picked file (or a stored content/file URI) is read locally, anything else over HTTP. */
    private String read() throws Exception {
        // Boolean.TRUE.equals treats a null isBrowse as false. The URI schemes alone still send
        // stored file paths through the ContentResolver.
        if (Boolean.TRUE.equals(isBrowse) || path.startsWith("content://") || path.startsWith("file://")) {
            try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(path))) {
                // openInputStream can return null; throwing turns that into a "0" result.
                if (in == null) {
                    throw new IllegalStateException("no input");
                }
                return readAll(in);
            }
        }
        Request request = new Request.Builder().url(path).build();
        try (Response response = AppUtils.httpClient.newCall(request).execute()) {
            // A non-2xx reply or one without a body fails the import, with message such as "HTTP
            // 404".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    private static String readAll(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        // readLine drops line endings, so a newline is added back for parse to split on.
        while ((line = reader.readLine()) != null) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    /** #EXTINF lines give name, tvg-logo and group-title of the URL line that follows. */
    private static ArrayList<LinkedHashMap<String, String>> parse(String text) {
        ArrayList<LinkedHashMap<String, String>> entries = new ArrayList<>();
        String name = null;
        // The default logo is the text "null", not a null reference.
        String logo = "null";
        String group = "Default group";
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXTINF")) {
                // The name is the text after the last comma. Example: #EXTINF:-1 tvg-logo="a.png"
                // group-title="News",Channel One gives name "Channel One", logo "a.png", group
                // "News". A name that itself holds a comma keeps only its last part.
                int comma = line.lastIndexOf(',');
                name = comma >= 0 ? line.substring(comma + 1).trim() : "";
                logo = "null";
                group = "Default group";
                Matcher m = ATTRIBUTE.matcher(comma >= 0 ? line.substring(0, comma) : line);
                while (m.find()) {
                    // Empty attribute values are skipped, so the defaults stay.
                    if (m.group(1).equals("tvg-logo") && !m.group(2).isEmpty()) {
                        logo = m.group(2);
                    } else if (m.group(1).equals("group-title") && !m.group(2).isEmpty()) {
                        group = m.group(2);
                    }
                }
            } else if (line.startsWith("#EXTGRP:")) {
                // substring(8) skips "#EXTGRP:". A group given here after #EXTINF replaces its
                // group-title for the next URL.
                group = line.substring(8).trim();
            } else if (!line.startsWith("#")) {
                LinkedHashMap<String, String> entry = new LinkedHashMap<>();
                // Without an #EXTINF name, the URL itself becomes the name.
                entry.put("playlistName", name == null || name.isEmpty() ? line : name);
                entry.put("logo", logo);
                entry.put("group", group);
                entry.put("url", line);
                entries.add(entry);
                // Resetting ties one #EXTINF to just the next URL, so a bare URL after it gets
                // defaults.
                name = null;
                logo = "null";
                group = "Default group";
            }
        }
        return entries;
    }
}
