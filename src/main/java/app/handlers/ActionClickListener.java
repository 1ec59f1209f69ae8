package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.Objects;

import lantevik.streambox.account.AccountActivity;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.CatchUpEpgActivity;
import lantevik.streambox.activity.CatchUpLiveActivity;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.EPGOneActivity;
import lantevik.streambox.activity.FilterCategoriesActivity;
import lantevik.streambox.activity.GalleryActivity;
import lantevik.streambox.activity.NotificationsActivity;
import lantevik.streambox.activity.NotificationsWebActivity;
import lantevik.streambox.activity.OpenVPNActivity;
import lantevik.streambox.activity.OpenVPNProfileActivity;
import lantevik.streambox.activity.ProfileActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.SettingClearDataActivity;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.activity.WebActivity;

import app.ui.LoadMoreController;
import app.ui.SettingsAdapter;
import filter.FilterFragment;
import media.PlaybackController;
import media.SelectionParameters;
import player.ControlsHolder;
import player.EditorHolder;
import player.PlayerFragment;
import player.TrackHolder;
import popup.AppDialog;

/**
 * Single click listener shared by many screens; the action code chooses which cast and behaviour
 * apply to target, so target must be of the type that code expects or onClick throws
 * ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any action code outside 0 to 22 falls to the default branch and treats target as an
        // AppDialog.
        switch (action) {
            case 0:
                ((CatchUpActivity) target).finish();
                break;
            case 1:
                ((CatchUpEpgActivity) target).finish();
                break;
            case 2:
                ((CatchUpLiveActivity) target).finish();
                break;
            case 3:
                ((CategoriesActivity) target).finish();
                break;
            case 4:
                ((DownloadActivity) target).finish();
                break;
            case 5:
                ((EPGOneActivity) target).finish();
                break;
            case 6:
                ((FilterCategoriesActivity) target).handleBack();
                break;
            case 7:
                ((GalleryActivity) target).finish();
                break;
            case 8:
                ((NotificationsActivity) target).finish();
                break;
            case 9:
                ((NotificationsWebActivity) target).finish();
                break;
            // When the profile screen was opened from inside the app, the VPN screen is stacked on
            // top and this screen stays; otherwise the back stack above it is cleared and this
            // screen finishes.
            case 10: {
                OpenVPNProfileActivity activity = (OpenVPNProfileActivity) target;
                Intent intent = new Intent(activity, OpenVPNActivity.class);
                // from is compared with equals on the field, so it must be non-null or this
                // throws.
                if (activity.from.equals("app")) {
                    intent.putExtra("from", "app");
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                }
                activity.startActivity(intent);
                // Finishing after startActivity keeps the new screen launching even though this
                // one closes.
                if (!activity.from.equals("app")) {
                    activity.finish();
                }
                break;
            }
            case 11:
                ((ProfileActivity) target).finish();
                break;
            case 12:
                ((SettingActivity) target).finish();
                break;
            case 13:
                ((SettingClearDataActivity) target).finish();
                break;
            // The account screen replaces the user list, so back does not return to the list.
            case 14: {
                UsersListActivity activity = (UsersListActivity) target;
                activity.startActivity(new Intent(activity, AccountActivity.class));
                activity.finish();
                break;
            }
            case 15:
                ((WebActivity) target).finish();
                break;
            // Clicks are swallowed while the controller is disabled, so the listener is never
            // called twice during a pending load.
            case 16: {
                LoadMoreController controller = (LoadMoreController) target;
                if (!controller.disabled) {
                    controller.listener.onClick(view);
                }
                break;
            }
            case 17: {
                PlayerFragment fragment = (PlayerFragment) target;
                fragment.setExpanded(!fragment.expanded);
                break;
            }
            case 18: {
                PlayerFragment parent = ((EditorHolder) target).parent;
                PlaybackController player = parent.player;
                // The guard runs before touching track selection; without a player or without
                // command 29 the click does nothing and the settings window stays open.
                if (player != null && player.hasCommand(29)) {
                    SelectionParameters parameters = parent.player.getSelectionParameters();
                    parent.player.setSelectionParameters(
                            parameters.buildUpon().clearType(1).setTypeDisabled(1, false).build());
                    SettingsAdapter settingsAdapter = parent.settingsAdapter;
                    String label = parent.getResources().getString(R.string.exo_track_selection_auto);
                    ((String[]) settingsAdapter.values)[1] = label;
                    parent.settingsWindow.dismiss();
                }
                break;
            }
            case 19: {
                TrackHolder holder = (TrackHolder) target;
                PlayerFragment parent = holder.parent;
                // Row 0 opens the options list and row 1 the track list; any other row just closes
                // the window.
                int position = holder.getBindingAdapterPosition();
                View anchor = parent.anchorView;
                if (position == 0) {
                    // The anchor is checked before the window is shown so a missing anchor fails
                    // here with a NullPointerException.
                    Objects.requireNonNull(anchor);
                    parent.showSettingsWindow(parent.optionsAdapter);
                } else if (position == 1) {
                    Objects.requireNonNull(anchor);
                    parent.showSettingsWindow(parent.trackAdapter);
                } else {
                    parent.settingsWindow.dismiss();
                }
                break;
            }
            case 20: {
                PlayerFragment parent = ((EditorHolder) target).parent;
                PlaybackController player = parent.player;
                if (player != null && player.hasCommand(29)) {
                    SelectionParameters parameters = parent.player.getSelectionParameters();
                    // Disabling type 3 turns that track type off entirely rather than selecting a
                    // track.
                    parent.player.setSelectionParameters(parameters.buildUpon().setTypeDisabled(3, true).build());
                    parent.settingsWindow.dismiss();
                }
                break;
            }
            case 21: {
                ControlsHolder holder = (ControlsHolder) target;
                // The hide timeout restarts on every overflow click, so controls stay visible
                // while the user interacts with them.
                holder.restartTimeout();
                // Only the overflow show and hide buttons start an animation; other views sharing
                // this listener only reset the timeout.
                if (view.getId() == R.id.exo_overflow_show) {
                    holder.showAnimator.start();
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    holder.hideAnimator.start();
                }
                break;
            }
            case 22: {
                FilterFragment fragment = (FilterFragment) target;
                // The overlay is hidden before results refresh so the refreshed list is not
                // covered.
                fragment.overlayView.setVisibility(View.GONE);
                fragment.refreshResults();
                break;
            }
            default:
                ((AppDialog) target).dismiss();
        }
    }
}
