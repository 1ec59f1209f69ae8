package app.player.events;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

import playback.DelayedSeriesRunnable;
import playback.SeriesLoadTask;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import lantevik.streambox.activity.PaymentOptionsActivity;
import lantevik.streambox.activity.SettingClearDataActivity;
import lantevik.streambox.utils.helper.DeferredTask;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import controls.Command;
import controls.PlayerControl;

import lists.ItemList;

import players.FilterCallback;

import sessions.DataCallback;
import sessions.DataListener;

/**
 * Runnable that runs one of several small tasks, chosen by {@code kind}.
 */
public final class BackgroundTask implements Runnable {

    /**
     * kind picks the branch in run(); first, second and third hold that branch's arguments and are
     * cast there, so a type mismatch only fails when run() executes.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(scheduling.EventBus worker, records.EventRecord record, com.google.android.gms.internal.ads.g_2 progress, records.EventPayload payload) {
        this.kind = 5;
        this.first = worker;
        this.second = record;
        this.third = payload;
    }


    /**
     * Stores task in first and future in second, the order case 1 reads them, even though the
     * parameters list future first.
     */
    public BackgroundTask(futures.ResultFutureImpl future, app.dispatch.TaskRunner task, Command command) {
        this.kind = 1;
        this.second = future;
        this.first = task;
        this.third = command;
    }

    /**
     * Kinds 0 to 16 select a numbered case in run(); any other value runs the default branch.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 7. Any failure, including a missing font provider, is reported to callback and the
     * executor is shut down, so a failed start does not leave it running.
     */
    private void initEmojiCompat() {
        records.FontLoadRequest request = (records.FontLoadRequest) first;
        loaders.LoadCallback callback = (loaders.LoadCallback) second;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
        try {
            emoji.FontConfig config = fonts.FontProviders.find(request.context);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            emoji.FontMetadataLoader metadataLoader = (emoji.FontMetadataLoader) config.metadataLoader;
            // Assigned while holding the loader's lock, so code that reads the field under the
            // same lock sees this executor.
            synchronized (metadataLoader.lock) {
                metadataLoader.executor = executor;
            }
            ((emoji.MetadataLoader) config.metadataLoader).load(new emoji.LoaderCallback(callback, executor));
        } catch (Throwable throwable) {
            callback.onFailed(throwable);
            executor.shutdown();
        }
    }

    @Override
    public void run() {
        switch (kind) {
            // Cancellation cancels the future without interrupting. An ExecutionException is
            // unwrapped to its cause, or kept as is when the cause is null.
            case 0:
                futures.CallableTask task = (futures.CallableTask) first;
                futures.ResultFutureImpl future = (futures.ResultFutureImpl) second;
                futures.ResultFunction function = (futures.ResultFunction) third;
                Object value;
                try {
                    value = futures.Futures.call(task);
                } catch (CancellationException ignored) {
                    future.cancel(false);
                    return;
                } catch (ExecutionException exception) {
                    Throwable cause = exception.getCause();
                    future.fail(cause != null ? cause : exception);
                    return;
                } catch (RuntimeException | Error error) {
                    future.fail(error);
                    return;
                }
                // The mapping has its own try, so a throwing function fails the future instead of
                // escaping run().
                try {
                    future.complete(function.apply(value));
                } catch (Throwable error) {
                    future.fail(error);
                }
                return;
            // Skipped if the future was already cancelled; the command becomes the result only
            // after taskRunner.run() returns normally.
            case 1:
                future = (futures.ResultFutureImpl) second;
                app.dispatch.TaskRunner taskRunner = (app.dispatch.TaskRunner) first;
                Command command = (Command) third;
                try {
                    if (!(future.state instanceof futures.CancelledState)) {
                        taskRunner.run();
                        future.setResult(command);
                    }
                } catch (Throwable throwable) {
                    future.fail(throwable);
                }
                return;
            case 2:
                SeriesLoadTask seriesLoadTask = (SeriesLoadTask) first;
                lists.MediaSource source = (lists.MediaSource) second;
                media.MediaItem mediaItem2 = (media.MediaItem) third;
                dispatch.SessionController sessionController = seriesLoadTask.controller;
                ItemList tracks = source.getItems();
                records.LoginParams sessionParams = sessionController.params;
                players.SessionHost host = sessionController.host;
                // These getClass() calls only serve as null checks and throw NullPointerException
                // before any field is written.
                host.getClass();
                sessionParams.getClass();
                sessionParams.tracks = lists.TrackUtil.copyOf(tracks);
                // For an empty track list, firstItem and currentItem keep their previous values.
                if (!tracks.isEmpty()) {
                    sessionParams.firstItem = (media.MediaItem) tracks.get(0);
                    mediaItem2.getClass();
                    sessionParams.currentItem = mediaItem2;
                }
                // Only computed when unset, so a selection made earlier survives a reload.
                if ((media.MediaItem) sessionParams.selectedItem == null) {
                    sessionParams.selectedItem = records.LoginParams.create(host, (lists.TrackUtil) sessionParams.tracks, (media.MediaItem) sessionParams.firstItem, (FilterCallback) sessionParams.filter);
                }
                sessionParams.load(host.getSession());
                return;
            // Kinds 3 and 4 hand a result or an error to the owner's controller, with the index
            // and item taken from pair.
            case 3:
                DelayedSeriesRunnable delayedSeriesRunnable = (DelayedSeriesRunnable) first;
                Pair<Integer, media.MediaItem> pair = (Pair<Integer, media.MediaItem>) second;
                playback.EventData data = (playback.EventData) third;
                dispatch.SessionController sessionController2 = (dispatch.SessionController) delayedSeriesRunnable.owner.controller;
                sessionController2.deliver(pair.first, pair.second, data);
                return;
            case 4:
                delayedSeriesRunnable = (DelayedSeriesRunnable) first;
                pair = (Pair<Integer, media.MediaItem>) second;
                Exception errorSession = (Exception) third;
                dispatch.SessionController errorSessionController2 = (dispatch.SessionController) delayedSeriesRunnable.owner.controller;
                errorSessionController2.fail(pair.first, pair.second, errorSession);
                return;
            // An unregistered backend name is logged and the event is dropped; otherwise the
            // encoded payload is sent on the bus executor. Scheduling exceptions are logged, not
            // rethrown.
            case 5:
                scheduling.EventBus eventBus = (scheduling.EventBus) first;
                records.EventRecord record = (records.EventRecord) second;
                String transport = record.backendName;
                records.EventPayload payload = (records.EventPayload) third;
                eventBus.getClass();
                Logger logger = scheduling.EventBus.logger;
                try {
                    transports.EventBackend backend = eventBus.backends.find(transport);
                    if (backend == null) {
                        String msg = "Transport backend '" + transport + "' is not registered";
                        logger.warning(msg);
                        new IllegalArgumentException(msg);
                    } else {
                        records.EventPayload transportPayload = ((backends.DefaultEventBackend) backend).encode(payload);
                        eventBus.executor.execute(new app.transport.ReviewCompleteListener(eventBus, record, transportPayload, 2));
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                return;
            case 6:
                AudioTrack audioTrack = (AudioTrack) first;
                Handler handler = (Handler) second;
                RouteProviderManager playbackThread = (RouteProviderManager) third;
                // Cleanup is in finally, so the post and the reference count decrement happen even
                // if flush or release throws.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // Nothing is posted when the handler's looper thread has already ended.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new androidx.lifecycle.j0_2(playbackThread, 16));
                    }
                    // refCount counts users of the shared executor. The user that brings it to 0
                    // shuts the executor down and clears the field.
                    synchronized (platform.SharedExecutor.LOCK) {
                        int remaining = platform.SharedExecutor.refCount - 1;
                        platform.SharedExecutor.refCount = remaining;
                        if (remaining == 0) {
                            ExecutorService service = platform.SharedExecutor.executor;
                            service.getClass();
                            service.shutdown();
                            platform.SharedExecutor.executor = null;
                        }
                    }
                }
                return;
            case 7:
                initEmojiCompat();
                return;
            // Deletes only the current user's rows; the dialog is dismissed and the message shown
            // on both paths.
            case 8:
                SettingClearDataActivity activity = (SettingClearDataActivity) first;
                String table = (String) second;
                String name = (String) third;

                StreamDatabaseHelper databaseHelper = activity.storageHelper;
                databaseHelper.getClass();
                try {
                    databaseHelper.database.delete(table, "user_id=?", new String[]{String.valueOf(databaseHelper.userSession.getUserId())});
                } catch (Exception e) {
                    Random random = shared.RandomHolder.random;
                }
                activity.loadingDialog.dismiss();
                dialogs.ServerErrorHandler.show(activity, name + " Success", false);
                return;
            // Kinds 9 and 10 pass an error or an event to the callback, along with the listener's
            // key and value.
            case 9:
                DataListener listener = (DataListener) first;
                Object callback = second;
                Exception errorLoadingCompact = (Exception) third;
                ((DataCallback) callback).fail(listener.key, listener.value, errorLoadingCompact);
                return;
            case 10:
                listener = (DataListener) first;
                callback = second;
                playback.EventData event = (playback.EventData) third;
                ((DataCallback) callback).deliver(listener.key, listener.value, event);
                return;
            case 11:
                LoadingState loadingState = (LoadingState) first;
                Activity activity2 = (base.BaseActivity) second;
                String loading = (String) third;
                // The payment screen opens only when enabled; loading goes along as the "source"
                // extra.
                if (loadingState.enabled) {
                    Intent intent = new Intent(activity2, PaymentOptionsActivity.class);
                    intent.putExtra("source",loading);
                    activity2.startActivity(intent);
                }
                return;
            case 12:
                controls.KeyDispatcher dispatcher = (controls.KeyDispatcher) first;
                controls.Callback callback2 = (controls.Callback) second;
                KeyEvent keyEvent = (KeyEvent) third;
                controls.Player player = dispatcher.player;
                // An attached callback gets the key directly; otherwise a KeyTask is posted for
                // the callback's media token. pendingEvent is cleared either way.
                if (player.isAttached(callback2)) {
                    player.dispatchKey(keyEvent, false, false);
                } else {
                    controls.ActionHandler handler2 = player.actionHandler;
                    accounts.MediaToken uniqueSource = callback2.mediaToken;
                    uniqueSource.getClass();
                    handler2.getClass();
                    handler2.post(1, new controls.KeyTask(handler2, 9), uniqueSource, true);
                }
                dispatcher.pendingEvent = null;
                return;
            case 13:
                controls.Player player2 = (controls.Player) first;
                controls.Logger sessionController3 = (controls.Logger) second;
                controls.Token token = (controls.Token) third;
                // Binding happens only while the player is not busy.
                if (!player2.isBusy()) {
                    PlayerControl player3 = player2.control;
                    sessionController3.getClass();
                    checks.FormatUtils.bind(player3, token);
                }
                return;
            case 14:
                surfaces.LoadingDialog loadingDialog = (surfaces.LoadingDialog) first;
                SurfaceView surfaceView = (SurfaceView) second;
                DeferredTask deferredTask = (DeferredTask) third;

                loadingDialog.getClass();
                AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
                // With no root surface control, nothing runs here, deferredTask included.
                if (rootSurfaceControl != null) {
                    SurfaceSyncGroup syncGroup = sync.SyncGroups.create();
                    loadingDialog.syncGroup = syncGroup;
                    // The root surface joins the sync group before deferredTask runs, and the
                    // transaction is applied only after it.
                    checks.FormatUtils.check(syncGroup.add(rootSurfaceControl, new listeners.SyncCallback(3)));
                    deferredTask.run();
                    platform.SurfaceUtils.apply(rootSurfaceControl, graphics.TransactionHolder.acquire());
                }
                return;
            case 15:
                requests.DataHolder dataHolder = (requests.DataHolder) first;
                String activityName = (String) second;
                requests.Request pendingRequest = (requests.Request) third;
                requests.RequestOwner owner = (requests.RequestOwner) dataHolder.session.owner;
                requests.RequestController controller3 = owner.controller;
                owner.name = activityName;
                requests.RequestResult result = pendingRequest.getResult();
                // The result is cached under the request id and the controller marked dirty;
                // refresh runs even when there is no result.
                if (result != null) {
                    requests.RequestTable lruCache = controller3.table;
                    int requestId = pendingRequest.getId();
                    lruCache.store.map.put(requestId, result);
                    controller3.dirty = true;
                }
                controller3.refresh();
                return;
            case 16:
                requests.Writer pcmWriter = (requests.Writer) first;
                byte[] pcmData = (byte[]) second;

                pcmWriter.getClass();
                // Write failures are ignored; kind 16 does not use third.
                try {
                    pcmWriter.stream.write(pcmData);
                } catch (Exception e) {
                    return;
                }
                return;
            default:
                web.VideoViewHost controller = (web.VideoViewHost) first;
                String metadataChangedEvent = (String) second;
                ArrayList metadata = (ArrayList) third;

                // Calls the JavaScript function named by second, with the elements joined by
                // commas and inserted unquoted. For example, "onMeta" with [1, 2] gives
                // "javascript:onMeta(1,2)".
                controller.loadUrl("javascript:" + metadataChangedEvent + "(" + collections.CollectionUtils.joinToString$default(metadata, ",", null, null, null, 62) + ")");
                return;
        }
    }
}
