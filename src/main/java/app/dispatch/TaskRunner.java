package app.dispatch;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.PlaybackStateEvent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.account.ActivityCallback;
import account.ActivityHandler;
import account.ResponseHandler;

import handlers.ControlBridge;
import app.handlers.ExoPlayerLiveRunnable;
import handlers.FadeOutAction;

import app.player.events.LoadingState;
import events.Logger;
import events.PaymentConfigRunnable;

import app.ui.EpisodeAdapter;
import ui.EpisodeViewHolder;

import tracks.PlayerTracks;

import routing.RouteHost;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.nexasystems.iptvplayer.R;

import engine.PlayerSession;
import engine.ReuseEvaluation;
import engine.SessionEvent;
import engine.SessionHolder;
import engine.SessionLock;

import audio.AudioRouteMapper;
import audio.AudioRouteState;
import audio.RouteBuilder;
import audio.RouteCallback;
import audio.RouteHandle;
import audio.SessionBinding;

import scheduling.ScheduledTask;
import scheduling.TaskScheduler;

import util.JsonUtil;
import util.ToastHelper;

import lantevik.streambox.account.AccountActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.utils.helper.CatalogCache;

import resources.ResourceHolder;
import resources.ResourceRequest;
import resources.ResourceTask;

import loading.Loader;

import org.json.JSONObject;

import session.Callback;
import session.ControllerMessage;
import session.DelayedSeriesRunnable;
import session.Player;
import session.PlayerControl;
import session.PlayerUtil;
import session.SessionMessage;
import session.SessionResult;
import session.SessionState;

import broadcast.ActionEvent;
import broadcast.EventDispatcher;
import broadcast.GenericEvent;
import broadcast.ItemEvent;
import broadcast.SelectEvent;

import media.EventForwarder;
import media.SessionContainer;

import listener.Listener;

import players.VideoViewHost;

import imaging.ImageLoader;
import imaging.ImageRequest;

import futures.PlayerAction;
import futures.UnitObject;

import screens.BaseActivity;

import callbacks.ResultCallback;

import source.SessionKey;

import model.FrameInfo;
import model.PlayerEvents;
import model.PlayerMediaItem;
import model.PlayerPlaybackState;

import checks.Checks;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/** Runs one of several small tasks, selected by {@link #type}. */
public final class TaskRunner implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    public TaskRunner(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The controller argument is not stored; only the session and the action are kept, and run()
     * takes the type 20 path, which runs the action without reading the session.
     */
    public TaskRunner(Player session, Callback controller, Runnable action) {
        this.type = 20;
        this.target = session;
        this.argument = action;
    }

    /**
     * The evaluation argument is not stored; the frame becomes the argument, so run() takes the
     * type 2 path and writes that frame onto the session.
     */
    public TaskRunner(SessionBinding binding, FrameInfo frame, ReuseEvaluation evaluation) {
        this.type = 2;
        this.target = binding;
        this.argument = frame;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                final ProgressTask task = (ProgressTask) target;
                final PlaybackStateEvent event = (PlaybackStateEvent) argument;
                task.reporter.reportPlaybackStateEvent(event);
                break;
            }
            case 1: {
                final SessionBinding binding = (SessionBinding) target;
                final SessionEvent event = (SessionEvent) argument;
                EventForwarder.forward(((SessionHolder) binding.source).session.eventTarget, event);
                break;
            }
            case 2: {
                // Store the new frame info on the session and report it to the collector.
                final SessionBinding binding = (SessionBinding) target;
                final FrameInfo frame = (FrameInfo) argument;
                PlayerSession session = ((SessionHolder) binding.source).session;
                session.currentFrame = frame;
                EventCollector collector = session.collector;
                collector.sendEvent(collector.currentEventTime(), 1009, new EventAction(16));
                break;
            }
            case 3: {
                final SessionBinding binding = (SessionBinding) target;
                final SessionLock lock = (SessionLock) argument;
                // The empty block returns only once no other thread holds the monitor of this
                // lock, so whatever that holder was doing has finished before the event is sent
                // and the frame is cleared.
                synchronized (lock) {
                    // only waits until the lock is free
                }
                PlayerSession session = ((SessionHolder) binding.source).session;
                EventCollector collector = session.collector;
                collector.sendEvent(collector.eventTimeFor((SessionKey) collector.periods.readingPeriod), 1013,
                        new EventAction(12));
                // The frame is cleared after the event is sent, so anything reading the session
                // while the event is handled still sees the old frame.
                session.currentFrame = null;
                break;
            }
            case 4: {
                final RouteHost host = (RouteHost) target;
                final AudioRouting routing = (AudioRouting) argument;
                // A null preferred device means there is nothing to switch to, so no task is
                // posted to the handler.
                final AudioDeviceInfo preferred = AudioRouteMapper.toDeviceInfo(routing);
                if (preferred != null) {
                    ((Handler) host.viewObserver).post(new TaskRunner(5, host, preferred));
                }
                break;
            }
            case 5: {
                // Apply the newly routed device if it differs from the current one.
                final RouteHost host = (RouteHost) target;
                final AudioDeviceInfo preferred = (AudioDeviceInfo) argument;
                final RouteCallback client = (RouteCallback) host.routeCallback;
                if (client != null) {
                    AudioRouteState state = (AudioRouteState) ((ResultCallback) host.resultCallback).routeState;
                    RouteHandle route = state.route;
                    // Reapplying an equal device would rebuild the route for no change, so the
                    // build is skipped when the device is the same or when there is no route yet.
                    if (route != null && !preferred.equals(route.device)) {
                        route.device = preferred;
                        route.apply(RouteBuilder.build(route.context, route.config, preferred));
                    }
                }
                break;
            }
            case 6: {
                final JobInfoSchedulerService service = (JobInfoSchedulerService) target;
                final JobParameters job = (JobParameters) argument;
                // Passing false tells the job scheduler that the work is done and that this job
                // need not be rescheduled.
                service.jobFinished(job, false);
                break;
            }
            case 7: {
                final AccountActivity act = (AccountActivity) target;
                final String row = (String) argument;
                // The loading flag is cleared even when the activity is gone, so a later attempt
                // is not blocked by a stale flag.
                act.loading = false;
                // Starting an activity from a destroyed one is skipped, so a task that arrives
                // after the screen closes only clears the flag.
                if (!act.isDestroyed()) {
                    act.startActivity(new Intent(act, UsersListActivity.class).putExtra("nexa_row", row));
                }
                break;
            }
            case 8: {
                final ResponseHandler task = (ResponseHandler) target;
                final JSONObject json = (JSONObject) argument;
                task.handleJson(json);
                break;
            }
            case 9: {
                final ResponseHandler task = (ResponseHandler) target;
                final String text = (String) argument;
                task.handleText(text);
                break;
            }
            case 10: {
                final ActivityHandler task = (ActivityHandler) target;
                final Activity activity = (Activity) argument;
                task.handleActivity(activity);
                break;
            }
            case 11: {
                // Fade the overlay out, then run the end action.
                final ExoPlayerActivity act = (ExoPlayerActivity) target;
                final FadeOutAction endAction = (FadeOutAction) argument;
                act.lockOverlayContent.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(endAction)
                        .start();
                break;
            }
            case 12: {
                final ExoPlayerLiveActivity act = (ExoPlayerLiveActivity) target;
                final ExoPlayerLiveRunnable endAction = (ExoPlayerLiveRunnable) argument;
                act.lockOverlayContent.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(endAction)
                        .start();
                break;
            }
            case 13: {
                final ScheduledTask task = (ScheduledTask) target;
                final FrameInfo runnable = (FrameInfo) argument;
                TaskScheduler scheduler = task.scheduler;
                // When the scheduler has no active users or the task was released, nothing is
                // created and the task is not added to the pending list.
                if (scheduler.activeCount == 0 || task.released) {
                    break;
                }
                Looper looper = scheduler.looper;
                task.handle = scheduler.createTask(looper, task.messageId, runnable, false);
                scheduler.pending.add(task);
                break;
            }
            case 14: {
                final EpisodeAdapter adapter = (EpisodeAdapter) target;
                final EpisodeViewHolder holder = (EpisodeViewHolder) argument;
                // An empty or null value shows the placeholder without starting a load.
                final String imageUrl = adapter.seriesId;

                if (TextUtils.isEmpty(imageUrl)) {
                    holder.poster.setImageResource(R.drawable.placeholder_horizontal);
                } else {
                    ImageRequest request = ImageLoader.getInstance().load(imageUrl);
                    // The image is decoded at 450 by 300 and center cropped, so the poster fills
                    // the horizontal slot without stretching.
                    request.data.resize(450, 300);
                    request.centerCrop();
                    request.placeholder(R.drawable.placeholder_horizontal);
                    request.fallback(R.drawable.placeholder_horizontal);
                    request.into(holder.poster, null);
                }
                break;
            }
            case 15: {
                final ResourceTask task = (ResourceTask) target;
                final ResourceRequest request = (ResourceRequest) argument;
                ResourceHolder drainer = (ResourceHolder) task.dispatcher.target;
                // The loader is looked up by the request URI; the entry must already be in the
                // store, because a missing entry would give null here.
                Loader loader = (Loader) drainer.store.entries.get(request.uri);
                loader.setReady(true);
                break;
            }
            case 16: {
                // Fetch the payment config; on any failure the default state is kept.
                final Context appContext = (Context) target;
                final ClickListener listener = (ClickListener) argument;
                // The state starts as enabled, so a non-200 reply, a parse failure or a network
                // error all leave payments enabled.
                LoadingState state = new LoadingState(true);
                HttpURLConnection payConfigUrlConnection = null;
                try {
                    StringBuilder payConfigUrl = new StringBuilder();
                    payConfigUrl
                            .append("https://config-host.example/payment_config.php?platform=")
                            .append(URLEncoder.encode("tv", "UTF-8"));
                    payConfigUrlConnection = (HttpURLConnection) new URL(payConfigUrl.toString()).openConnection();
                    payConfigUrlConnection.setRequestMethod("GET");
                    // Each timeout is 8000 ms, so a stalled connect and a stalled read are each
                    // bounded at 8 seconds.
                    payConfigUrlConnection.setConnectTimeout(8000);
                    payConfigUrlConnection.setReadTimeout(8000);
                    if (payConfigUrlConnection.getResponseCode() == 200) {
                        String payConfig = JsonUtil.readStream(payConfigUrlConnection.getInputStream());
                        JSONObject payJson = new JSONObject(payConfig);
                        JSONObject payments = payJson.optJSONObject("tv");
                        // When the reply has no "tv" object, the top-level object is read as the
                        // payment settings.
                        if (payments == null) payments = payJson;
                        boolean enabled = JsonUtil.getBoolean(payments, "payments_enabled", true);
                        boolean googleOn = JsonUtil.getBoolean(payments, "google_play_enabled", true);
                        // These reads do not change the result; only the "payments_enabled" value
                        // reaches the state.
                        JsonUtil.getBoolean(payments, "google_payment", googleOn);
                        boolean stripeOn = JsonUtil.getBoolean(payments, "stripe_enabled", true);
                        JsonUtil.getBoolean(payments, "stripe_payment", stripeOn);
                        state = new LoadingState(enabled);
                    }
                } catch (Exception e) {
                    String detail = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                    ToastHelper.showToast(appContext, "Payment config fetch failed: " + detail);
                } finally {
                    // The connection is released on every path, including a failed connect or
                    // read.
                    if (payConfigUrlConnection != null) {
                        payConfigUrlConnection.disconnect();
                    }
                }
                // Apply the result on the main thread.
                BaseActivity activity = (BaseActivity) listener.target;
                String token = (String) listener.argument;
                // Posting to the decor view carries the result back to the main thread, since this
                // fetch blocks and cannot run there.
                activity.getWindow().getDecorView().post(
                        new PaymentConfigRunnable(state, activity, token, 11));
                break;
            }
            case 17: {
                final Loader loader = (Loader) target;
                final Uri url = (Uri) argument;
                loader.paused = false;
                loader.start(url);
                break;
            }
            case 18: {
                final Player session = (Player) target;
                final PlayerAction action = (PlayerAction) argument;
                action.invoke(session.getUnit());
                break;
            }
            case 19: {
                // Attach the controller to the session and take a snapshot of its state.
                final Player session = (Player) target;
                final PlayerControl controller = (PlayerControl) argument;
                SessionState sessionState = session.sessionState;
                // The controller and bridge are stored on the session before connecting, so
                // callbacks arriving during connect can already find them.
                session.control = controller;
                ControlBridge listener = new ControlBridge(session, controller);
                controller.addListener(listener);
                session.bridge = listener;
                try {
                    sessionState.service.connect(0, controller);
                } catch (RemoteException e) {
                    Logger.error("MediaSessionImpl", "Exception in using media1 API", e);
                }
                ((SessionContainer) sessionState.holder.value).mediaSession.setActive(true);
                // For each field behind a feature check, the value is read only when the
                // controller supports that feature; otherwise an empty or neutral default is used,
                // such as a volume of 1f or a device volume of 0.
                session.delayed = new DelayedSeriesRunnable(
                        controller.getMediaItemCount(),
                        0,
                        controller.getCurrentMediaItemIndex(),
                        controller.getCurrentPosition(),
                        controller.getCurrentPosition(),
                        0,
                        controller.getPlaybackParameters(),
                        controller.getRepeatMode(),
                        controller.getShuffleModeEnabled(),
                        controller.getPlaybackState(),
                        controller.getPlayerError(),
                        0,
                        controller.supportsFeature(18)
                                ? controller.getCurrentMediaItem() : PlayerMediaItem.EMPTY,
                        controller.supportsFeature(22)
                                ? controller.getVolume() : 1f,
                        1f,
                        controller.supportsFeature(21)
                                ? controller.getAudioAttributes() : PlayerEvents.DEFAULT,
                        0,
                        controller.supportsFeature(28)
                                ? controller.getCurrentTracks() : PlayerTracks.EMPTY,
                        controller.getPlayWhenReady(),
                        controller.supportsFeature(23)
                                ? controller.getDeviceVolume() : 0,
                        controller.supportsFeature(23)
                                && controller.isDeviceMuted(),
                        controller.getDuration(),
                        1,
                        controller.getSeekBackIncrement(),
                        controller.getContentBufferedPosition(),
                        controller.getMaxSeekToPreviousPosition(),
                        controller.getTotalBufferedDuration(),
                        controller.getPlaybackSuppressionReason(),
                        controller.isPlayingAd(),
                        controller.getVideoSize(),
                        controller.getSurfaceSize(),
                        controller.supportsFeature(30)
                                ? controller.getPlaylistMetadata() : PlayerPlaybackState.EMPTY,
                        controller.getCurrentManifest());
                session.attachControl(controller.getSessionId());
                break;
            }
            case 20: {
                final Runnable action = (Runnable) argument;
                action.run();
                break;
            }
            case 21: {
                // Reply to a custom command over the ResultReceiver once its result is known.
                final UnitObject unit = (UnitObject) target;
                final ResultReceiver receiver = (ResultReceiver) argument;
                SessionResult result;
                try {
                    result = (SessionResult) unit.get();
                    // A null result is turned into an exception here, so the receiver is never
                    // sent a missing result.
                    Checks.checkNotNull(result, "SessionResult must not be null");
                } catch (CancellationException e) {
                    Logger.warn("MediaSessionLegacyStub", "Custom command cancelled", e);
                    // A cancelled command replies with code 1, and a failed or interrupted one
                    // replies with code -1, so the receiver always gets exactly one reply.
                    result = new SessionResult(1);
                } catch (ExecutionException | InterruptedException e) {
                    Logger.warn("MediaSessionLegacyStub", "Custom command failed", e);
                    result = new SessionResult(-1);
                }
                receiver.send(result.resultCode, result.extras);
                break;
            }
            case 22: {
                final PlayerUtil util = (PlayerUtil) target;
                final SessionMessage message = (SessionMessage) argument;
                RouteHost host = util.routeHost;
                Callback session = host.findSession(((ControllerMessage) message).controllerKey);
                // An unknown controller key finds no session, and the message is then dropped.
                if (session != null) {
                    host.attachSession(session);
                }
                break;
            }
            case 23: {
                final PlayerUtil util = (PlayerUtil) target;
                final Callback session = (Callback) argument;
                util.routeHost.removeSession(session);
                break;
            }
            case 24: {
                // Broadcast to all listeners.
                final EventDispatcher dispatcher = (EventDispatcher) target;
                final ActionEvent event = (ActionEvent) argument;
                VideoViewHost host = dispatcher.host;
                Iterator<Listener> it = host.getListeners().iterator();
                while (it.hasNext()) {
                    Listener l = it.next();
                    l.onAction(host.getInstance(), event);
                }
                break;
            }
            case 25: {
                // Broadcast to all listeners.
                final EventDispatcher dispatcher = (EventDispatcher) target;
                final SelectEvent event = (SelectEvent) argument;
                VideoViewHost host = dispatcher.host;
                Iterator<Listener> it = host.getListeners().iterator();
                while (it.hasNext()) {
                    Listener l = it.next();
                    l.onSelect(host.getInstance(), event);
                }
                break;
            }
            case 26: {
                // Broadcast to all listeners.
                final EventDispatcher dispatcher = (EventDispatcher) target;
                final String error = (String) argument;
                VideoViewHost host = dispatcher.host;
                Iterator<Listener> it = host.getListeners().iterator();
                while (it.hasNext()) {
                    Listener l = it.next();
                    l.onError(host.getInstance(), error);
                }
                break;
            }
            case 27: {
                // Broadcast to all listeners.
                final EventDispatcher dispatcher = (EventDispatcher) target;
                final ItemEvent event = (ItemEvent) argument;
                VideoViewHost host = dispatcher.host;
                Iterator<Listener> it = host.getListeners().iterator();
                while (it.hasNext()) {
                    Listener l = it.next();
                    l.onItem(host.getInstance(), event);
                }
                break;
            }
            case 28: {
                // Broadcast to all listeners.
                final EventDispatcher dispatcher = (EventDispatcher) target;
                final GenericEvent event = (GenericEvent) argument;
                VideoViewHost host = dispatcher.host;
                Iterator<Listener> it = host.getListeners().iterator();
                while (it.hasNext()) {
                    Listener l = it.next();
                    l.onEvent(host.getInstance(), event);
                }
                break;
            }
            default: {
                final Activity act = (Activity) target;
                final ActivityCallback callback = (ActivityCallback) argument;
                new CatalogCache(act).clearAll();
                // The returned context is not used.
                act.getApplicationContext();
                SharedPreferences.Editor prefs = act
                        .getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", 0)
                        .edit();
                // Each date is cleared and saved on its own with apply(); the saves are
                // asynchronous, so the callback can run before they reach storage.
                prefs.putString("date_tv", "");
                prefs.apply();
                prefs.putString("date_movies", "");
                prefs.apply();
                prefs.putString("date_series", "");
                prefs.apply();
                callback.onComplete();
                break;
            }
        }
    }
}
