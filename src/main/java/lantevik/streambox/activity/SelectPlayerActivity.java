/*
 * Builds a single-column list of sign-in and playback choices once in onCreate and hands it to a
 * click listener and an adapter. The listener and the adapter receive the same list copy, so a
 * tapped position refers to the row drawn there. On TV the list takes focus at once. Back is
 * handled in two places: a back-press callback registered against the activity's lifecycle, and
 * onKeyDown, which routes the BACK key to an exit dialog.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CastAdapter;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.dialogs.AppDialogs;

import dispatch.ClickListener;

import app.handlers.BackPressCallback;
import app.handlers.InsetsPaddingListener;

import model.ProviderLoader;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Landscape picker for the login type; the first two rows come from preference flags, the others
 * are always shown.
 */
public class SelectPlayerActivity extends BaseActivity {

    public static final int DEFAULT_MODE;
    /**
     * isTv is read once in onCreate to decide whether the list takes focus for D-pad input.
     */
    public PrefsManager prefs;
    public boolean isTv;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Layout resource for the screen; the ids looked up in onCreate, theme_bg and rv_list, must
     * exist in it.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.activity_select_player;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate, so the landscape request is in place before the base
        // class runs its own setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(6));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        prefs = new PrefsManager(this);
        isTv = DeviceUtils.isTv(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        RecyclerView rv = findViewById(R.id.rv_list);
        // A one-span grid lays the rows out as a single vertical column.
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        grid.setSpanCount(1);
        rv.setLayoutManager(grid);
        rv.setItemAnimator(new DefaultItemAnimator());

        List<ProviderLoader> features = new ArrayList<>();

        // The preference default is true, so with no stored flag both optional rows appear; with
        // both flags stored as false the list has seven rows instead of nine.
        if (Boolean.TRUE.equals(prefs.prefs.getBoolean("select_xui", true))) {
            features.add(new ProviderLoader(R.drawable.ic_folder_connection, getString(R.string.login_with_xtream_codes), false));
        }
        if (Boolean.TRUE.equals(prefs.prefs.getBoolean("select_playlist", true))) {
            features.add(new ProviderLoader(R.drawable.ic_play_list, getString(R.string.m3u_playlist), false));
        }
        // The other choices ClickHandler 23 opens, in its order, always shown.
        features.add(new ProviderLoader(R.drawable.ic_play, getString(R.string._1_stream), false));
        features.add(new ProviderLoader(R.drawable.ic_outline_person, getString(R.string.login_with_device_id), false));
        features.add(new ProviderLoader(R.drawable.ic_global, getString(R.string.play_single_stream), false));
        features.add(new ProviderLoader(R.drawable.ic_lock, getString(R.string.login_with_activation_code), false));
        features.add(new ProviderLoader(R.drawable.ic_file_download, getString(R.string._downloads), false));
        features.add(new ProviderLoader(R.drawable.ic_folders, getString(R.string._local_storage), false));

        // The saved-users entry is always added and always last.
        features.add(new ProviderLoader(R.drawable.ic_user_octagon, getString(R.string.list_users), true));

        // loginTypes is a separate copy of features, and the listener and the adapter both receive
        // this same copy, so a clicked position indexes the list that is displayed.
        ArrayList<ProviderLoader> loginTypes = new ArrayList<>(features);

        ClickListener lis = new ClickListener(9, this, loginTypes);
        CastAdapter adapter = new CastAdapter(loginTypes, lis, 3);
        rv.setAdapter(adapter);

        // On TV the rows take focus right away so D-pad input starts on them.
        if (isTv) {
            rv.requestFocus();
        }

        // Registering with this activity as lifecycle owner ties the callback to it, so the
        // dispatcher drops the callback when the activity is destroyed.
        BackPressCallback callback = new BackPressCallback(this, 13);
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the ACTION_DOWN of BACK and HOME is consumed here; returning true stops default
        // handling, so BACK shows the exit dialog instead of finishing, while any other key or
        // action goes to the base class.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                AppDialogs.showExitDialog(this);
                return true;
            }
            if (i == KeyEvent.KEYCODE_HOME) {
                AppUtils.navigateToHome(this);
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }
}
