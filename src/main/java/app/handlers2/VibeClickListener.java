/*
 * Handles the VibeUI home screen buttons, with the kind chosen at construction picking the action.
 * Kinds 0 to 2 switch the pager to movies, live TV or series. For live TV and series, the page's
 * existing fragment then either reloads its data or shows its empty view. Kind 3 builds the menu
 * dialog in the static AppDialogs.dialog slot, and any other kind opens NotificationsActivity.
 */
package app.handlers2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ActivityCallback;
import app.dialogs.AppDialogs;
import app.dialogs.DialogClickListener;
import app.ui.SettingsAdapter;
import com.nexasystems.iptvplayer.R;
import device.DeviceUtils;
import fragments.FilterFragment;
import fragments.SeriesFragment;
import java.util.ArrayList;
import listeners.MenuItemHandler;
import model.SettingItem;
import lantevik.streambox.activity.NotificationsActivity;
import lantevik.streambox.activity.ui.VibeUIActivity;

public final class VibeClickListener implements View.OnClickListener {

    public final VibeUIActivity activity;
    public final int kind;

    public VibeClickListener(VibeUIActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.pager.setCurrentItem(0);
                break;

            case 1:
                // setCurrentItem runs first, so getCurrentItem below returns 1 and the tag names
                // the live TV page's fragment.
                activity.pager.setCurrentItem(1);
                // Tag under which the pager's fragment for the current page is registered
                String tag1 = "android:switcher:" + R.id.container + ":" + activity.pager.getCurrentItem();
                // The cast relies on page 1 being a FilterFragment, as PagerAdapterObserver
                // creates it; changing that mapping would make this throw ClassCastException. The
                // lookup returns null if the pager has not created the page yet, and then nothing
                // happens.
                FilterFragment f1 = (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag(tag1);

                // Nothing is done while the fragment's loading flag is set. Otherwise, an empty
                // date_tv shows the empty view, focused on TV devices, and a stored date triggers
                // loadData.
                if (f1 != null && !f1.loading) {
                    if (f1.prefs.getStringPref("date_tv").isEmpty()) {
                        f1.emptyView.setVisibility(View.VISIBLE);
                        if (DeviceUtils.isTvDevice(f1.requireContext())) {
                            f1.emptyView.requestFocus();
                        }
                    } else {
                        f1.loadData();
                    }
                }
                break;

            case 2:
                activity.pager.setCurrentItem(2);
                // Tag under which the pager's fragment for the current page is registered
                String tag2 = "android:switcher:" + R.id.container + ":" + activity.pager.getCurrentItem();
                SeriesFragment f2 = (SeriesFragment) activity.getSupportFragmentManager().findFragmentByTag(tag2);

                // The series page follows the same flow using isLoading and date_series; page 2
                // must be a SeriesFragment for the cast to hold.
                if (f2 != null && !f2.isLoading) {
                    if (f2.prefs.getStringPref("date_series").isEmpty()) {
                        f2.emptyView.setVisibility(View.VISIBLE);
                        if (DeviceUtils.isTvDevice(f2.requireContext())) {
                            f2.emptyView.requestFocus();
                        }
                    } else {
                        f2.loadData();
                    }
                }
                break;

            case 3:
                // This is created before the finishing check and is handed to MenuItemHandler
                // together with the item list.
                ActivityCallback logoutHandler = new ActivityCallback(activity, 19);
                if (!activity.isFinishing()) {
                    // Only one menu dialog is kept in the shared static slot: any dialog already
                    // there is dismissed and released before the new one takes its place.
                    if (AppDialogs.dialog != null) {
                        AppDialogs.dismissDialog();
                        AppDialogs.dialog = null;
                    }

                    AppDialogs.dialog = new Dialog(activity);
                    AppDialogs.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    AppDialogs.dialog.setContentView(R.layout.dialog_menu);
                    AppDialogs.dialog.setCancelable(true);

                    AppDialogs.dialog.findViewById(R.id.ll_close).setOnClickListener(new DialogClickListener(10));
                    AppDialogs.dialog.findViewById(R.id.ll_dialog).setOnClickListener(new DialogClickListener(11));

                    RecyclerView recyclerViewSettings = AppDialogs.dialog.findViewById(R.id.rv_dialog);
                    // With two columns, the base list of 5 items fills 3 rows, and the 8-item list
                    // with the live TV extras fills 4 rows.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                    gridLayoutManager.setSpanCount(2);
                    recyclerViewSettings.setLayoutManager(gridLayoutManager);
                    recyclerViewSettings.setNestedScrollingEnabled(false);

                    // Item order sets the grid positions, and MenuItemHandler receives this same
                    // list.
                    ArrayList<SettingItem> settingItemArrayList = new ArrayList<>();
                    settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.profile), R.drawable.ic_outline_person));
                    settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.logout), R.drawable.ic_people));
                    settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.download), R.drawable.iv_downloading));
                    settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.settings), R.drawable.ic_player_setting));

                    activity.getApplicationContext();
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", Context.MODE_PRIVATE);
                    sharedPreferences.edit();

                    // The live TV extras depend on date_tv read directly from this named
                    // preferences file; an absent key yields "", which leaves the extras out.
                    if (!sharedPreferences.getString("date_tv","").isEmpty()) {
                        settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.menu_live_with_epg), R.drawable.ic_note));
                        settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.menu_catch_up), R.drawable.ic_timer_start));
                        settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.menu_multiple_screen), R.drawable.ic_multiple_screen));
                    }

                    // Reload data is always the last item, after the optional live items.
                    settingItemArrayList.add(new SettingItem(activity.getResources().getString(R.string.reload_data), R.drawable.ic_reset));

                    SettingsAdapter settingsAdapter = new SettingsAdapter(activity, settingItemArrayList, new MenuItemHandler(activity, settingItemArrayList, logoutHandler, 10));
                    recyclerViewSettings.setAdapter(settingsAdapter);

                    AppDialogs.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    AppDialogs.dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
                    AppDialogs.dialog.show();

                    // On TV devices, focus goes to the grid so the remote can move through the
                    // items.
                    if (DeviceUtils.isTvDevice(activity)) {
                        recyclerViewSettings.requestFocus();
                    }

                    // After show, the window is widened to full screen width, with its height
                    // fitted to the content.
                    Window window = AppDialogs.dialog.getWindow();
                    if (window != null) {
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                }
                break;

            default:
                // Kind 4 and any other unlisted value open the notifications screen.
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
        }
    }
}
