package app.account;

import android.graphics.Bitmap;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import p4.a0_2;
import p4.a1_2;
import p4.c1_2;
import p4.f1_2;
import p4.h1_2;
import p4.j1_2;
import p4.k0;
import p4.l1_2;

import q7.l0_2;

import v7.c0_2;
import v7.h0_2;
import v7.x_2;

import y1.f0_2;
import y1.i0_2;
import y1.r0_2;

/**
 * One runnable for several unrelated jobs. kind picks the job and fixes how primary, flag, items
 * and extra are cast, so a kind paired with the wrong field types fails with ClassCastException
 * inside run. Any kind other than 0 to 6 takes the default branch.
 */
public final class RequestTask implements Runnable {

    public final int kind;
    public final Object primary;
    public final Object flag;
    public final Object items;
    public final Object extra;

    public RequestTask(Object primary, Object flag, Object items, Object extra, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.flag = flag;
        this.items = items;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Both outcomes are posted to the main looper, so the callback always runs on the
                // main thread, not on the thread that made the request.
                Handler handler = new Handler(Looper.getMainLooper());
                AccountCallback callback = (AccountCallback) extra;
                try {
                    JSONObject response = ((ApiClient) primary).postRequest((String) flag, (JSONObject) items);
                    handler.post(new i2.j(8, callback, response));
                } catch (Exception e) {
                    // An IOException carries the server's error code as its message. Any other
                    // failure, such as a key store or JSON error, is reported as
                    // SERVICE_UNAVAILABLE.
                    String msg = e instanceof IOException ? e.getMessage() : "SERVICE_UNAVAILABLE";
                    handler.post(new i2.j(9, callback, msg));
                }
                break;
            }
            case 1: {
                AtomicBoolean future = (AtomicBoolean) flag;
                AtomicBoolean responseWritten = (AtomicBoolean) extra;
                c2.p_2 sessionStub = (c2.p_2) primary;
                p4.f_2 command = (p4.f_2) items;
                // The flag is read and acted on while holding sessionStub.p. If flag is already
                // set, the command is not run and responseWritten is set instead.
                synchronized (sessionStub.p) {
                    if (!future.get()) {
                        sessionStub.o(command);
                    } else {
                        responseWritten.set(true);
                    }
                }
                break;
            }
            case 2: {
                ArrayList item = (ArrayList) items;
                AtomicInteger responsesCounted = (AtomicInteger) flag;
                ArrayList bitmapLoadings = (ArrayList) extra;
                db.k_2 mediaSession = (db.k_2) primary;
                // Builds the queue once every bitmap load has reported back.
                if (responsesCounted.incrementAndGet() == item.size()) {
                    ArrayList itemList = new ArrayList<>();
                    // bitmapLoadings and item are matched by index, so both lists must be in the
                    // same order. A null loading, or one that was cancelled or failed, leaves the
                    // entry without a bitmap rather than dropping it.
                    for (int i = 0; i < bitmapLoadings.size(); i++) {
                        c0_2 bitmapLoading = (c0_2) bitmapLoadings.get(i);
                        Bitmap bitmap = null;
                        if (bitmapLoading != null) {
                            try {
                                bitmap = (Bitmap) x_2.c(bitmapLoading);
                            } catch (CancellationException | ExecutionException e) {
                                synchronized (b2.a_2.b) {
                                    Log.d("MediaSessionLegacyStub", b2.a_2.a("Failed to get bitmap", e));
                                }
                            }
                        }
                        f0_2 mediaItem = (f0_2) item.get(i);
                        // An empty media id is passed on as null.
                        String mediaId = mediaItem.a.equals("") ? null : mediaItem.a;
                        i0_2 metadata = mediaItem.d;
                        bitmap = bitmap != null ? bitmap : null;
                        Bundle extras = metadata.I;
                        CharSequence title = metadata.a;
                        CharSequence description = metadata.g;
                        CharSequence subtitle = metadata.f;
                        AbstractCollection<String> customBrowserActionIdList = metadata.J;
                        Integer mediaType = metadata.H;
                        Integer folderType = metadata.p;
                        // The metadata extras are copied before keys are added, so metadata.I is
                        // left unchanged. A new bundle is only created when something has to go
                        // into it.
                        Bundle extras2 = extras == null ? null : new Bundle(extras);
                        // A folder type of -1 counts as absent, the same as null.
                        boolean hasFolderType = folderType != null && folderType.intValue() != -1;
                        boolean hasMediaType = mediaType != null;
                        if (hasFolderType || hasMediaType) {
                            if (extras2 == null) {
                                extras2 = new Bundle();
                            }
                            if (hasFolderType) {
                                extras2.putLong("android.media.extra.BT_FOLDER_TYPE", p4.k_2.a(folderType));
                            }
                            if (hasMediaType) {
                                extras2.putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT", mediaType.intValue());
                            }
                        }
                        if (!customBrowserActionIdList.isEmpty()) {
                            if (extras2 == null) {
                                extras2 = new Bundle();
                            }
                            extras2.putStringArrayList(
                                    "androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST",
                                    new ArrayList<>(customBrowserActionIdList));
                        }
                        CharSequence displayTitle = metadata.e;
                        if (displayTitle == null) {
                            // Fills the three text lines from the first non-empty metadata values.
                            CharSequence[] texts = new CharSequence[3];
                            int index = 0;
                            // Candidates are taken in the order of q4.i_2.r, and null or empty
                            // values are skipped. The loop stops after three. If only two
                            // non-empty values are found, description ends up null.
                            for (int j = 0; index < 3 && j < q4.i_2.r.length; j++) {
                                CharSequence text;
                                switch (q4.i_2.r[j]) {
                                    case "android.media.metadata.ARTIST":
                                        text = metadata.b;
                                        break;
                                    case "android.media.metadata.WRITER":
                                        text = metadata.z;
                                        break;
                                    case "android.media.metadata.DISPLAY_SUBTITLE":
                                        text = subtitle;
                                        break;
                                    case "android.media.metadata.DISPLAY_DESCRIPTION":
                                        text = description;
                                        break;
                                    case "android.media.metadata.COMPOSER":
                                        text = metadata.A;
                                        break;
                                    case "android.media.metadata.ALBUM":
                                        text = metadata.c;
                                        break;
                                    case "android.media.metadata.TITLE":
                                        text = title;
                                        break;
                                    case "android.media.metadata.ALBUM_ARTIST":
                                        text = metadata.d;
                                        break;
                                    default:
                                        text = null;
                                        break;
                                }
                                if (!TextUtils.isEmpty(text)) {
                                    texts[index++] = text;
                                }
                            }
                            displayTitle = texts[0];
                            subtitle = texts[1];
                            description = texts[2];
                        } else {
                            // With an explicit display title, the title slot holds the display
                            // title, so the plain title is kept in the extras under its own key.
                            if (extras2 == null) {
                                extras2 = new Bundle();
                            }
                            extras2.putCharSequence("androidx.media3.mediadescriptioncompat.title", title);
                        }
                        Uri artworkUri = metadata.m;
                        Uri mediaUri = mediaItem.f.a;

                        q4.h_2 mediaDescription =
                                new q4.h_2(mediaId,
                                        displayTitle,
                                        subtitle,
                                        description,
                                        bitmap,
                                        artworkUri,
                                        extras2,
                                        mediaUri);
                        // The queue id of each entry is its position in the list.
                        q4.q_2 mediaItemData = new q4.q_2(mediaDescription, i == -1 ? -1L : i);
                        itemList.add(mediaItemData);
                    }
                    k0.D(((k0) mediaSession.s).k, itemList);
                }
                break;
            }
            case 3: {
                f1_2 sessionStub = (f1_2) primary;
                p4.s_2 controllerInfo = (p4.s_2) flag;
                a0_2 sessionImpl = (a0_2) items;
                p4.j connectionResult = (p4.j) extra;
                boolean connected = false;
                c2.p_2 sessionStubImpl = sessionStub.p;
                // Every path that leaves this block without connecting goes through the finally,
                // which closes connectionResult. That includes the early break and a session for
                // which j() is true.
                try {
                    // The controller is taken out of sessionStub.q first, before any check that
                    // can end the request.
                    sessionStub.q.remove(controllerInfo);
                    if (!sessionImpl.j()) {
                        p4.i_2 controller = (p4.i_2) ((a1_2) controllerInfo.d).o;
                        IBinder controllerBinder = controller.asBinder();
                        p4.q_2 connectionRequest = sessionImpl.m(controllerInfo);
                        // A repeated request is only logged. The connection is still set up again
                        // with the new values.
                        if (sessionStubImpl.A(controllerInfo)) {
                            b2.a_2.l(
                                    "MediaSessionStub", "Controller " + controllerInfo + " has sent connection request multiple times");
                        }

                        sessionStubImpl.d(
                                controllerBinder,
                                controllerInfo,
                                connectionRequest.a,
                                connectionRequest.b);

                        l1_2 result = sessionStubImpl.y(controllerInfo);
                        // The break still runs the finally, so an unknown controller gets
                        // connectionResult closed.
                        if (result == null) {
                            b2.a_2.l(
                                    "MediaSessionStub", "Ignoring connection request from unknown controller info");
                            break;
                        }
                        j1_2 playerCommands = sessionImpl.t;
                        h1_2 runtimeActions = sessionImpl.s;
                        r0_2 mediaItems = connectionRequest.b;
                        h1_2 overridingRuntimeActions = sessionStub.j(runtimeActions);
                        MediaSession.Token sessionToken =
                                ((q4.n_2) sessionImpl.h.k.p).c.p;
                        // Lists sent in the request override the session's own. A null list falls
                        // back to sessionImpl.y or sessionImpl.z.
                        l0_2 primaryList = connectionRequest.c != null
                                ? connectionRequest.c
                                : sessionImpl.y;
                        l0_2 secondaryList = connectionRequest.d != null
                                ? connectionRequest.d
                                : sessionImpl.z;

                        p4.h_2 playerInfo =
                                new p4.h_2(
                                        sessionStub,
                                        primaryList,
                                        secondaryList,
                                        sessionImpl.r,
                                        connectionRequest.a,
                                        mediaItems,
                                        playerCommands.k(),
                                        new Bundle(sessionImpl.j.a.d),
                                        sessionImpl.A,
                                        overridingRuntimeActions,
                                        sessionToken);

                        // j() is checked again before replying. If it is now true, no reply is
                        // sent and the finally closes connectionResult.
                        if (!sessionImpl.j()) {
                            try {
                                int seq = result.b();
                                Bundle connectionResultBundle = playerInfo.a(controllerInfo.c);
                                ((p4.i_2) connectionResult).h(seq, connectionResultBundle);
                                connected = true;
                            } catch (RemoteException e) {
                                // Left unconnected; the caller is closed below.
                            }

                            if (connected && (!sessionImpl.x || !a0_2.k(controllerInfo))) {
                                sessionImpl.e.getClass();
                            }
                        }
                    }
                } finally {
                    if (!connected) {
                        a.a_2.q(connectionResult);
                    }
                }
                break;
            }
            case 4: {
                a0_2 player = (a0_2) primary;
                v7.q_2 future = (h0_2) flag;
                b2.j action = (b2.j) items;
                c0_2 resourceFuture = (c0_2) extra;
                // If player.j() is true, action is not run, but the future still completes with
                // null so that waiters are released.
                if (player.j()) {
                    future.j(null);
                    return;
                }
                try {
                    action.accept(resourceFuture);
                    future.j(null);
                } catch (Throwable t) {
                    future.k(t);
                }
                break;
            }
            case 5: {
                a0_2 sessionImpl = (a0_2) primary;
                c1_2 listener = (c1_2) flag;
                p4.s_2 controller = (p4.s_2) items;
                List customLayout = (List) extra;

                // The listener is not called once sessionImpl.j() is true.
                if (!sessionImpl.j()) {
                    listener.b(sessionImpl.t, controller, customLayout);
                }
                break;
            }
            case 6: {
                u4.q_2 group = (u4.q_2) primary;
                u4.a_2 action = (u4.a_2) flag;
                u4.n_2 controllerInfo2 = (u4.n_2) items;
                ArrayList entries = (ArrayList) extra;
                action.a(group, controllerInfo2, entries);
                break;
            }
            default:
                u4.q_2 root = (u4.q_2) primary;
                u4.a_2 metadataList = (u4.a_2) flag;
                u4.n_2 overrideSession = (u4.n_2) items;
                Collection overrideControllers = (Collection) extra;
                metadataList.a(root, overrideSession, overrideControllers);
        }
    }
}
