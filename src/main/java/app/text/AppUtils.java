package app.text;

import a4.k_2;

import ab.h_2;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.JsonReader;
import android.util.Rational;
import android.widget.ImageView;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import h2.i0_2;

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

import kb.g_2;

import network.NetworkUtils;

import p4.r0_2;

import qb.f_2;
import qb.i_2;

import ui.BaseActivity;

import y1.q_2;

import z2.d_2;

import za.a0_2;
import za.c0_2;
import za.e0;
import za.o_2;
import za.r_2;
import za.t_2;
import za.u_2;
import za.v_2;
import za.w_2;
import za.x_2;
import za.z_2;

public abstract class AppUtils {

    public static final Random random = new Random();
    public static final d_2 connectionPool = new d_2(8);
    public static final x_2 httpClient;

    static {
        k_2 connectionBuilder = new k_2();
        synchronized (connectionBuilder) {
        }
        k_2.p(connectionBuilder, null, null, null, 7);
        connectionBuilder.r();

        w_2 builder = new w_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.u = h_2.b(15L, unit);
        builder.w = h_2.b(20L, unit);
        builder.v = h_2.b(60L, unit);
        builder.a = connectionBuilder;
        builder.f = true;

        builder.b = connectionPool;
        builder.l = null;

        httpClient = new x_2(builder);
    }

    public static boolean writeResponseToFile(e0 body, File file) {
        final long MAX_RESPONSE_BYTES = 512L * 1024L * 1024L;
        if (body == null) {
            return false;
        }
        long contentLength = body.a();
        if (contentLength == 0 || contentLength > MAX_RESPONSE_BYTES) {
            return false;
        }
        File parentDir = file.getParentFile();
        if (parentDir == null) {
            return false;
        }
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            return false;
        }
        File downloadTemp = new File(parentDir, file.getName() + ".download");
        if (downloadTemp.exists() && !downloadTemp.delete()) {
            return false;
        }
        long totalBytes;
        try (InputStream input = body.l().t();
             FileOutputStream output = new FileOutputStream(downloadTemp, false)) {
            byte[] buffer = new byte[32768];
            totalBytes = 0L;
            while (true) {
                int bytesRead = input.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                totalBytes += (long) bytesRead;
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
        if (totalBytes != 0L) {
            // JSON Validation via JsonReader
            boolean validJson;
            try (JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(new FileInputStream(downloadTemp), StandardCharsets.UTF_8)))) {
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
                if (backupFile.exists() && !backupFile.delete()) {
                    return false;
                }
                boolean fileExists = file.exists();
                if (fileExists && !file.renameTo(backupFile)) {
                    return false;
                }
                if (!downloadTemp.renameTo(file)) {
                    if (fileExists && backupFile.exists()) {
                        backupFile.renameTo(file);
                    }
                    return false;
                }
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                return true;
            }
        }
        if (downloadTemp.exists()) {
            downloadTemp.delete();
        }
        return false;
    }

    public static void addMultipartParts(v_2 multipartBody, k5.b_2 urlBuilder) {
        for (u_2 part : (List<u_2>) multipartBody.c) {
            z_2 body = part.b;
            String contentDisposition = part.a.a("Content-Disposition");
            if (contentDisposition != null) {
                Matcher matcher = Pattern.compile("name=\"([^\"]*)\"").matcher(contentDisposition);
                if (matcher.find()) {
                    String name = matcher.group(1);
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        f_2 buffer = new f_2();
                        byte[] bytes = body.d;
                        buffer.g(body.c, bytes);
                        urlBuilder.a(name, buffer.C());
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    // Sends the request as a GET, with the body's fields moved into the query string
    public static String getWithParams(String url, a0_2 requestBody, x_2 client) {
        r_2 request = null;
        try {
            k5.b_2 parse = new k5.b_2(2);
            parse.j(null, url);
            request = parse.b();
        } catch (IllegalArgumentException ignored) {
        }
        if (request != null) {
            k5.b_2 newBuilder = request.g();
            if (requestBody instanceof o_2) {
                o_2 formBody = (o_2) requestBody;
                List names = formBody.b;
                for (int i = 0; i < names.size(); i++) {
                    newBuilder.a(
                            ob.a_2.c(0, 0, 3, (String) names.get(i)),
                            ob.a_2.c(0, 0, 3, (String) formBody.c.get(i))
                    );
                }
            } else if (requestBody instanceof v_2) {
                addMultipartParts((v_2) requestBody, newBuilder);
            }
            g0.t_2 requestBuilder = new g0.t_2();
            requestBuilder.o = newBuilder.b();
            requestBuilder.d("GET", null);
            d6.h_2 request1 = new d6.h_2(requestBuilder);
            try {
                if (false) {
                    throw (IOException) null;
                }
                c0_2 response = new db.o_2(client, request1).d();
                try {
                    if (response.E) {
                        String string = response.u.o();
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
        return "";
    }

    public static String fetchWithBearer(String url, String token) {
        x_2 client = new x_2(new w_2());
        g0.t_2 requestBuilder = new g0.t_2();
        requestBuilder.g(url);
        requestBuilder.d("GET", null);
        // Headers: JSON accept and bearer authorization
        u4.v_2 headers = (u4.v_2) requestBuilder.q;
        g_2.y("accept");
        g_2.z("application/json", "accept");
        g_2.j(headers, "accept", "application/json");
        String authorization = "Bearer ".concat(token);
        u4.v_2 authHeaders = (u4.v_2) requestBuilder.q;
        g_2.y("Authorization");
        g_2.z(authorization, "Authorization");
        g_2.j(authHeaders, "Authorization", authorization);
        d6.h_2 request = new d6.h_2(requestBuilder);
        try {
            return new db.o_2(client, request).d().u.o();
        } catch (Exception e) {
            return "";
        }
    }

    public static String postRequest(String url, a0_2 body) {
        x_2 client = httpClient;
        try {
            if (false) {
                throw (IOException) null;
            }
            g0.t_2 builder = new g0.t_2();
            builder.g(url);
            builder.d("POST", body);
            d6.h_2 request = new d6.h_2(builder);
            c0_2 response = new db.o_2(client, request).d();
            String responseBody;
            try {
                responseBody = response.E ? response.u.o() : getWithParams(url, body, client);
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

    public static String audioInfo(i0_2 playerSession) {
        if (playerSession != null) {
            playerSession.z1();
            if (playerSession.V != null) {
                playerSession.z1();
                int sampleRate = playerSession.V.G;
                playerSession.z1();
                int channels = playerSession.V.F;
                playerSession.z1();
                String mimeType = playerSession.V.n;
                String formatAudioType = "N/A";
                if (mimeType != null && !mimeType.isEmpty()) {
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
                        default:
                            formatAudioType = mimeType;
                            break;
                    }
                }
                StringBuilder builder = new StringBuilder("Audio Sample Rate: ");
                builder.append(sampleRate).append("\n\nAudio Channels: ").append(channels).append("\n\nAudio Type: ").append(formatAudioType).append("\n\nAudio MIME Type: ");
                builder.append(mimeType).append("\n");
                return builder.toString();
            }
        }
        return "Audio Sample Rate: N/A\n\nAudio Channels: N/A\n\nAudio Type: N/A\n\nAudio MIME Type: N/A\n";
    }

    public static String ensureExtension(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return ".mp4";
        }
        return fileName.contains(".") ? fileName : ".".concat(fileName);
    }

    public static int countArrayItems(File file) {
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

    public static a0_2 buildMultipartBody(HashMap<String, String> params) {
        u4.d_2 builder = new u4.d_2();
        builder.f(v_2.g);
        int validEntries = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.a(entry.getKey(), entry.getValue());
                validEntries++;
            }
        }
        if (validEntries == 0) {
            ArrayList<String> emptyList = new ArrayList<>();
            ArrayList<String> emptyList2 = new ArrayList<>();
            return new o_2(emptyList, emptyList2);
        }
        ArrayList parts = (ArrayList) builder.c;
        if (!parts.isEmpty()) {
            return new v_2((i_2) builder.a, (t_2) builder.b, h_2.j(parts));
        }
        r0_2.n("Multipart body must have at least one part.");
        return null;
    }

    public static void deleteFile(Context context, String filePath) {
        if (filePath != null) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    Files.delete(Paths.get(filePath));
                    Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    File fileToDelete = new File(filePath);
                    if (fileToDelete.exists() && fileToDelete.delete()) {
                        Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static a0_2 buildActionFormWithExtra(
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

    public static a0_2 buildActionForm(
            String action,
            String username,
            String password) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("username", username);
        fields.put("password", password);
        fields.put("action", action);
        return buildMultipartBody(fields);
    }

    public static a0_2 buildCredentialsForm(
            String username,
            String password) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("username", username);
        fields.put("password", password);
        return buildMultipartBody(fields);
    }

    public static int batteryIconRes(int status, int level, int scale) {
        float percent = (float) level / scale * 100.0F;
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
        return R.drawable.ic_battery_full;
    }

    public static String videoInfo(i0_2 playerSession, boolean showInfo) {
        if (playerSession != null) {
            playerSession.z1();
            if (playerSession.U != null) {
                playerSession.z1();
                int width = playerSession.U.u;
                playerSession.z1();
                int height = playerSession.U.v;
                playerSession.z1();
                int bitrate = playerSession.U.j;
                playerSession.z1();
                float frameRate = playerSession.U.y_3;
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
        return "Video Quality : Unknown resolution\n\nVideo Width: N/A\n\nVideo Height: N/A\n";
    }

    public static Rational aspectRatio(q_2 frameInfo) {
        Rational result;
        if (frameInfo != null && (frameInfo.v > 0 && frameInfo.u > 0)) {
            boolean isSwapped = frameInfo.z == 90 || frameInfo.z == 270;
            if (isSwapped) {
                result = new Rational(frameInfo.v, frameInfo.u);
            } else {
                result = new Rational(frameInfo.u, frameInfo.v);
            }
        } else {
            result = new Rational(16, 9);
        }
        return result;
    }

    public static String greeting(BaseActivity customActivity) {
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

    public static Boolean isAdultContent(String data) {
        String lowercaseData = data.toLowerCase();
        String[] adultKeywords = {"18+", "+18", "[18+]", "adults", "adult", "xxx", "pron", "sex"};
        for (String keyword : adultKeywords) {
            if (lowercaseData.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static String builderOrDefault(StringBuilder builder, String defaultValue) {
        try {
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

    public static CharSequence highlightText(String text) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000), 12, 28, 0x00000021);
            return spannableStringBuilder;
        } catch (Exception e) {
            return text;
        }
    }

    public static void setStars(String rating, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
        if (rating == null) {
            return;
        }
        try {
            if (rating.isEmpty()) {
                rating = "0";
            } else {
                try {
                    rating = String.valueOf(Math.max(0, Math.min(5, (int) Math.floor(Float.parseFloat(rating)))));
                } catch (NumberFormatException e) {
                    rating = "0";
                }
            }
            int stars = Integer.parseInt(rating);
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

    public static boolean postToFile(String url, a0_2 body, File outputFile) {
        boolean success = false;
        x_2 client = httpClient;
        try {
            if (false) {
                throw (IOException) null;
            }
            g0.t_2 requestBuilder = new g0.t_2();
            requestBuilder.g(url);
            requestBuilder.d("POST", body);
            d6.h_2 request = new d6.h_2(requestBuilder);
            c0_2 response = new db.o_2(client, request).d();
            boolean written;
            try {
                written = response.E && writeResponseToFile(response.u, outputFile);
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable closable) {
                    th.addSuppressed(closable);
                }
                throw th;
            }
            response.close();
            if (written) {
                return true;
            }
        } catch (IllegalArgumentException | IOException ignored) {
        }

        // Retry as a GET request with the form fields moved into the query string
        r_2 request1 = null;
        try {
            k5.b_2 urlReplace = new k5.b_2(2);
            urlReplace.j(null, url);
            request1 = urlReplace.b();
        } catch (IllegalArgumentException ignored) {
        }
        if (request1 != null) {
            k5.b_2 newBuilder = request1.g();
            if (body instanceof o_2) {
                o_2 formBody = (o_2) body;
                List names = formBody.b;
                for (int i = 0; i < names.size(); i++) {
                    newBuilder.a(
                            ob.a_2.c(0, 0, 3, (String) names.get(i)),
                            ob.a_2.c(0, 0, 3, (String) formBody.c.get(i))
                    );
                }
            } else if (body instanceof v_2) {
                addMultipartParts((v_2) body, newBuilder);
            }
            g0.t_2 getBuilder = new g0.t_2();
            getBuilder.o = newBuilder.b();
            getBuilder.d("GET", null);
            d6.h_2 requestGet = new d6.h_2(getBuilder);
            try {
                if (false) {
                    throw (IOException) null;
                }
                c0_2 responseGet = new db.o_2(client, requestGet).d();
                boolean writtenGet;
                try {
                    writtenGet = responseGet.E && writeResponseToFile(responseGet.u, outputFile);
                } catch (Throwable th) {
                    try {
                        responseGet.close();
                    } catch (Throwable t) {
                        th.addSuppressed(t);
                    }
                    throw th;
                }
                responseGet.close();
                success = writtenGet;
            } catch (IOException ignored) {
            }
        }
        return success;
    }
}
