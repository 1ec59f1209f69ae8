/*
 * Fetches the credentials tied to a device or an activation code and acts on them for one of two
 * screens, chosen by host.kind. doInBackground posts the multipart params to the backend and turns
 * each reply entry that lacks a success key into a Credentials object in codes. onPostExecute
 * reads that list on the UI thread: with kind 11 the first entry starts a LoginTask for
 * SignInCodeActivity, and with any other kind the whole list fills the device list of
 * SignInDeviceActivity. host.target must match the kind, since each branch casts it to a fixed
 * activity type and a mismatch throws ClassCastException.
 */
package app.tasks;

import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.account.ActivityCallback;

import app.handlers.DispatchListener;
import app.handlers.SignInCodeCallback;

import app.ui.CategoryAdapter;

import app.text.AppUtils;
import app.text.BackgroundTask;

import device.DeviceUtils;

import errors.ServerErrorHandler;


import model.Credentials;

import network.NetworkUtils;

import java.util.ArrayList;

import lantevik.streambox.activity.SignInCodeActivity;
import lantevik.streambox.activity.SignInDeviceActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MultipartBody;

/**
 * Loads the accounts registered for a device or an activation code into {@link #codes}.
 */
public final class DeviceCodeTask extends BackgroundTask {

    public final DispatchListener host;
    public final MultipartBody params;
    /**
     * Filled only by doInBackground, in reply order; entries added before a parse exception
     * remain, but onPostExecute does not read the list when the result is "0".
     */
    public final ArrayList<Credentials> codes = new ArrayList<>();

    public DeviceCodeTask(DispatchListener host, MultipartBody params) {
        this.host = host;
        this.params = params;
    }

    @Override
    public final Object doInBackground() {
        try {
            JSONObject json = new JSONObject(AppUtils.postRequest(System.getProperty("backend.api.url", "https://backend.example/streambox/api"), params));
            JSONArray android = json.getJSONArray("LANTEVIK_APP");
            for (int i = 0; i < android.length(); i++) {
                JSONObject c = android.getJSONObject(i);
                if (!c.has("success")) {
                    // The id, and device_id or activation_code when present, are read but not
                    // kept; a missing id or user field throws and makes the result "0".
                    c.getString("id");
                    String userType = c.getString("user_type");
                    String userName = c.getString("user_name");
                    String userPassword = c.getString("user_password");
                    String dnsBase = c.getString("dns_base");
                    if (c.has("device_id")) {
                        c.getString("device_id");
                    } else if (c.has("activation_code")) {
                        c.getString("activation_code");
                    }

                    Credentials groupItems = new Credentials(userType, userName, userPassword, dnsBase);
                    codes.add(groupItems);
                } else {
                    // Entries with success carry only a message and add nothing, so a reply made
                    // only of them succeeds with an empty list.
                    c.getString("success");
                    c.getString("MSG");
                }
            }

            return "1";
        } catch (Exception ignored) {
            return "0";
        }
    }

    @Override
    public final void onPreExecute()  {
        host.onStart();
    }

    @Override
    public final void onPostExecute(Object result) {
        String resultString = (String) result;
        switch (host.kind) {
            case 11 -> {
                final SignInCodeActivity activity = (SignInCodeActivity) host.target;
                ArrayList<Credentials> codes = this.codes;
                if (activity.isFinishing()){
                    return;
                }
                activity.progressDialog.dismiss();

                if (resultString.equals("1")) {
                    // An empty list after a successful call means the code matched no account, for
                    // example a reply holding a single success entry.
                    if (codes.isEmpty()) {
                        ServerErrorHandler.showError(activity, activity.getString(R.string.err_activation_code_incorrect), false);
                        return;
                    }
                    // Only the first match is used; any later entries are ignored.
                    Credentials groupItems = codes.get(0);
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, activity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LoginTask loginTask = new LoginTask(
                            new SignInCodeCallback(activity, groupItems), groupItems.serverUrl,
                            AppUtils.buildCredentialsForm(groupItems.userName, groupItems.password)
                    );
                    loginTask.execute();
                } else {
                    ServerErrorHandler.showError(activity, activity.getString(R.string.err_server_not_connected), false);
                }
            }
            default -> {
                final SignInDeviceActivity activity = (SignInDeviceActivity) host.target;
                ArrayList<Credentials> codes = this.codes;
                if (activity.isFinishing()){
                    return;
                }

                // Unlike the code branch, this path dismisses no progress dialog, and every
                // outcome ends in updateEmptyState.
                if (resultString.equals("1")) {
                    if (codes.isEmpty()) {
                        activity.updateEmptyState();
                    } else {
                        // Appends to the activity's existing items rather than replacing them, and
                        // the adapter is built over that same shared list.
                        activity.deviceItems.addAll(codes);
                        CategoryAdapter deviceAdapter = new CategoryAdapter(
                                activity, activity.deviceItems,
                                new ActivityCallback(activity, 15), 3
                        );
                        activity.deviceList.setAdapter(deviceAdapter);
                        if (DeviceUtils.isTvDevice(activity)) {
                            activity.deviceList.requestFocus();
                        }
                        activity.updateEmptyState();
                    }
                } else {
                    ServerErrorHandler.showError(activity, activity.getString(R.string.err_server_not_connected), false);
                    activity.updateEmptyState();
                }
            }
        }
    }
}
