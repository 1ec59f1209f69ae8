/*
 * Sends callbacks from several sources to the object passed as target: EPG loads, Cast session
 * events, a picked-file result, image loads, login replies, screen choices and speed samples. Each
 * method casts target to the type it expects, and methods shared by several screens also switch on
 * kind. The caller must pair kind and target type correctly, because a wrong pair fails the cast
 * at run time. The handlers for EPG results, login results, the picked video and Cast sessions
 * check isFinishing first, so a reply that arrives after the screen closes changes nothing.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Callback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import callbacks.EpgCallback;
import callbacks.ErrorCallback;
import app.dispatch.TaskRunner;
import app.util.AppHelper;
import app.dialogs.AppDialogs;
import errors.ServerErrorHandler;
import format.FormatUtils;
import model.AppSettings;
import model.EpgItem;
import model.PlaylistInfo;
import lantevik.streambox.activity.EPGOneActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.LocalStorageActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.NetworkSpeedActivity;
import lantevik.streambox.activity.SettingMultiScreenActivity;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.activity.SignInCodeActivity;
import lantevik.streambox.activity.SignInDeviceActivity;
import speedtest.SpeedReport;

/**
 * Listener whose behaviour is chosen by kind; target is a different object in each kind:
 * 0 DownloadActivity (row host), 1 EPGOneActivity and 3 ExoPlayerLiveActivity (EPG loads),
 * 2 ExoPlayerActivity (cast session), 6 MultipleScreenActivity and other kinds
 * SettingMultiScreenActivity (screen layout choice), 10 SignInActivity, 11 SignInCodeActivity and
 * 12 SignInDeviceActivity (login replies), 17 a fallback TaskRunner and 28 a ProgressBar (image
 * loads), LocalStorageActivity (picked video) and NetworkSpeedActivity (speed samples).
 */
public class DispatchListener implements EpgCallback, SessionManagerListener<CastSession>, ActivityResultCallback<ActivityResult>, ErrorCallback, Callback {

    public final int kind;
    public final Object target;

    public DispatchListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    public void onScreenSelected(int pos) {
        switch (kind){
            case 6:
                ((MultipleScreenActivity) target).selectScreen(pos);
                break;
            default:
                SettingMultiScreenActivity settingMultiScreenActivity = (SettingMultiScreenActivity) target;
                SharedPreferences.Editor edit = settingMultiScreenActivity.prefManager.editor;
                // The chosen position is saved under screen_data. apply puts it in the in-memory
                // preferences at once and writes it to disk asynchronously.
                edit.putInt("screen_data", pos);
                edit.apply();
                // The select label is swapped for a progress bar, so the choice shows as in
                // progress during the delay.
                settingMultiScreenActivity.findViewById(R.id.tv_select).setVisibility(View.GONE);
                settingMultiScreenActivity.findViewById(R.id.pb_select).setVisibility(View.VISIBLE);
                // A Handler built with no Looper argument binds to the calling thread's looper, so
                // this must run on a thread that has one, such as the UI thread.
                // ActivityActionRunnable kind 14 runs after 500 ms.
                new Handler().postDelayed(new ActivityActionRunnable(this, 14), 500);
                break;
        }
    }

    public void showNetworkSpeed(SpeedReport report) {
        // Each rate is divided by one million, so 25,000,000 becomes 25.0. The gauge value is the
        // mean of the two, cast to float: a download of 40 and an upload of 10 give 25.0.
        double download = report.downloadRate.doubleValue() / 1000000;
        DecimalFormat decimalFormat = NetworkSpeedActivity.decimalFormat;
        double upload = report.uploadRate.doubleValue() / 1000000;
        NetworkSpeedActivity networkSpeedActivity = ((NetworkSpeedActivity) target);
        // downloadSpeed is stored on the activity before anything is posted. SpeedUpdateRunnable's
        // non-zero kinds read it when they show the result.
        networkSpeedActivity.downloadSpeed = download;
        // runOnUiThread lets this method be called from a worker thread while the view changes
        // still happen on the UI thread.
        networkSpeedActivity.runOnUiThread(new SpeedUpdateRunnable2(this, (float) ((download + upload) / 2.0), upload, download, report));
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        LocalStorageActivity activity = (LocalStorageActivity) target;
        // Only a RESULT_OK reply that carries data, for a screen that is still open, is handled,
        // so a cancelled pick does nothing.
        if (!activity.isFinishing() && result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent resultData = result.getData();
            if (resultData != null) {
                Uri data = resultData.getData();
                String realPathFromURI;
                try {
                    // The picked content URI is resolved through the content resolver to a file
                    // path taken from its _data column. If the query returns no cursor, the URI's
                    // own path is used instead.
                    Cursor cursor = activity.getContentResolver().query(data, null, null, null, null);
                    if (cursor == null) {
                        realPathFromURI = data.getPath();
                    } else {
                        cursor.moveToFirst();
                        realPathFromURI = cursor.getString(cursor.getColumnIndex("_data"));
                        cursor.close();
                    }
                } catch (Exception e) {
                    // Any exception from the query or the column read leaves the path null and
                    // shows a toast, so no player is opened.
                    realPathFromURI = null;
                    Toast.makeText(activity, "Unable to open the selected video", Toast.LENGTH_SHORT).show();
                }
                if (realPathFromURI != null) {
                    // The path is passed to ExoPlayerActivity as a local video under the fixed
                    // name "video".
                    Intent intent = new Intent(activity, ExoPlayerActivity.class);
                    intent.putExtra("player_type", "local");
                    intent.putExtra("video_name", "video");
                    intent.putExtra("video_url", realPathFromURI);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // On failure, kind 17 runs the TaskRunner held as target. Other kinds hide the bar and
        // close the shared AppDialogs dialog.
        switch (kind) {
            case 17:
                ((TaskRunner) target).run();
                break;
            default:
                ((ProgressBar) target).setVisibility(View.GONE);
                AppDialogs.dismissDialog();
                break;
        }
    }

    @Override
    public void onEnd(ArrayList arrayList) {
        switch (kind) {
            case 1:
                EPGOneActivity epgOneActivity = ((EPGOneActivity) target);
                if (!epgOneActivity.isFinishing()) {
                    epgOneActivity.progressBar.setVisibility(View.GONE);
                    // An empty result reaches setEpgList as null rather than as the empty list.
                    if (!arrayList.isEmpty()) {
                        EPGOneActivity.setEpgList(epgOneActivity, arrayList);
                    } else {
                        EPGOneActivity.setEpgList(epgOneActivity, null);
                    }
                }
                break;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = ((ExoPlayerLiveActivity) target);
                // Only the first EPG item is shown: its title, and a "start - end" range formatted
                // by the session's isTimeFormat flag. An empty list leaves the bar hidden, as
                // onStart kind 3 left it.
                if (!exoPlayerLiveActivity.isFinishing() && !arrayList.isEmpty()) {
                    exoPlayerLiveActivity.epgTitleText.setText(AppHelper.formatTitle(((EpgItem) arrayList.get(0)).title));
                    exoPlayerLiveActivity.epgTimeText.setText(FormatUtils.formatTime(((EpgItem) arrayList.get(0)).start, exoPlayerLiveActivity.userSession.isTimeFormat()) + " - " + FormatUtils.formatTime(((EpgItem) arrayList.get(0)).end, exoPlayerLiveActivity.userSession.isTimeFormat()));
                    exoPlayerLiveActivity.epgLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onSuccess() {
        // Kind 17 does nothing on a successful load. Other kinds hide the ProgressBar once the
        // image is loaded.
        switch (kind) {
            case 17:
                break;
            default:
                ((ProgressBar) target).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        CastSession castSessions = session;
        ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) target;
        if (exoPlayerActivity.isFinishing()) {
            return;
        }
        // Dropping the stored session means later code on the activity sees no active Cast
        // session.
        exoPlayerActivity.castSession = null;
    }

    /**
     * The Cast lifecycle steps other than started, resumed and ended leave the activity unchanged.
     */
    @Override
    public void onSessionEnding(CastSession session) {
        CastSession castSessions = session;
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
        CastSession castSessions = session;
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        CastSession castSessions = session;
        ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) target;
        if (exoPlayerActivity.isFinishing()) {
            return;
        }
        exoPlayerActivity.castSession = castSessions;
        // Media is handed to the Cast device again only when the resume follows a suspension. A
        // plain resume just records the session.
        if (wasSuspended) {
            ExoPlayer exoPlayer = exoPlayerActivity.player;
            // Local playback is paused before casting, so local and cast playback do not run at
            // the same time.
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                exoPlayerActivity.player.setPlayWhenReady(false);
            }
            exoPlayerActivity.castCurrentMedia();
        }
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
        CastSession castSessions = session;
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        CastSession castSessions = session;
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        CastSession castSessions = session;
        ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) target;
        if (exoPlayerActivity.isFinishing()) {
            return;
        }
        // Once the screen passes the isFinishing check, a newly started session takes over: it is
        // stored, local playback is paused if running, and the current media is cast.
        exoPlayerActivity.castSession = castSessions;
        ExoPlayer exoPlayer = exoPlayerActivity.player;
        if (exoPlayer != null && exoPlayer.isPlaying()) {
            exoPlayerActivity.player.setPlayWhenReady(false);
        }
        exoPlayerActivity.castCurrentMedia();
    }

    @Override
    public void onSessionStarting(CastSession session) {
        CastSession castSessions = session;
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
        CastSession castSessions = session;
    }

    @Override
    public void onStart() {
        switch (kind) {
            case 1:
                ((EPGOneActivity) target).progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) target;
                exoPlayerLiveActivity.epgLayout.setVisibility(View.GONE);
                exoPlayerLiveActivity.epgTitleText.setText("");
                exoPlayerLiveActivity.epgTimeText.setText("");
                break;
            case 10:
                SignInActivity signInActivity = (SignInActivity) target;
                int value = SignInActivity.defaultValue;
                // Kind 10 calls setLoading(false) before showing the dialog, and onEnd calls
                // setLoading(true) on a failed login, so the two calls bracket one attempt.
                signInActivity.setLoading(false);
                signInActivity.progressDialog.show();
                break;
            case 11:
                ((SignInCodeActivity) target).progressDialog.show();
                break;
            default:
                SignInDeviceActivity signInDeviceActivity = (SignInDeviceActivity) target;
                // The spinner replaces the list only while deviceItems is empty, which is the
                // first load. A refresh with devices already listed keeps the list visible.
                if (signInDeviceActivity.deviceItems.isEmpty()) {
                    signInDeviceActivity.deviceList.setVisibility(View.GONE);
                    signInDeviceActivity.progressBar.setVisibility(View.VISIBLE);
                    signInDeviceActivity.emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onEnd(String status, PlaylistInfo userInfo, AppSettings appSettings, String data) {
        SignInActivity signInActivity = (SignInActivity) target;
        if (signInActivity.isFinishing()) {
            return;
        }
        // The progress dialog shown by onStart kind 10 is dismissed before either outcome.
        signInActivity.progressDialog.dismiss();
        // Status "1" means the login reply succeeded. The form values are read again and passed to
        // SignInTask together with the returned user info, settings and data.
        if (status.equals("1")) {
            String userName = signInActivity.userNameField.getText().toString();
            String password = signInActivity.passwordField.getText().toString();
            // Every space is removed from the URL, so "my host:8080" becomes "myhost:8080". The
            // name and password are used as typed.
            String url = signInActivity.urlField.getText().toString().replace(" ", "");
            boolean isChecked = signInActivity.isNotFromStream;
            new SignInTask(signInActivity, userName, password, url, isChecked, userInfo, appSettings, data).execute();
            return;
        }
        // Any other status reverses the earlier setLoading(false) with setLoading(true) and shows
        // the incorrect-login message.
        signInActivity.setLoading(true);
        ServerErrorHandler.showError(signInActivity, signInActivity.getString(R.string.err_login_not_incorrect), false);
    }
}
