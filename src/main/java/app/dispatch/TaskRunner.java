/*
 * Every branch casts target and argument to the types its kind expects, so a creator that pairs a
 * kind with other objects makes run throw ClassCastException. Most branches hand their objects
 * straight to an activity, callback or view, while kind 16 makes a blocking HTTP request and then
 * posts its outcome as a BackgroundTask onto an activity's view queue. Android rejects network
 * calls on the main thread, so kind 16 must run on a worker thread; there the request fails into
 * the catch block instead.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.account.AccountCallback;
import app.account.AccountLifecycleCallbacks;

import app.player.events.BackgroundTask;
import app.player.events.LoadingState;

import app.ui.EpisodeAdapter;
import app.ui.EpisodeViewHolder;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import util.JsonUtil;
import util.ToastHelper;

import lantevik.streambox.account.AccountActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.utils.helper.CatalogCache;

import org.json.JSONObject;

import base.BaseActivity;

import dispatch.ClickListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs one of several small tasks, selected by {@link #type}: 7 opens the users list for an
 * imported account playlist, 8/9 deliver an account API reply to its {@link AccountCallback}, 10
 * runs the periodic account check, 11/12 fade out the player lock overlay, 14 loads an episode
 * image, 16 fetches the payment config, default clears the catalogue cache. (The other kinds
 * folded into this class were library code: media3 analytics, audio routing and session
 * internals, datatransport's JobInfoSchedulerService, the YouTube player bridge; no app code
 * creates them, so they are left out.)
 */
public final class TaskRunner implements Runnable {

    /**
     * Selects the switch branch in run; any value without its own case falls to the cache-clearing
     * default.
     */
    public final int type;
    /**
     * Untyped on purpose: its meaning, and the cast applied to it, depend entirely on type.
     */
    public final Object target;
    public final Object argument;

    public TaskRunner(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type) {
            case 7: {
                final AccountActivity act = (AccountActivity) target;
                final String row = (String) argument;
                // The flag is reset before the destroyed check, so it is cleared even when the
                // activity is already gone.
                act.loading = false;
                // Starting a new screen from a destroyed activity is skipped; the row string is
                // then dropped.
                if (!act.isDestroyed()) {
                    act.startActivity(new Intent(act, UsersListActivity.class).putExtra("nexa_row", row));
                }
                break;
            }
            case 8: {
                final AccountCallback task = (AccountCallback) target;
                final JSONObject json = (JSONObject) argument;
                task.onSuccess(json);
                break;
            }
            case 9: {
                final AccountCallback task = (AccountCallback) target;
                final String text = (String) argument;
                task.onError(text);
                break;
            }
            case 10: {
                final AccountLifecycleCallbacks task = (AccountLifecycleCallbacks) target;
                final Activity activity = (Activity) argument;
                task.checkAccount(activity);
                break;
            }
            case 11: {
                // Fade the overlay out, then run the end action.
                final ExoPlayerActivity act = (ExoPlayerActivity) target;
                final Runnable endAction = (Runnable) argument;
                // The end action runs only when the 200 ms fade finishes normally;
                // ViewPropertyAnimator does not run it if the animation is cancelled.
                act.lockOverlayContent.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(endAction)
                        .start();
                break;
            }
            case 12: {
                final ExoPlayerLiveActivity act = (ExoPlayerLiveActivity) target;
                final Runnable endAction = (Runnable) argument;
                act.lockOverlayContent.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(endAction)
                        .start();
                break;
            }
            case 14: {
                final EpisodeAdapter adapter = (EpisodeAdapter) target;
                final EpisodeViewHolder holder = (EpisodeViewHolder) argument;
                // The image URL comes from the adapter's seriesId field, so every holder bound
                // through this kind loads the same image.
                final String imageUrl = adapter.seriesId;

                // TextUtils.isEmpty treats null and "" alike, so either shows the placeholder
                // without a network load.
                if (TextUtils.isEmpty(imageUrl)) {
                    holder.image.setImageResource(R.drawable.placeholder_horizontal);
                } else {
                    RequestCreator request = Picasso.get().load(imageUrl);
                    // Picasso requires a target size before centerCrop, so resize must stay ahead
                    // of it or the request fails when built.
                    request.resize(450, 300);
                    request.centerCrop();
                    request.placeholder(R.drawable.placeholder_horizontal);
                    request.error(R.drawable.placeholder_horizontal);
                    // No callback is passed, so load success or failure is not reported; a failed
                    // load shows the error drawable.
                    request.into(holder.image, null);
                }
                break;
            }
            case 16: {
                // Fetch the payment config; on any failure the default state is kept.
                final Context appContext = (Context) target;
                final ClickListener listener = (ClickListener) argument;
                // Payments start enabled and this state is replaced only after a 200 reply parses
                // without an exception.
                LoadingState state = new LoadingState(true);
                HttpURLConnection payConfigUrlConnection = null;
                try {
                    StringBuilder payConfigUrl = new StringBuilder();
                    // The config host is read through one setting (system property
                    // payment.config.url) that defaults to the host the app names.
                    payConfigUrl
                            .append(System.getProperty("payment.config.url",
                                    "https://config-host.example/payment_config.php"))
                            .append("?platform=")
                            .append(URLEncoder.encode("tv", "UTF-8"));
                    // The final URL is the configured base followed by "?platform=tv".
                    payConfigUrlConnection = (HttpURLConnection) new URL(payConfigUrl.toString()).openConnection();
                    payConfigUrlConnection.setRequestMethod("GET");
                    // Connect and read each wait at most 8000 ms, after which a
                    // SocketTimeoutException reaches the catch block.
                    payConfigUrlConnection.setConnectTimeout(8000);
                    payConfigUrlConnection.setReadTimeout(8000);
                    // Any other status code keeps the default state and shows no toast.
                    if (payConfigUrlConnection.getResponseCode() == 200) {
                        String payConfig = JsonUtil.readStream(payConfigUrlConnection.getInputStream());
                        JSONObject payJson = new JSONObject(payConfig);
                        // A "tv" sub-object is preferred; without one, the top-level object is
                        // read for the same keys.
                        JSONObject payments = payJson.optJSONObject("tv");
                        if (payments == null) payments = payJson;
                        // True is passed as the fallback for this key.
                        boolean enabled = JsonUtil.getBoolean(payments, "payments_enabled", true);
                        boolean googleOn = JsonUtil.getBoolean(payments, "google_play_enabled", true);
                        JsonUtil.getBoolean(payments, "google_payment", googleOn);
                        boolean stripeOn = JsonUtil.getBoolean(payments, "stripe_enabled", true);
                        JsonUtil.getBoolean(payments, "stripe_payment", stripeOn);
                        // Only payments_enabled reaches the posted state.
                        state = new LoadingState(enabled);
                    }
                } catch (Exception e) {
                    // Some exceptions carry no message, so the class name is shown instead.
                    String detail = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                    ToastHelper.showToast(appContext, "Payment config fetch failed: " + detail);
                } finally {
                    // The connection is released on every path, including non-200 replies and
                    // exceptions.
                    if (payConfigUrlConnection != null) {
                        payConfigUrlConnection.disconnect();
                    }
                }
                // Apply the result on the main thread.
                BaseActivity activity = (BaseActivity) listener.target;
                String token = (String) listener.payload;
                // Posting to the decor view queues the BackgroundTask, kind 11, on the activity's
                // main thread whatever thread ran this branch.
                activity.getWindow().getDecorView().post(
                        new BackgroundTask(state, activity, token, 11));
                break;
            }
            default: {
                final Activity act = (Activity) target;
                // No creator of this kind is in the tree; the callback is run once the cache and
                // dates are cleared.
                final Runnable callback = (Runnable) argument;
                // The catalogue cache is cleared before the stored dates are blanked.
                new CatalogCache(act).clearAll();
                act.getApplicationContext();
                SharedPreferences.Editor prefs = act
                        .getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", 0)
                        .edit();
                // Each apply queues the editor's pending edits for an asynchronous write; after
                // the third, all three date keys hold "".
                prefs.putString("date_tv", "");
                prefs.apply();
                prefs.putString("date_movies", "");
                prefs.apply();
                prefs.putString("date_series", "");
                prefs.apply();
                // The callback runs on the same thread as run, right after the blanks are queued,
                // possibly before they reach disk.
                callback.run();
                break;
            }
        }
    }
}
