package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import app.handlers.LoginTask2;
import app.handlers.WindowInsetsApplier;
import app.tasks.LoginTask;
import callbacks.ErrorCallback;
import errors.ServerErrorHandler;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import login.LoginParams;
import model.AppSettings;
import model.PlaylistInfo;
import network.NetworkUtils;
import ui.LoadingDialog;

/**
 * Signs in with a panel "get" link (http://host:port/get.php?username=U&password=P&type=...),
 * typed in or passed as the intent's data: the server, user name and password are taken from the
 * link, checked against player_api.php (app.tasks.LoginTask), and on success LoginTask2 saves
 * the account as a new playlist and opens the home screen.
 */
public class GetActivity extends BaseActivity {

    public PrefsManager prefs;
    public StreamDatabaseHelper dbHelper;
    public LoadingDialog progressDialog;
    public EditText linkField;
    public String serverUrl = "";
    public String userName = "";
    /**
     * These three fields are set only after the link passes every check, so the login callback
     * sees the values of the last request that was sent.
     */
    public String password = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        prefs = new PrefsManager(this);
        dbHelper = new StreamDatabaseHelper(this);
        progressDialog = new LoadingDialog(this, false);
        linkField = findViewById(R.id.et_get_link);
        findViewById(R.id.btn_get_login).setOnClickListener(v -> attemptLogin());

        // A link handed over by another app is filled in and tried at once.
        Uri data = getIntent().getData();
        if (data != null) {
            linkField.setText(data.toString());
            attemptLogin();
        }
    }

    /** Reads server, username and password from the link and starts the panel login. */
    public final void attemptLogin() {
        // Spaces are removed everywhere, not only at the ends: "...username=a b" becomes
        // "...username=ab".
        String link = linkField.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(link)) {
            linkField.setError(getString(R.string.media2_err_get_link));
            linkField.requestFocus();
            return;
        }
        Uri uri = Uri.parse(link);
        String user = uri.getQueryParameter("username");
        String pass = uri.getQueryParameter("password");
        // The link needs a scheme, an authority and a non-empty username and password. Any other
        // query parameter, such as type, is not read.
        if (uri.getScheme() == null || uri.getAuthority() == null || TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
            linkField.setError(getString(R.string.media2_err_get_link));
            linkField.requestFocus();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), false);
            return;
        }
        serverUrl = uri.getScheme() + "://" + uri.getAuthority();
        userName = user;
        password = pass;
        // The server comes from the link, and the credentials travel as a form built from the
        // parsed values.
        new LoginTask(loginCallback, serverUrl, app.text.AppUtils.buildCredentialsForm(userName, password)).execute();
    }

    /**
     * The login result. A separate callback, because ErrorCallback.onStart would otherwise
     * override the activity's lifecycle onStart.
     */
    public final ErrorCallback loginCallback = new ErrorCallback() {
        @Override
        public void onStart() {
            progressDialog.show();
        }

        @Override
        public void onEnd(String status, PlaylistInfo playlistInfo, AppSettings appSettings, String allowedFormats) {
            // A result that arrives after the screen has started closing is dropped, since the
            // dialog and LoginTask2 both use this activity.
            if (isFinishing()) {
                return;
            }
            progressDialog.dismiss();
            // "1".equals also copes with a null status; every status other than "1" shows the
            // login error.
            if ("1".equals(status)) {
                // A plain panel login, like SignInActivity without the XUI switch; LoginTask2
                // saves the account and opens the home screen of this login type.
                prefs.setLoginType("stream");
                LoginParams params = new LoginParams(GetActivity.this, null, userName, password, serverUrl, "stream");
                // A null allowedFormats is passed on as "".
                new LoginTask2(params, "stream", playlistInfo, appSettings, allowedFormats == null ? "" : allowedFormats).execute();
            } else {
                ServerErrorHandler.showError(GetActivity.this, getString(R.string.err_login_not_incorrect), false);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only while it shows; each reference may still be null.
        if (progressDialog != null && progressDialog.dialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
