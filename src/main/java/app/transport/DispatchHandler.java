/*
 * Routes callbacks from several unrelated interfaces through one object: the constructor fixes an
 * integer kind and a payload, and every interface method switches on kind to decide how to cast
 * the payload and what to do with it. The branches are a listener update, cue encoding, building
 * per-track info, returning decoder output buffers, reflective instance creation, a gzip JSON
 * POST, a database cleanup or reschedule pass, and forwarding a task result. An instance is only
 * usable through the methods whose switch names its kind. Other methods would fall to their
 * default branch and apply a cast to a payload of a different type.
 */
package app.transport;

import app.transport.g_2;
import app.transport.i_2;
import app.transport.k_2;

import a3.p_2;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.HiddenActivity;
import androidx.media3.decoder.SimpleDecoderOutputBuffer;
import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.decoder.av1.Dav1dDecoder;
import androidx.media3.decoder.iamf.IamfDecoder;
import androidx.media3.decoder.mpegh.MpeghDecoder;

import app.player.events.q_2;

import c6.m_2;

import c8.n_2;
import c8.t_2;

import com.google.android.gms.tasks.OnSuccessListener;

import h2.d0_2;

import app.dispatch.l_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import q7.i0_2;
import q7.l0_2;
import q7.u1_2;

import x2.u_2;

import y1.f1_2;
import y1.k0;
import y1.k1_2;
import y1.o0_2;
import y1.t0_2;

/**
 * Both fields are final and set once in a constructor, so an instance keeps the same behaviour for
 * its whole life and can be shared between callers without further setup.
 */
public final class DispatchHandler
        implements OnSuccessListener, p_2, e2.g_2, b2.j, n_2, q_2, l6.b_2 {
    /**
     * Selects the switch branch in every method; each constructor either takes it as an argument
     * or fixes it to 25 or 26.
     */
    public final int kind;
    /**
     * The object the chosen branch casts and uses; its required type depends on kind.
     */
    public final Object payload;

    /**
     * Only obj and i are kept; source does not affect any branch.
     */
    public DispatchHandler(i2.a_2 source, Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * Fixes kind to 25 so that a() copies loadData.a into the listener's w field; only loadData is
     * stored.
     */
    public DispatchHandler(i2.a_2 source, u_2 loadInfo, u2.g_2 loadData, IOException error, boolean z) {
        this.kind = 25;
        this.payload = loadData;
    }

    /**
     * Fixes kind to 26, which a() has no case for, so its default branch runs.
     */
    public DispatchHandler(i2.a_2 source, Object obj, long j) {
        this.kind = 26;
        this.payload = obj;
    }

    public DispatchHandler(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final void a(Object obj) {
        // Casts obj to whatever the chosen case expects; pairing a kind with the wrong listener
        // type throws ClassCastException.
        switch (this.kind) {
            case 17:
                ((t0_2) obj).n((y1.d_2) this.payload);
                break;
            case 18:
                ((t0_2) obj).h((k1_2) this.payload);
                break;
            case 19:
                ((t0_2) obj).x((a2.d_2) this.payload);
                break;
            case 20:
                ((t0_2) obj).G(((d0_2) this.payload).o.S);
                break;
            case 21:
                ((t0_2) obj).o((k0) this.payload);
                break;
            case 23:
                ((l_2) obj).o = (o0_2) this.payload;
                break;
            // Adds to running totals instead of replacing them, e.g. y=3 with g=2 gives y=5 after
            // this call.
            case 24:
                h2.c_2 counters = (h2.c_2) this.payload;
                l_2 listener = (l_2) obj;
                listener.y += counters.g;
                listener.z += counters.e;
                break;
            case 25:
                u2.g_2 loadData = (u2.g_2) this.payload;
                l_2 listener2 = (l_2) obj;
                // Dereferences the listener first, so a null listener throws here before any field
                // is written.
                listener2.getClass();
                listener2.w = loadData.a;
                break;
            default:
                ((l_2) obj).getClass();
                break;
        }
    }

    @Override
    public final void accept(Object obj) {
        // Kind 9 expects a c4.h_2 payload; any other kind treats the payload as an i0_2 and
        // appends the argument to it.
        switch (this.kind) {
            case 9:
                c4.h_2 target = (c4.h_2) this.payload;
                c4.a_2 timedCues = (c4.a_2) obj;
                long time = timedCues.b;
                l0_2 cueList = timedCues.a;
                byte[] encoded = g7.f_2.o(timedCues.c, cueList);
                c4.g_2 sample = new c4.g_2(time, encoded);
                // Every sample is queued in target.c whether or not it is handed to g below.
                target.c.add(sample);
                long threshold = target.j;
                // Hands the sample on when j holds the sentinel -9223372036854775807L, or when d
                // has reached j; e.g. with j=5000, d=4000 only queues the sample, while d=5000
                // also passes it to g.
                if (threshold == -9223372036854775807L || timedCues.d >= threshold) {
                    target.g(sample);
                    break;
                }
                break;
            default:
                ((i0_2) this.payload).c((c4.a_2) obj);
                break;
        }
    }

    @Override
    public final u1_2 b(int i, f1_2 group, int[] supports) {
        a3.k_2 parameters = (a3.k_2) this.payload;
        i0_2 builder = l0_2.i();
        for (int i2 = 0; i2 < group.a; i2++) {
            builder.c(new a3.h_2(i, group, i2, parameters, supports[i2]));
        }
        return builder.f();
    }

    @Override
    public final void c(e2.h_2 buffer) {
        // Each case returns the finished buffer to the decoder held in payload so the buffer can
        // be reused.
        switch (this.kind) {
            case 7:
                MpeghDecoder.c((MpeghDecoder) this.payload, (SimpleDecoderOutputBuffer) buffer);
                break;
            case 14:
                d4.i_2 decoder = (d4.i_2) this.payload;
                d4.h_2 outputBuffer = (d4.h_2) buffer;
                // Clears the buffer before it goes back into decoder.b, so later users start from
                // an empty buffer.
                outputBuffer.clear();
                decoder.b.add(outputBuffer);
                break;
            case 15:
                ((Dav1dDecoder) this.payload).releaseOutputBuffer((VideoDecoderOutputBuffer) buffer);
                break;
            default:
                ((IamfDecoder) this.payload).releaseOutputBuffer((SimpleDecoderOutputBuffer) buffer);
                break;
        }
    }

    @Override
    public final Object d() {
        Constructor constructor;
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 11:
                constructor = (Constructor) obj;
                try {
                    // A null varargs array means the constructor is called with no arguments.
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    StringBuilder sb = new StringBuilder("Failed to invoke constructor '");
                    sb.append(e8.c_2.b(constructor));
                    sb.append("' with no args");
                    throw new RuntimeException(sb.toString(), e);
                } catch (InvocationTargetException e2) {
                    StringBuilder sb2 = new StringBuilder("Failed to invoke constructor '");
                    sb2.append(e8.c_2.b(constructor));
                    sb2.append("' with no args");
                    // For a throwing constructor, reports the underlying cause rather than the
                    // reflection wrapper, then returns null.
                    la.k0.a(sb2.toString(), e2.getCause());
                    return null;
                } catch (IllegalAccessException e3) {
                    a.a_2 accessFilter = e8.c_2.a;
                    la.k0.a("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                    return null;
                }
            default:
                Class cls = (Class) obj;
                try {
                    // Used when kind is not 11; any exception from the fallback creator is wrapped
                    // with a hint on how to make the type constructible.
                    return t_2.a.a(cls);
                } catch (Exception e4) {
                    StringBuilder sb3 = new StringBuilder("Unable to create instance of ");
                    sb3.append(cls);
                    sb3.append(". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.");
                    throw new RuntimeException(sb3.toString(), e4);
                }
        }
    }

    /**
     * Sends the encoded request body as a gzip JSON POST and maps the outcome to a b6.b_2 of
     * status code, optional redirect URL and a millisecond wait value. Connection failures and
     * write failures are returned as codes, not thrown.
     */
    public final b6.b_2 e(androidx.work.t_2 backendRequest) throws IOException {
        b6.c_2 backend = (b6.c_2) this.payload;
        URL url = (URL) backendRequest.p;
        String tag = z1.g_2.M("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 s while the read timeout comes from the backend's g
        // field.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 are returned below with their Location
        // so the caller can decide what to do.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) backendRequest.r;
        // The API key header is sent only when the request carries a non-null key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    q0.f_2 dataEncoder = backend.a;
                    c6.i_2 requestBody = (c6.i_2) backendRequest.q;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    y7.d_2 encoderConfig = (y7.d_2) dataEncoder.p;
                    y7.e_2 jsonWriter = new y7.e_2(bufferedWriter, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d);
                    jsonWriter.e(requestBody);
                    jsonWriter.g();
                    // Flushes the writer's buffered characters into the gzip stream before it is
                    // closed; the BufferedWriter itself is never closed, so anything left
                    // unflushed would be lost.
                    jsonWriter.b.flush();
                } catch (Throwable th5) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable th6) {
                        th5.addSuppressed(th6);
                    }
                    throw th5;
                }
                // Closing the gzip stream writes its trailer; the underlying connection stream is
                // closed after it, in reverse order of opening.
                gZIPOutputStream.close();
            } catch (Throwable th7) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th8) {
                        th7.addSuppressed(th8);
                    }
                }
                throw th7;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            z1.g_2.F("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new b6.b_2(500, null, 0L);
        } catch (w7.b_2 | IOException e2) {
            z1.g_2.F("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new b6.b_2(400, null, 0L);
        }
        // I/O errors from here on are not caught and propagate to the caller.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = z1.g_2.M("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        z1.g_2.A("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        z1.g_2.A("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new b6.b_2(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // Non-redirect, non-200 responses carry no URL and a wait of 0.
        if (responseCode != 200) {
            return new b6.b_2(responseCode, null, 0L);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        b6.b_2 response;
        try {
            // Decompresses only when the server labels the body exactly "gzip"; otherwise the raw
            // stream is parsed.
            InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // Parses the body and keeps only its a field as the wait in milliseconds.
                long waitMillis = m_2.a(new BufferedReader(new InputStreamReader(gZIPInputStream))).a;
                response = new b6.b_2(responseCode, null, waitMillis);
            } catch (Throwable th) {
                if (gZIPInputStream != null) {
                    try {
                        gZIPInputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (gZIPInputStream != null) {
                gZIPInputStream.close();
            }
        } catch (Throwable th3) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th4) {
                    th3.addSuppressed(th4);
                }
            }
            throw th3;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }

    @Override
    public final Object execute() {
        // Kind 28 expects a j6.i_2 payload; any other kind expects a c2.p_2.
        switch (this.kind) {
            case 28:
                k6.g_2 store = ((j6.i_2) this.payload).i;
                SQLiteDatabase database = store.a();
                // Both statements run in one transaction, and the success mark comes before
                // endTransaction, so a failure in either leaves the table and the timestamp
                // unchanged.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // Stamps the current value of store.p.D() as the last metrics upload time.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.p.D()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            default:
                c2.p_2 initializer = (c2.p_2) this.payload;
                // Calls I(context, 1, false) for each d6.j returned by the store query, in the
                // order the query returns them.
                for (d6.j context : (Iterable<d6.j>) ((k6.g_2) initializer.q).l(new i2.d_2(29))) {
                    ((androidx.work.t_2) initializer.r).I(context, 1, false);
                }
                return null;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Kinds 0 and 1 forward to static helpers on CredentialProviderPlayServicesImpl with the
        // payload and the task result. Every other kind passes the result to the k_2 callback.
        int i = this.kind;
        Object obj2 = this.payload;
        switch (i) {
            case 0:
                CredentialProviderPlayServicesImpl.$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg((g_2) obj2, obj);
                return;
            case 1:
                CredentialProviderPlayServicesImpl.$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8((i_2) obj2, obj);
                return;
            case 2: {
                k_2 callback = (k_2) obj2;
                // Reads HiddenActivity.q and discards the value before invoking the callback;
                // cases 2 to 4 and the default branch behave the same way.
                int ignored = HiddenActivity.q;
                callback.a(obj);
                return;
            }
            case 3: {
                k_2 callback = (k_2) obj2;
                int ignored = HiddenActivity.q;
                callback.a(obj);
                return;
            }
            case 4: {
                k_2 callback = (k_2) obj2;
                int ignored = HiddenActivity.q;
                callback.a(obj);
                return;
            }
            default: {
                k_2 callback = (k_2) obj2;
                int ignored = HiddenActivity.q;
                callback.a(obj);
                return;
            }
        }
    }
}
