package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.ActionClickListener;
import app.handlers.DispatchListener;
import app.handlers.InsetsPaddingListener;
import app.ui.CastAdapter;

import model.OpenVpnProfile;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.VpnProfileStore;

import screen.ActivityUtils;

import java.util.ArrayList;

/**
 * Saved OpenVPN profiles; a row connects with it (ClickHandler 19: the stand-in reports the VPN as
 * unavailable), the add button opens OpenVPNActivity.
 */
public class OpenVPNProfileActivity extends BaseActivity {

    /** "app" when opened from the settings, "" from the sign-in screens. */
    public String from = "";
    public VpnProfileStore profileStore;
    public RecyclerView recyclerView;
    public CastAdapter adapter;
    /**
     * Final and refilled in place in onResume, since the adapter was built with this very list
     * object.
     */
    public final ArrayList<OpenVpnProfile> profiles = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_open_vpn_profile;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(30));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        String fromExtra = getIntent().getStringExtra("from");
        // A missing extra becomes "", which goBack treats as the sign-in path.
        from = fromExtra == null ? "" : fromExtra;

        boolean isTv = DeviceUtils.isTv(this);
        // The back arrow and the Back key both go through goBack.
        findViewById(R.id.iv_back_page).setOnClickListener(v -> goBack());
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        findViewById(R.id.btn_add_profile).setOnClickListener(new ActionClickListener(this, 10));

        profileStore = new VpnProfileStore(this);
        recyclerView = findViewById(R.id.rv_profiles);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Mode 2 rows are the VPN profiles; a click goes through ClickHandler 19, which finds this
        // screen through the DispatchListener.
        adapter = new CastAdapter(profiles, new DispatchListener(this, 19), 2);
        recyclerView.setAdapter(adapter);

        if (isTv) {
            // D-pad focus starts on the add button, which is there even when the list is empty.
            findViewById(R.id.btn_add_profile).requestFocus();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on every return, so a profile added on the VPN screen shows up.
        profiles.clear();
        profiles.addAll(profileStore.getProfiles());
        // notifyDataSetChanged has to follow the in-place change so the rows are rebuilt.
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_empty).setVisibility(profiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opened from the app it just closes; the sign-in screens close themselves when they open it,
     * so from there Back goes to the user list (as the VPN screen's user-list button does).
     */
    public final void goBack() {
        if (!from.equals("app")) {
            Intent intent = new Intent(this, UsersListActivity.class);
            // CLEAR_TOP brings an existing UsersListActivity to the front and closes what sits
            // above it; with none in the stack a new one starts. setFlags replaces any flags
            // already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // This screen closes on both paths.
        finish();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                goBack();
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
