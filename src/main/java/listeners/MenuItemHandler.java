package listeners;

import android.content.Intent;

import java.util.ArrayList;

import app.dialogs.AppDialogs;
import app.dialogs.ClickListener;
import app.dialogs.DismissCallback;
import app.ui.ItemSelectionCallback;
import com.nexasystems.iptvplayer.R;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.ProfileActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.ui.VibeUIActivity;
import lantevik.streambox.utils.helper.PrefsManager;
import model.SettingItem;

/**
 * Tiles of the VibeUI menu dialog (VibeClickListener 3). The tiles are told apart by their icon,
 * since the live tiles are only in the list once live data exists. "Reload data" asks first
 * (AppDialogs.showReloadDialog); on yes the stored catalogue dates are cleared and resetHandler
 * (ActivityCallback 19) puts the pager back on its first tab and recreates the screen, whose pages
 * then offer the download.
 */
public final class MenuItemHandler implements ItemSelectionCallback, DismissCallback {

    public final VibeUIActivity activity;
    public final ArrayList<SettingItem> items;
    public final ClickListener resetHandler;
    public final int kind;

    public MenuItemHandler(VibeUIActivity activity, ArrayList<SettingItem> items, ClickListener resetHandler, int kind) {
        this.activity = activity;
        this.items = items;
        this.resetHandler = resetHandler;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(int position) {
        // Positions out of range are ignored and leave the menu dialog open.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The menu closes before any tile acts. An icon that matches no branch therefore only
        // closes the menu.
        AppDialogs.dismissDialog();
        int icon = items.get(position).icon;
        // Tiles are matched by drawable id, so each icon must be unique within the list or two
        // tiles open the same screen.
        if (icon == R.drawable.ic_outline_person) {
            activity.startActivity(new Intent(activity, ProfileActivity.class));
        } else if (icon == R.drawable.ic_people) {
            // Logout asks first. ActivityListener runs only when the user confirms.
            AppDialogs.showLogoutDialog(activity, new ActivityListener(activity));
        } else if (icon == R.drawable.iv_downloading) {
            activity.startActivity(new Intent(activity, DownloadActivity.class));
        } else if (icon == R.drawable.ic_player_setting) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } else if (icon == R.drawable.ic_note) {
            activity.startActivity(new Intent(activity, CategoriesActivity.class));
        } else if (icon == R.drawable.ic_timer_start) {
            activity.startActivity(new Intent(activity, CatchUpActivity.class));
        } else if (icon == R.drawable.ic_multiple_screen) {
            activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
        } else if (icon == R.drawable.ic_reset) {
            // This handler is the dialog's callback, and onAction runs when the user answers yes.
            AppDialogs.showReloadDialog(activity, "date_tv", this);
        }
    }

    /** Reload confirmed (the dialog has already cleared date_tv). */
    @Override
    public void onAction() {
        PrefsManager prefs = new PrefsManager(activity);
        // Both dates are cleared before resetHandler runs, so the recreated screen finds no
        // catalogue dates and offers the download.
        prefs.clearPref("date_movies");
        prefs.clearPref("date_series");
        resetHandler.onConfirm();
    }
}
