/*
 * Handles clicks for many screens and helpers through one listener class, with the integer action
 * fixed at construction choosing the branch and the type that target is cast to. Most codes close
 * the target activity. A few do more: they open another screen, forward the click to a load-more
 * controller, or hide a filter overlay and refresh its results. Every other code dismisses a
 * dialog. Code and target must be paired correctly by whoever builds the listener: a mismatch is
 * only found at click time, as a ClassCastException.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nexasystems.iptvplayer.R;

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
import fragments.FilterFragment;
import popup.AppDialog;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Branch selector for onClick; it must agree with the runtime type of target, or the cast in
     * the chosen case throws.
     */
    public final int action;
    /**
     * Object the chosen branch acts on; its type is known only once onClick casts it for the given
     * action.
     */
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any action code outside 0 to 16 and 22 falls to the default branch and treats target as
        // an AppDialog. (Codes 17 to 21 were media3 PlayerControlView listeners, library code that
        // no app screen builds; the real PlayerControlView provides them.)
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
            // Unlike its neighbours, this code does not finish the activity directly but delegates
            // to handleBack.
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
            // When the profile screen was opened from inside the app (from equals "app"), the VPN
            // setup screen is stacked on top and the profile screen stays, so back returns to it.
            // Otherwise FLAG_ACTIVITY_CLEAR_TOP is set, an empty from is passed, and the profile
            // screen finishes after the new screen starts. from must be non-null here.
            case 10: {
                OpenVPNProfileActivity activity = (OpenVPNProfileActivity) target;
                Intent intent = new Intent(activity, OpenVPNActivity.class);
                if (activity.from.equals("app")) {
                    intent.putExtra("from", "app");
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                }
                activity.startActivity(intent);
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
            // The user list finishes right after starting the account screen, so back from the
            // account screen does not return to it.
            case 14: {
                UsersListActivity activity = (UsersListActivity) target;
                activity.startActivity(new Intent(activity, AccountActivity.class));
                activity.finish();
                break;
            }
            case 15:
                ((WebActivity) target).finish();
                break;
            // A disabled controller swallows the click; otherwise the same view is passed to the
            // controller's own listener.
            case 16: {
                LoadMoreController controller = (LoadMoreController) target;
                if (!controller.disabled) {
                    controller.listener.onClick(view);
                }
                break;
            }
            // The overlay is hidden before the results are refreshed.
            case 22: {
                FilterFragment fragment = (FilterFragment) target;
                fragment.overlayView.setVisibility(View.GONE);
                fragment.refreshResults();
                break;
            }
            // Reached for every code outside 0 to 16 and 22, so an unknown code with a non-dialog
            // target fails here with a ClassCastException.
            default:
                ((AppDialog) target).dismiss();
        }
    }
}
