/*
 * Landscape home screen built on a ViewPager with three menu buttons above it. The pager's
 * page-change listener and the buttons' click listeners both receive this activity, and selectTab
 * keeps exactly one button highlighted for a position from 0 to 2. Profile and notification
 * buttons, back handling and a recreate request shared through AppState are wired the same way as
 * in the other home screen.
 */
package lantevik.streambox.activity.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.nemosofts.material.IconView;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.utils.helper.AppUtils;

import cache.AppState;

import androidx.activity.EdgeToEdge;

import screen.ActivityUtils;

import app.handlers2.GenericCallback;
import app.handlers2.PagerAdapterObserver;
import app.handlers2.VUIBackPressCallback;
import app.handlers2.VibeCallback;
import app.handlers2.VibeClickListener;


import androidx.core.view.ViewCompat;

import device.DeviceUtils;

import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

public class VibeUIActivity extends BaseActivity {

    public static final int ZERO = 0;
    public ViewPager pager;
    public IconView menuLiveButton;
    public IconView menuMoviesButton;
    public IconView menuSeriesButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_themes_vibe_ui;
    }

    /**
     * Resets all three buttons, then highlights one: 0 for movies, 1 for live, 2 for series,
     * matching the click codes set in onCreate. Any other position leaves none highlighted.
     */
    public final void selectTab(int position) {
        menuMoviesButton.setBackgroundResource(R.drawable.focused_menu);
        menuLiveButton.setBackgroundResource(R.drawable.focused_menu);
        menuSeriesButton.setBackgroundResource(R.drawable.focused_menu);

        switch (position) {
            case 0:
                menuMoviesButton.setBackgroundResource(R.drawable.focused_menu_active);
                break;
            case 1:
                menuLiveButton.setBackgroundResource(R.drawable.focused_menu_active);
                break;
            case 2:
                menuSeriesButton.setBackgroundResource(R.drawable.focused_menu_active);
                break;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new GenericCallback(5));

        ActivityUtils.applyWindowSettings(this);
        ActivityUtils.applyScreenSettings(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        app.text.AppUtils.setWifiIcon(findViewById(R.id.iv_wifi), this);

        this.menuMoviesButton = findViewById(R.id.btn_menu_movies);
        this.menuLiveButton = findViewById(R.id.btn_menu_live);
        this.menuSeriesButton = findViewById(R.id.btn_menu_series);

        this.pager = findViewById(R.id.container);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new PagerAdapterObserver(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new VibeCallback(this));

        // Movies is highlighted before any page-change event arrives, matching the pager's first
        // page at position 0.
        selectTab(0);
        this.menuMoviesButton.setOnClickListener(new VibeClickListener(this, 0));
        this.menuLiveButton.setOnClickListener(new VibeClickListener(this, 1));
        this.menuSeriesButton.setOnClickListener(new VibeClickListener(this, 2));

        findViewById(R.id.iv_profile).setOnClickListener(new VibeClickListener(this, 3));
        findViewById(R.id.iv_notifications).setOnClickListener(new VibeClickListener(this, 4));

        VUIBackPressCallback callback = new VUIBackPressCallback(this, 1);
        getOnBackPressedDispatcher().addCallback(this, callback);

        // On TV boxes the movies button gets initial focus for D-pad navigation.
        if (DeviceUtils.isTvBox(this)) findViewById(R.id.btn_menu_movies).requestFocus();
    }

    @Override
    public final void onResume() {
        // The flag is cleared before recreate() so the new instance does not recreate itself again
        // on its own resume.
        if (Boolean.TRUE.equals(AppState.isRecreate)) {
            AppState.isRecreate = Boolean.FALSE;
            recreate();
        }
        super.onResume();
    }
}
