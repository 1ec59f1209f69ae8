/*
 * Static helpers shared across the app: HTTP calls over one pooled OkHttp client, catalogue
 * downloads to disk, request-body builders, and small formatting and UI helpers for player info,
 * ratings, battery, greetings and network icons. postRequest and postToFile send a POST first.
 * When that fails or is unsuccessful, they resend the same fields as a GET, with addMultipartParts
 * turning multipart parts into query parameters. postToFile hands the body to writeResponseToFile,
 * which replaces the target file only when the new download is a complete JSON array. The
 * build*Form methods feed buildMultipartBody, whose output these senders accept.
 */
package app.text;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.JsonReader;
import android.util.Rational;
import android.widget.ImageView;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.NetworkUtils;

import base.BaseActivity;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class AppUtils {

    public static final Random random = new Random();
    /**
     * Keeps up to 8 idle connections alive for 5 minutes, so repeated calls to the same host can
     * reuse sockets.
     */
    public static final ConnectionPool connectionPool = new ConnectionPool(8, 5, TimeUnit.MINUTES);
    /**
     * A single client shared by postRequest and postToFile, assigned once in the static block
     * below; fetchWithBearer builds its own client instead.
     */
    public static final OkHttpClient httpClient;

    static {
        // A call may take up to 15 s to connect, 20 s per write and 60 s per read, and a failed
        // connection is retried once by OkHttp before an IOException surfaces.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(15L, unit);
        builder.writeTimeout(20L, unit);
        builder.readTimeout(60L, unit);
        builder.retryOnConnectionFailure(true);

        // Attaching the shared pool ties this client's idle connections to connectionPool.
        builder.connectionPool(connectionPool);

        httpClient = builder.build();
    }

    /**
     * Returns true only when the body was saved completely, parsed as a top-level JSON array and
     * moved over file; on any false return the previous contents of file are left in place.
     */
    public static boolean writeResponseToFile(ResponseBody body, File file) {
        // The limit is 512 MiB, which is 536,870,912 bytes.
        final long MAX_RESPONSE_BYTES = 512L * 1024L * 1024L;
        if (body == null) {
            return false;
        }
        long contentLength = body.contentLength();
        // An unknown length (-1) passes this check, so the byte count in the copy loop is what
        // enforces the limit in that case.
        if (contentLength == 0 || contentLength > MAX_RESPONSE_BYTES) {
            return false;
        }
        File parentDir = file.getParentFile();
        if (parentDir == null) {
            return false;
        }
        // Both the temporary and backup files live beside the target, so the later renames stay
        // within one directory.
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            return false;
        }
        File downloadTemp = new File(parentDir, file.getName() + ".download");
        // A leftover temporary file from an earlier run is removed so the copy starts from an
        // empty file.
        if (downloadTemp.exists() && !downloadTemp.delete()) {
            return false;
        }
        long totalBytes;
        try (InputStream input = body.byteStream();
             FileOutputStream output = new FileOutputStream(downloadTemp, false)) {
            // Copies in 32 KiB chunks, counting bytes as it goes.
            byte[] buffer = new byte[32768];
            totalBytes = 0L;
            while (true) {
                int bytesRead = input.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                totalBytes += (long) bytesRead;
                // Exceeding the limit mid-stream throws, which lands in the catch below and
                // deletes the partial file.
                if (totalBytes > MAX_RESPONSE_BYTES) {
                    throw new IOException("Catalogue response exceeds safety limit");
                }
                output.write(buffer, 0, bytesRead);
            }
            output.flush();
        } catch (IOException e) {
            if (downloadTemp.exists()) {
                downloadTemp.delete();
            }
            return false;
        }
        // An empty stream skips validation and falls through to the deletion at the end, returning
        // false.
        if (totalBytes != 0L) {
            // JSON Validation via JsonReader
            boolean validJson;
            try (JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(new FileInputStream(downloadTemp), StandardCharsets.UTF_8)))) {
                // Validation only walks the top-level array: beginArray fails on an object or
                // scalar, and skipValue consumes each element with all its nesting. For example,
                // [1,{"a":2}] passes, while {} throws IllegalStateException.
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                validJson = true;
            } catch (IOException | IllegalStateException e) {
                validJson = false;
            }
            if (validJson) {
                // Swap the new file in, keeping the old one as a backup until the rename succeeds
                File backupFile = new File(parentDir, file.getName() + ".bak");
                // A stale backup has to go first, because renameTo may not overwrite an existing
                // file.
                if (backupFile.exists() && !backupFile.delete()) {
                    return false;
                }
                boolean fileExists = file.exists();
                // If the old file cannot be moved aside, the new download stays as the .download
                // file, and the target is untouched.
                if (fileExists && !file.renameTo(backupFile)) {
                    return false;
                }
                if (!downloadTemp.renameTo(file)) {
                    // Puts the old file back when the new one could not take its name, so a failed
                    // swap never leaves the target missing.
                    if (fileExists && backupFile.exists()) {
                        backupFile.renameTo(file);
                    }
                    return false;
                }
                // The backup is only needed until the rename succeeds.
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                return true;
            }
        }
        // Reached for an empty or invalid download; the rejected data is discarded.
        if (downloadTemp.exists()) {
            downloadTemp.delete();
        }
        return false;
    }

    /**
     * Appends one query parameter per multipart part, named by the name="..." value of its
     * Content-Disposition header and valued by the part body read as UTF-8. For example, a part
     * with header form-data; name="action" and body login becomes action=login.
     */
    public static void addMultipartParts(MultipartBody multipartBody, HttpUrl.Builder urlBuilder) {
        for (MultipartBody.Part part : multipartBody.parts()) {
            RequestBody body = part.body();
            // Parts without headers or without a Content-Disposition header are skipped.
            String contentDisposition = part.headers() == null ? null : part.headers().get("Content-Disposition");
            if (contentDisposition != null) {
                // The quoted name may be empty, since the pattern allows zero characters between
                // the quotes.
                Matcher matcher = Pattern.compile("name=\"([^\"]*)\"").matcher(contentDisposition);
                if (matcher.find()) {
                    String name = matcher.group(1);
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // The body is written into an in-memory okio Buffer so its bytes can be
                        // read back as a string.
                        Buffer buffer = new Buffer();
                        body.writeTo(buffer);
                        // If writing a part fails, the IOException is swallowed and only that part
                        // is left out.
                        urlBuilder.addQueryParameter(name, buffer.readUtf8());
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    // Sends the request as a GET, with the body's fields moved into the query string
    public static String getWithParams(String url, RequestBody requestBody, OkHttpClient client) {
        // An unparseable URL leaves this null, and the method then returns the empty string
        // without sending anything.
        HttpUrl request = null;
        try {
            request = HttpUrl.get(url);
        } catch (IllegalArgumentException ignored) {
        }
        if (request != null) {
            HttpUrl.Builder newBuilder = request.newBuilder();
            // FormBody fields are copied in their original order; a body of any other type adds no
            // parameters.
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                for (int i = 0; i < formBody.size(); i++) {
                    newBuilder.addQueryParameter(
                            formBody.name(i),
                            formBody.value(i)
                    );
                }
            } else if (requestBody instanceof MultipartBody) {
                addMultipartParts((MultipartBody) requestBody, newBuilder);
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(newBuilder.build());
            // GET must carry a null body, or OkHttp rejects the request.
            requestBuilder.method("GET", null);
            Request request1 = requestBuilder.build();
            try {
                if (false) {
                    throw (IOException) null;
                }
                Response response = client.newCall(request1).execute();
                try {
                    // Only a 2xx response yields its body; any other status falls through to the
                    // close below and returns the empty string.
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        response.close();
                        return string;
                    }
                } catch (Throwable th) {
                    try {
                        response.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                response.close();
            } catch (IOException ignored) {
            }
        }
        // The empty string signals every failure: a bad URL, a non-2xx status or an I/O error.
        return "";
    }

    /**
     * Returns the response body whatever its HTTP status, or the empty string if the request or
     * read throws.
     */
    public static String fetchWithBearer(String url, String token) {
        // A new client per call does not use the shared pool or the timeouts set in the static
        // block.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("GET", null);
        // Headers: JSON accept and bearer authorization
        requestBuilder.addHeader("accept", "application/json");
        // The header value is Bearer followed by a space and the token, e.g. Bearer abc123.
        String authorization = "Bearer ".concat(token);
        requestBuilder.addHeader("Authorization", authorization);
        Request request = requestBuilder.build();
        // try-with-resources closes the response after the body has been read into a string.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends body as a POST through the shared client. A non-2xx reply or an IOException triggers
     * getWithParams with the same URL and fields, and the GET's result becomes the return value.
     */
    public static String postRequest(String url, RequestBody body) {
        OkHttpClient client = httpClient;
        try {
            if (false) {
                throw (IOException) null;
            }
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // Request.Builder.url throws IllegalArgumentException on a malformed URL; that is
            // caught below and returns the empty string without trying the GET.
            builder.method("POST", body);
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            String responseBody;
            try {
                // The fallback GET runs while this POST response is still open; the POST is closed
                // only after the GET has returned.
                responseBody = response.isSuccessful() ? response.body().string() : getWithParams(url, body, client);
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            response.close();
            return responseBody;
        } catch (IllegalArgumentException e) {
            return "";
        } catch (IOException e) {
            return getWithParams(url, body, client);
        }
    }

    /**
     * Builds a four-line block of sample rate, channel count, a short codec label and the raw MIME
     * type for the player's current audio format. It falls back to all N/A values when there is no
     * player or no audio format.
     */
    public static String audioInfo(ExoPlayer playerSession) {
        if (playerSession != null) {
            Format audioFormat = playerSession.getAudioFormat();
            if (audioFormat != null) {
                int sampleRate = audioFormat.sampleRate;
                int channels = audioFormat.channelCount;
                String mimeType = audioFormat.sampleMimeType;
                // N/A is kept only when the MIME type is null or empty.
                String formatAudioType = "N/A";
                if (mimeType != null && !mimeType.isEmpty()) {
                    // Known MIME types map to short display labels; the two MPEG-H types share one
                    // label.
                    switch (mimeType) {
                        case "audio/true-hd":
                            formatAudioType = "TrueHD";
                            break;
                        case "audio/vnd.dts.hd":
                            formatAudioType = "DTS-HD";
                            break;
                        case "audio/vnd.dts":
                            formatAudioType = "DTS";
                            break;
                        case "audio/alac":
                            formatAudioType = "ALAC";
                            break;
                        case "audio/eac3-joc":
                            formatAudioType = "E-AC-3-JOC";
                            break;
                        case "audio/ac4":
                            formatAudioType = "AC-4";
                            break;
                        case "audio/eac3":
                            formatAudioType = "E-AC-3";
                            break;
                        case "audio/ac3":
                            formatAudioType = "AC-3";
                            break;
                        case "audio/flac":
                            formatAudioType = "FLAC";
                            break;
                        case "audio/mha1":
                        case "audio/mhm1":
                            formatAudioType = "MPEG-H";
                            break;
                        case "audio/opus":
                            formatAudioType = "Opus";
                            break;
                        case "audio/vorbis":
                            formatAudioType = "Vorbis";
                            break;
                        case "audio/iamf":
                            formatAudioType = "IAMF";
                            break;
                        case "audio/mp4a-latm":
                            formatAudioType = "AAC";
                            break;
                        case "audio/mpeg":
                            formatAudioType = "MP3";
                            break;
                        case "audio/vnd.dts.hd;profile=lbr":
                            formatAudioType = "DTS Express";
                            break;
                        case "audio/mpeg-L2":
                            formatAudioType = "MP2";
                            break;
                        case "application/ttml+xml":
                            formatAudioType = "TTML";
                            break;
                        case "text/vtt":
                            formatAudioType = "VTT";
                            break;
                        case "application/x-subrip":
                            formatAudioType = "SRT";
                            break;
                        case "text/x-ssa":
                            formatAudioType = "SSA";
                            break;
                        case "application/x-quicktime-tx3g":
                            formatAudioType = "TX3G";
                            break;
                        case "application/pgs":
                            formatAudioType = "PGS";
                            break;
                        case "application/dvbsubs":
                            formatAudioType = "DVB";
                            break;
                        case "audio/amr-wb":
                            formatAudioType = "AMR-WB";
                            break;
                        case "audio/amr":
                            formatAudioType = "AMR";
                            break;
                        case "audio/3gpp":
                            formatAudioType = "AMR-NB";
                            break;
                        case "audio/wav":
                            formatAudioType = "WAV";
                            break;
                        // An unlisted MIME type is shown as is, so the type and MIME lines then
                        // match.
                        default:
                            formatAudioType = mimeType;
                            break;
                    }
                }
                // Lines are separated by a blank line, and the block ends with a single newline.
                StringBuilder builder = new StringBuilder("Audio Sample Rate: ");
                builder.append(sampleRate).append("\n\nAudio Channels: ").append(channels).append("\n\nAudio Type: ").append(formatAudioType).append("\n\nAudio MIME Type: ");
                builder.append(mimeType).append("\n");
                return builder.toString();
            }
        }
        return "Audio Sample Rate: N/A\n\nAudio Channels: N/A\n\nAudio Type: N/A\n\nAudio MIME Type: N/A\n";
    }

    /**
     * A null or empty name becomes .mp4. A name without a dot is returned with a dot in front,
     * e.g. mkv gives .mkv, and any name already containing a dot is returned unchanged.
     */
    public static String ensureExtension(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return ".mp4";
        }
        return fileName.contains(".") ? fileName : ".".concat(fileName);
    }

    /**
     * Counts the elements of the top-level JSON array in file; a nested value counts as one, so
     * [1,{"a":2},[3]] gives 3.
     */
    public static int countArrayItems(File file) {
        // A missing path, a directory or a zero-length file counts as 0 without opening anything.
        if (!file.isFile() || file.length() == 0L) {
            return 0;
        }
        try {
            int count;
            try (JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)))) {
                reader.beginArray();
                count = 0;
                while (reader.hasNext()) {
                    reader.skipValue();
                    count++;
                }
                reader.endArray();
            }
            return count;
        } catch (IOException | IllegalStateException e) {
            return 0;
        }
    }

    /**
     * Null-valued entries are dropped. Part order follows HashMap iteration, which is not defined,
     * so callers must not rely on field order.
     */
    public static RequestBody buildMultipartBody(HashMap<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        int validEntries = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
                validEntries++;
            }
        }
        // When every value is null, an empty FormBody is returned instead; the GET fallbacks treat
        // it as a form with no fields.
        if (validEntries == 0) {
            return new FormBody.Builder().build();
        }
        // At least one part was added, so build() does not throw "Multipart body must have at
        // least one part."
        return builder.build();
    }

    /**
     * Shows the file_deleted toast only after a successful delete; a null path, a missing file or
     * a failed delete shows nothing.
     */
    public static void deleteFile(Context context, String filePath) {
        if (filePath != null) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Files.delete throws NoSuchFileException, an IOException, for a missing file,
                    // and the catch below swallows it.
                    Files.delete(Paths.get(filePath));
                    Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    // Below API 26 the file is checked with File.exists first, because File.delete
                    // only reports success or failure.
                    File fileToDelete = new File(filePath);
                    if (fileToDelete.exists() && fileToDelete.delete()) {
                        Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Adds extraKey and extraValue to the username, password and action fields; an extraKey equal
     * to one of those names overwrites that field, and any null value is dropped by
     * buildMultipartBody.
     */
    public static RequestBody buildActionFormWithExtra(
            String action,
            String extraKey,
            String extraValue,
            String username,
            String password) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("username", username);
        fields.put("password", password);
        fields.put("action", action);
        fields.put(extraKey, extraValue);
        return buildMultipartBody(fields);
    }

    /**
     * Builds the username, password and action form; any null value is left out of the body.
     */
    public static RequestBody buildActionForm(
            String action,
            String username,
            String password) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("username", username);
        fields.put("password", password);
        fields.put("action", action);
        return buildMultipartBody(fields);
    }

    /**
     * Builds a form with only the username and password fields.
     */
    public static RequestBody buildCredentialsForm(
            String username,
            String password) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("username", username);
        fields.put("password", password);
        return buildMultipartBody(fields);
    }

    /**
     * Picks a battery drawable by charge share. For example, level 15 with scale 100 gives 15 %,
     * which falls under 20 and selects ic_battery_empty.
     */
    public static int batteryIconRes(int status, int level, int scale) {
        // The cast to float comes before the division, so level 1 with scale 3 gives about 33.3
        // rather than 0.
        float percent = (float) level / scale * 100.0F;
        // Status 2 selects the charging icon regardless of level.
        if (status == 2) {
            return R.drawable.ic_battery_charging;
        }
        if (percent < 10.0F) {
            return R.drawable.ic_battery_disable;
        }
        if (percent < 20.0F) {
            return R.drawable.ic_battery_empty;
        }
        if (percent < 30.0F) {
            return R.drawable.ic_battery_one;
        }
        if (percent < 50.0F) {
            return R.drawable.ic_battery_two;
        }
        // Everything from 50 % up shares the full icon.
        return R.drawable.ic_battery_full;
    }

    /**
     * Describes the current video format. With showInfo true, only quality, width and height are
     * included. With showInfo false, bitrate and frame rate are added as well.
     */
    public static String videoInfo(ExoPlayer playerSession, boolean showInfo) {
        if (playerSession != null) {
            Format videoFormat = playerSession.getVideoFormat();
            if (videoFormat != null) {
                int width = videoFormat.width;
                int height = videoFormat.height;
                int bitrate = videoFormat.bitrate;
                float frameRate = videoFormat.frameRate;
                // #.## keeps at most two decimals and drops trailing zeros, so 29.97 gives 29.97
                // fps and 25.0 gives 25 fps.
                String frameRateFormatted = new DecimalFormat("#.##").format(frameRate) + " fps";

                if (showInfo) {
                    return "Video Quality: " + height + "p\n\n"
                            + "Video Width: " + width + "\n\n"
                            + "Video Height: " + height + "\n";
                } else {
                    return "Video Quality: " + height + "p\n\n"
                            + "Video Width: " + width + "\n\n"
                            + "Video Height: " + height + "\n\n"
                            + "Video Bitrate: " + bitrate + "\n\n"
                            + "Video Frame Rate: " + frameRateFormatted + "\n";
                }
            }
        }
        // Returned when there is no player or no video format.
        return "Video Quality : Unknown resolution\n\nVideo Width: N/A\n\nVideo Height: N/A\n";
    }

    /**
     * Returns the display aspect ratio of a frame, taking rotation into account; missing or
     * non-positive dimensions fall back to 16:9.
     */
    public static Rational aspectRatio(Format frameInfo) {
        Rational result;
        if (frameInfo != null && (frameInfo.height > 0 && frameInfo.width > 0)) {
            // At 90 or 270 degrees the picture is displayed on its side, so a 1920x1080 frame
            // rotated 90 degrees gives 1080/1920.
            boolean isSwapped = frameInfo.rotationDegrees == 90 || frameInfo.rotationDegrees == 270;
            if (isSwapped) {
                result = new Rational(frameInfo.height, frameInfo.width);
            } else {
                result = new Rational(frameInfo.width, frameInfo.height);
            }
        } else {
            result = new Rational(16, 9);
        }
        return result;
    }

    /**
     * Picks a greeting from the device's local hour: 0 to 5 night, 6 to 11 morning, 12 to 15
     * afternoon, 16 to 19 evening, and 20 to 23 night again.
     */
    public static String greeting(BaseActivity customActivity) {
        // HOUR_OF_DAY is the 24-hour clock, so 14:30 gives 14 and selects the afternoon string.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return customActivity.getString(R.string.title_good_night);
        }
        if (hour < 12) {
            return customActivity.getString(R.string.title_good_morning);
        }
        if (hour < 16) {
            return customActivity.getString(R.string.title_good_afternoon);
        }
        if (hour < 20) {
            return customActivity.getString(R.string.title_good_evening);
        }
        return customActivity.getString(R.string.title_good_night);
    }

    /**
     * Flags a title as adult when its lower-cased text contains any keyword as a substring, not
     * only as a whole word.
     */
    public static Boolean isAdultContent(String data) {
        // A null data value throws here, before any keyword is checked.
        String lowercaseData = data.toLowerCase();
        String[] adultKeywords = {"18+", "+18", "[18+]", "adults", "adult", "xxx", "pron", "sex"};
        // Returns on the first matching keyword, so the list order affects only speed, not the
        // result.
        for (String keyword : adultKeywords) {
            if (lowercaseData.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the builder's text when it is non-empty and defaultValue otherwise; a null builder
     * throws inside the try and also yields the default.
     */
    public static String builderOrDefault(StringBuilder builder, String defaultValue) {
        try {
            // StringBuilder.isEmpty is only available from API 35, so older versions compare the
            // built string instead.
            if (Build.VERSION.SDK_INT >= 35) {
                if (!builder.isEmpty()) {
                    return builder.toString();
                }
            } else if (!builder.toString().isEmpty()) {
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Colours characters 12 up to, but not including, 28 red.
     */
    public static CharSequence highlightText(String text) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // Flag 0x21 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the span
            // is not coloured.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000), 12, 28, 0x00000021);
            return spannableStringBuilder;
        } catch (Exception e) {
            // Text shorter than 28 characters makes setSpan throw, and the plain text is returned
            // uncoloured.
            return text;
        }
    }

    /**
     * Fills stars from the left according to rating. For example, 3.7 floors to 3, filling the
     * first three views and showing borders on the last two.
     */
    public static void setStars(String rating, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
        // A null rating leaves every view as it was, while an empty or unparseable rating clears
        // all five.
        if (rating == null) {
            return;
        }
        try {
            if (rating.isEmpty()) {
                rating = "0";
            } else {
                try {
                    // The value is floored and then clamped to 0..5, so 7 gives 5 and -2 gives 0.
                    rating = String.valueOf(Math.max(0, Math.min(5, (int) Math.floor(Float.parseFloat(rating)))));
                } catch (NumberFormatException e) {
                    rating = "0";
                }
            }
            int stars = Integer.parseInt(rating);
            // Null views are skipped, so callers may pass fewer than five stars.
            ImageView[] stars2 = {star1, star2, star3, star4, star5};
            for (int i = 0; i < 5; i++) {
                ImageView star = stars2[i];
                if (star != null) {
                    star.setImageResource(i < stars ? R.drawable.ic_star : R.drawable.ic_star_border);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the icon from the first matching check: no network, then each transport type in turn.
     * When nothing matches, the current image is left unchanged.
     */
    public static void setWifiIcon(ImageView imageView, Context context) {
        if (imageView != null && context != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                imageView.setImageResource(R.drawable.ic_wifi_off);
            } else if (NetworkUtils.hasTransport(context, 0)) {
                imageView.setImageResource(R.drawable.selector_none);
            } else if (NetworkUtils.hasTransport(context, 1)) {
                imageView.setImageResource(R.drawable.ic_wifi);
            } else if (NetworkUtils.hasTransport(context, 3)) {
                imageView.setImageResource(R.drawable.ic_ethernet);
            }
        }
    }

    /**
     * Downloads the reply to a POST into outputFile through writeResponseToFile. If that does not
     * succeed for any reason, the same fields are sent again as a GET, and the return value is
     * that GET's outcome.
     */
    public static boolean postToFile(String url, RequestBody body, File outputFile) {
        // Stays false unless the GET fallback writes the file, since a successful POST returns
        // early.
        boolean success = false;
        OkHttpClient client = httpClient;
        try {
            if (false) {
                throw (IOException) null;
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("POST", body);
            Request request = requestBuilder.build();
            // A bad URL throws IllegalArgumentException from the builder, which is caught below,
            // and the GET retry then fails on the same URL and returns false.
            Response response = client.newCall(request).execute();
            boolean written;
            try {
                // The file is written while the response is still open, because the body stream is
                // only readable before close.
                written = response.isSuccessful() && writeResponseToFile(response.body(), outputFile);
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable closable) {
                    th.addSuppressed(closable);
                }
                throw th;
            }
            response.close();
            // A non-2xx status, a body that fails validation and an exception all continue to the
            // GET retry below.
            if (written) {
                return true;
            }
        } catch (IllegalArgumentException | IOException ignored) {
        }

        // Retry as a GET request with the form fields moved into the query string
        HttpUrl request1 = null;
        try {
            request1 = HttpUrl.get(url);
        } catch (IllegalArgumentException ignored) {
        }
        // An unparseable URL skips the retry, leaving the result false.
        if (request1 != null) {
            HttpUrl.Builder newBuilder = request1.newBuilder();
            // Builds the query string as getWithParams does: form fields in order, and multipart
            // parts through addMultipartParts.
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int i = 0; i < formBody.size(); i++) {
                    newBuilder.addQueryParameter(
                            formBody.name(i),
                            formBody.value(i)
                    );
                }
            } else if (body instanceof MultipartBody) {
                addMultipartParts((MultipartBody) body, newBuilder);
            }
            Request.Builder getBuilder = new Request.Builder();
            getBuilder.url(newBuilder.build());
            getBuilder.method("GET", null);
            Request requestGet = getBuilder.build();
            try {
                if (false) {
                    throw (IOException) null;
                }
                Response responseGet = client.newCall(requestGet).execute();
                boolean writtenGet;
                try {
                    // The GET result goes through the same size limit, JSON-array check and backup
                    // swap as the POST result.
                    writtenGet = responseGet.isSuccessful() && writeResponseToFile(responseGet.body(), outputFile);
                } catch (Throwable th) {
                    try {
                        responseGet.close();
                    } catch (Throwable t) {
                        th.addSuppressed(t);
                    }
                    throw th;
                }
                responseGet.close();
                // Only reached after the GET response is closed; an IOException while sending
                // leaves success false.
                success = writtenGet;
            } catch (IOException ignored) {
            }
        }
        return success;
    }
}
