/*
 * Signs in with the account details the backend returns for TrialAccountActivity. doInBackground
 * posts the multipart params to the backend and copies the user type, name, password and DNS base
 * from the reply into its four string fields. onPostExecute then hands those values to a new
 * LoginTask. The progress dialog shown in onPreExecute is dismissed in onPostExecute unless the
 * activity is finishing, and the outcome passes between the two phases as the string "1" or "0".
 */
package app.tasks;

import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.dialogs.WelcomeDialog;

import app.handlers.TrialAccountHolder;

import app.text.AppUtils;
import app.text.BackgroundTask;

import errors.ServerErrorHandler;

import login.LoginParams;

import network.NetworkUtils;

import lantevik.streambox.activity.TrialAccountActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MultipartBody;

/**
 * Logs into the provider using the trial credentials returned by the server.
 */
public final class AccountLoginTask extends BackgroundTask {

    public final TrialAccountHolder holder;
    public final MultipartBody params;
    /**
     * These start empty and are overwritten by each reply entry that has user_type, so with
     * several such entries the last one wins; they stay empty if no entry has it.
     */
    public String userType = "";
    public String userName = "";
    public String userPassword = "";
    public String dnsBase = "";

    public AccountLoginTask(TrialAccountHolder holder, MultipartBody params) {
        this.holder = holder;
        this.params = params;
    }

    @Override
    public final Object doInBackground() {
        try {
            // Any failure here lands in the catch and yields "0", whether it comes from the
            // request, the JSON parse or a getString on a missing key.
            JSONObject json = new JSONObject(AppUtils.postRequest(System.getProperty("backend.api.url", "https://backend.example/streambox/api"), params));
            JSONArray android = json.getJSONArray("LANTEVIK_APP");
            for (int i = 0; i < android.length(); i++) {
                JSONObject c = android.getJSONObject(i);
                if (c.has("user_type")) {
                    userType = c.getString("user_type");
                    userName = c.getString("user_name");
                    userPassword = c.getString("user_password");
                    dnsBase = c.getString("dns_base");
                } else {
                    // These reads keep no value, but getString throws if success or MSG is absent,
                    // which turns the whole call into "0".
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
        holder.activity.progressDialog.show();
    }

    @Override
    public final void onPostExecute(Object result) {
        String resultString = (String) result;
        String userTypeString = this.userType;
        String userNameString = this.userName;
        String userPasswordString = this.userPassword;
        String dnsBaseString = this.dnsBase;

        TrialAccountActivity activity = holder.activity;
        // A finishing activity gets neither the dialog dismissal nor the follow-up login.
        if (activity.isFinishing()){
            return;
        }
        activity.progressDialog.dismiss();

        if (resultString.equals("1")) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, activity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                return;
            }
            WelcomeDialog welcomeDialog = new WelcomeDialog(activity, userNameString);
            LoginParams loginTaskHolder = new LoginParams(activity, welcomeDialog,
                    userNameString, userPasswordString, dnsBaseString, userTypeString
            );
            LoginTask loginTask = new LoginTask(loginTaskHolder, dnsBaseString,
                    AppUtils.buildCredentialsForm(userNameString, userPasswordString)
            );
            loginTask.execute();
        } else {
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_server_not_connected), false);
        }
    }
}
