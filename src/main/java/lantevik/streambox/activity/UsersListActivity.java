/*
 * Shows the saved users as a horizontal list in landscape, loaded by UsersListLoadTask into the
 * public users list. loginUser and requestUserAction each check the network first. With a
 * connection they start a login or a playlist import that reports to a callback holding this
 * activity and a WelcomeDialog; without one they show the no-internet error. updateListVisibility
 * shows or hides the list from its current contents.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import java.util.ArrayList;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.handlers.ActionClickListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.UsersListImportCallback;
import app.handlers.UsersListLoadTask;
import app.handlers.UsersListLoginCallback;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import app.dialogs.AppDialogs;
import app.dialogs.WelcomeDialog;

import androidx.core.view.ViewCompat;

import app.tasks.LoginTask;
import app.tasks.PlaylistImporter;

import model.Playlist;

import errors.ServerErrorHandler;

import network.NetworkUtils;

import okhttp3.RequestBody;

import device.DeviceUtils;

import base.BaseActivity;

public class UsersListActivity extends BaseActivity {

    public PrefsManager prefManager;
    public StreamDatabaseHelper dbHelper;
    public RecyclerView userList;
    public ArrayList users;
    public static final int defaultValue = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_users_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Force landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(23));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        prefManager = new PrefsManager(this);
        dbHelper = new StreamDatabaseHelper(this);

        users = new ArrayList<>();

        findViewById(R.id.btn_user_add).setOnClickListener(new ActionClickListener(this, 14));

        userList = findViewById(R.id.rv);
        // Users scroll sideways in a single row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        userList.setLayoutManager(layoutManager);
        userList.setItemAnimator(new DefaultItemAnimator());

        // Loading starts after the list view, its layout manager and the empty users list exist.
        new UsersListLoadTask(this).execute();

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button press
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The key-down is consumed without calling super, so this back key opens the exit
            // dialog instead of the finishing callback.
            AppDialogs.showExitDialog(this);
            return true; // Consume the event so that the default back press behavior does not occur
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the playlist's user name and password as a form to the playlist's own URL.
     * UsersListLoginCallback receives the playlist and a WelcomeDialog titled with its name.
     */
    public void loginUser(Playlist playlist) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            WelcomeDialog welcomeDialog = new WelcomeDialog(this, playlist.name);
            String apiUrl = playlist.url;
            RequestBody dataString = app.text.AppUtils.buildCredentialsForm(playlist.userName, playlist.password);
            new LoginTask(
                    new UsersListLoginCallback(this, welcomeDialog, playlist),
                    apiUrl,
                    dataString
            ).execute();
        } else {
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), false);
        }
    }

    /**
     * Imports from serverUrl with the importer's flag set to false. UsersListImportCallback gets a
     * WelcomeDialog titled with the given user.
     */
    public void requestUserAction(String user, String serverUrl) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            WelcomeDialog welcomeDialog = new WelcomeDialog(this, user);
            new PlaylistImporter(this, false, serverUrl, new UsersListImportCallback(this, welcomeDialog, user)).execute();
        } else {
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), false);
        }
    }

    /**
     * An empty list is hidden. A non-empty list is shown and, on a TV, given focus so the remote
     * can move through the users.
     */
    public void updateListVisibility() {
        if (users.isEmpty()) {
            userList.setVisibility(View.GONE);
        } else {
            userList.setVisibility(View.VISIBLE);
            if (DeviceUtils.isTvDevice(this)) {
                userList.requestFocus();
            }
        }
    }

}
