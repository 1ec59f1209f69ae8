/*
 * Click handler shared by two lists, chosen by mode: mode 0 starts playback of a single stream,
 * and any other mode signs in with stored device credentials. Both paths reach their activity
 * through the adapter's listener, cast to ActivityCallback, whose target is the hosting activity.
 * Both read the entry from that activity's own list at the position given to the constructor. Each
 * path first checks connectivity with NetworkUtils and only reports an error when offline.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import network.NetworkUtils;
import app.account.ActivityCallback;
import app.handlers.SignInDeviceCallback;
import app.tasks.LoginTask;
import com.nexasystems.iptvplayer.R;
import app.text.AppUtils;
import model.Credentials;
import model.SingleStream;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.SignInDeviceActivity;
import lantevik.streambox.activity.SingleStreamActivity;
import errors.ServerErrorHandler;


import okhttp3.RequestBody;

public final class RowClickListener implements View.OnClickListener {

    public final int mode;
    public final RecyclerView.Adapter owner;
    public final RecyclerView.ViewHolder holder;
    /**
     * Index into the activity's streamItems or deviceItems list, fixed when the listener is
     * created.
     */
    public final int position;

    public RowClickListener(RecyclerView.Adapter owner, RecyclerView.ViewHolder holder, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // Requires owner to be a StreamAdapter, holder a SingleStreamHolder and the
                // callback target a SingleStreamActivity; otherwise these casts throw
                // ClassCastException.
                StreamAdapter adapter = (StreamAdapter) owner;
                SingleStreamHolder streamHolder = (SingleStreamHolder) holder;
                int position = streamHolder.getBindingAdapterPosition();

                ActivityCallback callback = (ActivityCallback) adapter.listener;
                SingleStream item = (SingleStream) adapter.items.get(position);
                SingleStreamActivity activity = (SingleStreamActivity) callback.target;
                int savedPosition = SingleStreamActivity.defaultValue;

                if (!NetworkUtils.isConnected(activity)) {
                    ServerErrorHandler.showMessage(activity, activity.getString(R.string.err_internet_not_connected), false);
                } else {
                    activity.getApplicationContext();
                    // Stores "single_stream" as the login type before the player starts. apply()
                    // writes it asynchronously.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", 0).edit();
                    editor.putString("login_type", "single_stream");
                    editor.apply();
                    // The player receives player_type "single" plus the stream's name and URL as
                    // extras.
                    Intent intent = new Intent(activity, ExoPlayerActivity.class);
                    intent.putExtra("player_type", "single");
                    intent.putExtra("video_name", ((SingleStream) activity.streamItems.get(this.position)).name);
                    intent.putExtra("video_url", ((SingleStream) activity.streamItems.get(this.position)).url);
                    activity.startActivity(intent);
                }
                break;
            }
            default: {
                // Requires a CategoryAdapter, a DeviceViewHolder and a SignInDeviceActivity
                // target, or the casts throw.
                CategoryAdapter adapter = (CategoryAdapter) owner;
                DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                int position = deviceHolder.getBindingAdapterPosition();

                ActivityCallback callback = (ActivityCallback) adapter.listener;
                Credentials item = (Credentials) adapter.items.get(position);
                SignInDeviceActivity activity = (SignInDeviceActivity) callback.target;
                int savedPosition = this.position;
                Credentials creds = (Credentials) activity.deviceItems.get(savedPosition);

                if (!NetworkUtils.isConnected(activity)) {
                    // When offline, this branch shows a short Toast, while the stream branch uses
                    // ServerErrorHandler.
                    Toast.makeText(activity, activity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                } else {
                    SignInDeviceCallback resultCallback = new SignInDeviceCallback(activity, creds);
                    // The user name and password are put into a request body. LoginTask starts
                    // with that body and the credential's server URL, with SignInDeviceCallback as
                    // its result callback.
                    RequestBody form = AppUtils.buildCredentialsForm(creds.userName, creds.password);
                    new LoginTask(resultCallback, creds.serverUrl, form).execute();
                }
                break;
            }
        }
    }
}
