/*
 * Shows the account details: the profile name, the active and maximum connection counts, the
 * expiry date, the name and the subscription status. All of it is read once in onCreate from
 * PrefsManager and from a separate preferences file that holds the demo flag. The back key closes
 * the screen and the home key goes to the home screen.
 */
package lantevik.streambox.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;
import format.FormatUtils;
import device.DeviceUtils;

import app.handlers.ActionClickListener;
import app.handlers.InsetsPaddingListener;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import androidx.core.view.ViewCompat;

import base.BaseActivity;

public class ProfileActivity extends BaseActivity {
    
    public PrefsManager session;
    public TextView
            profileNameView,
            activeConnectionsView,
            cardExpiryView,
            activeNoneView,
            profileNoteView;
    public TextView
            cardNameView,
            activeStatusView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_profile;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);        
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(3));
        ActivityUtils.setupStatusBar(this);
        ActivityUtils.setupNavigationBar(this);

        session = new PrefsManager(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 11));

        // On TV devices the on-screen back button is removed; the back key is still handled in
        // onKeyDown.
        if (DeviceUtils.isTvDevice(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        profileNameView = findViewById(R.id.tv_profile_name);
        activeConnectionsView = findViewById(R.id.tv_active_connections);
        cardExpiryView = findViewById(R.id.tv_card_expiry);
        cardNameView = findViewById(R.id.card_any_name);
        profileNoteView = findViewById(R.id.tv_profile_note);
        activeStatusView = findViewById(R.id.tv_active);
        activeNoneView = findViewById(R.id.tv_active_none);

        SharedPreferences pref_demo = getSharedPreferences("nexa_selected_playlist", MODE_PRIVATE);
        // A missing "demo" key counts as false, so the stored username is shown.
        boolean checkDemo = pref_demo.getBoolean("demo", false);
        if (checkDemo) {
            profileNameView.setText(getString(R.string.nexa_demo_playlist));
        }else{
            profileNameView.setText(session.getUsername());
        }
        
        // For example, "1" and "2" give "1 / 2"; when both values are missing the view shows just
        // " / ".
        String con = session.prefs.getString("active_cons", "") + " / " + session.prefs.getString("max_connections", "");
        activeConnectionsView.setText(con);

        String exDate = FormatUtils.formatDate(session.getExpDate());
        if (exDate.isEmpty()) {
            exDate = getString(R.string.n_a);
        }
        cardExpiryView.setText(exDate);

        cardNameView.setText(session.getAnyName());

        profileNoteView.setText(getString(R.string.subscription_content_notice));

        // The match is exact and case-sensitive, so "active" counts as inactive. A missing status
        // gives an empty string, which is shown in the inactive view.
        boolean isActiveUser = session.prefs.getString("status", "").equals("Active");
        if (isActiveUser) {
            activeStatusView.setVisibility(View.VISIBLE);
            activeNoneView.setVisibility(View.GONE);
        } else {
            activeStatusView.setVisibility(View.GONE);
            activeNoneView.setVisibility(View.VISIBLE);
            activeNoneView.setText(session.prefs.getString("status", ""));
        }

    }

    @Override
    public final boolean onKeyDown(@SuppressWarnings("NullableProblems") int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
              // Back finishes only this activity and consumes the event.
              finish();
           return true;
        }

       if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_HOME){
           AppUtils.navigateToHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
