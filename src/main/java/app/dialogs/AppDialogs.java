/*
 * Builds and shows the app's delete, reload, exit, download, logout, filter, adult-lock,
 * radio-choice and screen-layout dialogs, keeping the one on screen in the static field dialog.
 * Every show method first dismisses whatever that field holds and clears it. It then inflates a
 * layout, wires click listeners that carry the caller's callback plus an integer argument, and
 * shows the dialog. The delete, reload, exit, download and logout dialogs each pick a TV layout,
 * with focus moved to its cancel button, or a touch layout with a title and a close icon, based on
 * DeviceUtils.isTv. Every show method sets the transparent background and animation style the same
 * way, and sets the full-width size only after show().
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.Objects;

import base.BaseActivity;
import cache.AppState;
import device.DeviceUtils;
import dialogs.DialogIconAnimator;
import app.handlers.ClickHandler;
import app.handlers.DispatchListener;
import app.handlers.SettingsClickListener;
import app.tasks.DismissRunnable;
import app.ui.LiveRadioAdapter;
import screen.ActivityUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

public abstract class AppDialogs {

    /**
     * Shared by every method here: each show method dismisses and nulls whatever it holds before
     * building a new one, so at most one dialog created by this class is tracked at a time. It is
     * public, so code outside this class can read or replace it too.
     */
    public static Dialog dialog;
    /**
     * Boxed flag for the filter dialog's ordering choice. On every call showFilterDialog sets it
     * to false and then to the saved value for the requested list, so a value from an earlier
     * dialog never carries into a new one.
     */
    public static Boolean filterChecked = false;

    /**
     * Prompts for the adult-content password before letting the caller continue. With no saved
     * password, the callback's onUnlocked() runs at once and no dialog appears, though any dialog
     * already tracked has been dismissed by then. Otherwise SettingsClickListener handles the
     * unlock tap; it is given the password field, the context, the same PrefsManager, the callback
     * and isLive unchanged.
     */
    public static void showAdultLockDialog(Context context, int isLive, ListSelectionListener callback) {

        if (context == null) return;

        // Close the tracked dialog before replacing it. The field is cleared right away, even when
        // dismissDialog was called off the main thread and has only posted the dismissal for
        // later; every show method repeats this step.
        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }
        PrefsManager prefsManager = new PrefsManager(context);

        String savedPassword = prefsManager.getAdultPassword();
        // getAdultPassword must not return null, because isEmpty is called on it directly; an
        // empty string is treated as no lock set.
        if (savedPassword.isEmpty()) {
            callback.onUnlocked();
            return;
        }

        dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, otherwise the framework
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_child_count);

        // Close button
        dialog.findViewById(R.id.iv_close_adult)
                .setOnClickListener(new DialogClickListener(22));

        // Cancel button
        dialog.findViewById(R.id.tv_cancel_adult)
                .setOnClickListener(new DialogClickListener(23));

        // Unlock button
        EditText etPassword = dialog.findViewById(R.id.et_password_adult);

        // etPassword is looked up first so the listener gets the EditText itself rather than a
        // copy of its text at build time.
        dialog.findViewById(R.id.tv_unlock_adult)
                .setOnClickListener(new SettingsClickListener(
                        etPassword,
                        context,
                        prefsManager,
                        callback,
                        isLive
                ));

        // Dialog setup
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        // Set on the window attributes before show(), so the style covers the opening transition.
        Objects.requireNonNull(dialog.getWindow())
                .getAttributes().windowAnimations = R.style.dialogAnimation;

        dialog.show();

        // Sized after show() to the full screen width, with the height following the content.
        // getWindow() is not null-checked here because requireNonNull above would already have
        // thrown.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
    }



    //---------------------------------------------------- Delete Items Dialog

    public static void showDeleteDialog(Context context, ClickListener callback) {

        if (context == null) return;// Prevents crashing

        // Picks the layout family: dialog_app_tv on TV devices, dialog_app otherwise. The two
        // layouts use different view ids for the same roles (tv_do_yes and tv_do_cancel against
        // tv_dialog_yes and tv_dialog_no), so each branch looks up its own views.
        boolean isTV = DeviceUtils.isTv(context);

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (isTV) {
            dialog.setContentView(R.layout.dialog_app_tv);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_trash);
            // Tilts the icon over 300 ms. DialogIconAnimator (the icon turns back upright) runs
            // when the tilt ends.
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 5));

            ((TextView) dialog.findViewById(R.id.tv_dialog_desc))
                    .setText(R.string.sure_delete);

            TextView tvDelete = dialog.findViewById(R.id.tv_do_yes);
            tvDelete.setText(R.string.delete);
            // The second argument is 0 in the TV branch and 1 in the touch branch; the reload,
            // exit, download and logout dialogs pass 0 and 1 to their confirm listeners in the
            // same way.
            tvDelete.setOnClickListener(new DeleteClickListener(callback, 0));

            TextView tvCancel = dialog.findViewById(R.id.tv_do_cancel);
            tvCancel.setText(R.string.cancel);
            tvCancel.setOnClickListener(new DialogClickListener(4));

            // The background is made transparent so only the layout's own drawing shows, without
            // the default dialog window background.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
            // Focus is requested after show(), once the view is attached, so D-pad navigation
            // starts on Cancel rather than on Delete.
            dialog.findViewById(R.id.tv_do_cancel).requestFocus();

        } else {
            // The touch layout adds a title and a close icon; the close icon and the No button
            // each get their own DialogClickListener argument (5 and 6).
            dialog.setContentView(R.layout.dialog_app);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_trash);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 6));

            ((TextView) dialog.findViewById(R.id.tv_dialog_title))
                    .setText(R.string.delete);

            ((TextView) dialog.findViewById(R.id.tv_dialog_msg))
                    .setText(R.string.sure_delete);

            dialog.findViewById(R.id.iv_dialog_close)
                    .setOnClickListener(new DialogClickListener(5));

            TextView tvNo = dialog.findViewById(R.id.tv_dialog_no);
            tvNo.setText(R.string.cancel);
            tvNo.setOnClickListener(new DialogClickListener(6));

            TextView tvDelete = dialog.findViewById(R.id.tv_dialog_yes);
            tvDelete.setText(R.string.delete);
            tvDelete.setOnClickListener(new DeleteClickListener(callback, 1));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
        }

        // Runs for both branches after show(). Unlike the adult and filter dialogs, the window is
        // null-checked before sizing.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    /**
     * Does nothing when no dialog is tracked. The dismissal itself is done by a DismissRunnable
     * built with 2, run on the main thread because Android view and window calls belong on the UI
     * thread.
     */
    public static void dismissDialog() {
        if (dialog == null) return;

        Runnable dismissTask = new DismissRunnable(2);

        // If already on main thread → run directly
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissTask.run();
        } else {
            // Off the main thread, including on a thread with no Looper where myLooper() returns
            // null, the task is posted and runs later, so this method returns before the dialog
            // has closed.
            new Handler(Looper.getMainLooper()).post(dismissTask);
        }
    }


    //---------------------------------------------------- Reload Data Dialog

    public static void showReloadDialog(Activity activity, String key, DismissCallback callback) {

        // A finishing activity cannot host a new dialog window, so the method returns early. The
        // tracked dialog is left as it is in that case, because this check comes before the
        // dismissal.
        if (activity == null || activity.isFinishing()) return;

        boolean isTV = DeviceUtils.isTv(activity);

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Same two-layout split as the delete dialog, with the reset icon and the reload texts.
        if (isTV) {
            dialog.setContentView(R.layout.dialog_app_tv);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_reset);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 9));

            TextView tvDesc = dialog.findViewById(R.id.tv_dialog_desc);
            tvDesc.setText(R.string.sure_reload_data);

            TextView tvYes = dialog.findViewById(R.id.tv_do_yes);
            tvYes.setText(R.string.yes);
            // key and callback go to ReloadClickListener unchanged; the last argument is 0 here
            // and 1 in the touch branch.
            tvYes.setOnClickListener(
                    new ReloadClickListener(callback, key, 0)
            );

            TextView tvNo = dialog.findViewById(R.id.tv_do_cancel);
            tvNo.setText(R.string.no);
            tvNo.setOnClickListener(new DialogClickListener(19));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
            // Focus lands on No after show(), so a D-pad confirm press does not reload by default.
            dialog.findViewById(R.id.tv_do_cancel).requestFocus();

        } else {
            dialog.setContentView(R.layout.dialog_app);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_reset);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 10));

            ((TextView) dialog.findViewById(R.id.tv_dialog_title))
                    .setText(R.string.reload_data);

            ((TextView) dialog.findViewById(R.id.tv_dialog_msg))
                    .setText(R.string.sure_reload_data);

            // The close icon and No use different DialogClickListener arguments (20 and 21).
            dialog.findViewById(R.id.iv_dialog_close)
                    .setOnClickListener(new DialogClickListener(20));

            TextView tvNo = dialog.findViewById(R.id.tv_dialog_no);
            tvNo.setText(R.string.no);
            tvNo.setOnClickListener(new DialogClickListener(21));

            TextView tvYes = dialog.findViewById(R.id.tv_dialog_yes);
            tvYes.setText(R.string.yes);
            tvYes.setOnClickListener(
                    new ReloadClickListener(callback, key, 1)
            );

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }

    //---------------------------------------------------- Exit Apps Dialog

    public static void showExitDialog(Activity activity) {
        // Same early return as the reload dialog for a null or finishing activity.
        if (activity == null || activity.isFinishing()) return;

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        boolean isTV = DeviceUtils.isTv(activity);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The TV branch sets no icon or text, so it shows whatever dialog_app_tv itself holds.
        // Only Cancel and Yes are wired: Cancel with DialogClickListener 0, and Yes through
        // ExitClickListener with the activity and 0.
        if (isTV) {
            dialog.setContentView(R.layout.dialog_app_tv);

            View tvCancel = dialog.findViewById(R.id.tv_do_cancel);
            tvCancel.setOnClickListener(new DialogClickListener(0));

            dialog.findViewById(R.id.tv_do_yes)
                    .setOnClickListener(new ExitClickListener(activity, 0));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
            // Focus goes to the Cancel view fetched before show(), so a D-pad confirm press does
            // not exit.
            tvCancel.requestFocus();

        } else {

            // The touch layout has the exit icon, a title and a message, with close (7), No (15),
            // and Yes through ExitClickListener with 1.
            dialog.setContentView(R.layout.dialog_app);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_exit_to_app);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 4));

            ((TextView) dialog.findViewById(R.id.tv_dialog_title))
                    .setText(R.string.exit);

            ((TextView) dialog.findViewById(R.id.tv_dialog_msg))
                    .setText(R.string.sure_exit);

            dialog.findViewById(R.id.iv_dialog_close)
                    .setOnClickListener(new DialogClickListener(7));

            dialog.findViewById(R.id.tv_dialog_no)
                    .setOnClickListener(new DialogClickListener(15));

            dialog.findViewById(R.id.tv_dialog_yes)
                    .setOnClickListener(new ExitClickListener(activity, 1));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }


    //---------------------------------------------------- Filter Dialog

    public static void showFilterDialog(Context context, int isLive, PermissionRequester callback) {

        if (context == null) return;

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        // Built once per call and given to both FilterClickListeners, so the buttons work with the
        // same cache the initial state was read from.
        CatalogCache catalogCache = new CatalogCache(context);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);

        View ivClose = dialog.findViewById(R.id.iv_close_btn);
        ivClose.setOnClickListener(new DialogClickListener(12));

        // Restore saved filter state
        filterChecked = false;

        // isLive picks the key: 1 live_order, 2 movie_order, 3 series_order, 4 episodes_order; any
        // other value leaves the flag false. For example, isLive = 3 with series_order stored as
        // true makes filterChecked true, and rd_1 is checked below.
        if (isLive == 1) {
            filterChecked = catalogCache.getBoolean("live_order");
        } else if (isLive == 2) {
            filterChecked = catalogCache.getBoolean("movie_order");
        } else if (isLive == 3) {
            filterChecked = catalogCache.getBoolean("series_order");
        } else if (isLive == 4) {
            filterChecked = catalogCache.getBoolean("episodes_order");
        }

        RadioGroup rg = dialog.findViewById(R.id.rg);

        // Boolean.TRUE.equals also copes with a null in the boxed field. True checks rd_1, while
        // false or null checks rd_2, so one of the two radios is always checked when the dialog
        // opens.
        if (Boolean.TRUE.equals(filterChecked)) {
            rg.check(R.id.rd_1);
        } else {
            rg.check(R.id.rd_2);
        }

        // Radio taps only get fixed arguments (13 and 14); the cache, isLive and callback go only
        // to the cancel and submit listeners.
        dialog.findViewById(R.id.rd_1).setOnClickListener(new DialogClickListener(13));
        dialog.findViewById(R.id.rd_2).setOnClickListener(new DialogClickListener(14));

        // Cancel and submit get identical arguments except the last one, 0 or 1.
        dialog.findViewById(R.id.btn_cancel_filter)
                .setOnClickListener(new FilterClickListener(isLive, catalogCache, callback, 0));

        dialog.findViewById(R.id.btn_submit_filter)
                .setOnClickListener(new FilterClickListener(isLive, catalogCache, callback, 1));

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(dialog.getWindow())
                .getAttributes().windowAnimations = R.style.dialogAnimation;

        dialog.show();
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
    }

    //---------------------------------------------------- Download Dialog

    public static void showDownloadDialog(BaseActivity baseActivity, ActionCallback callback) {

        // The only show method with neither a null nor a finishing check, so baseActivity must be
        // a live, non-null activity: it goes straight to isTv and the Dialog constructor.
        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        boolean isTV = DeviceUtils.isTv(baseActivity);

        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The TV branch shows only the description and Yes/No; Yes goes to DownloadClickListener
        // with 0, and No to DialogClickListener with 1.
        if (isTV) {

            dialog.setContentView(R.layout.dialog_app_tv);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_file_download);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 2));

            ((TextView) dialog.findViewById(R.id.tv_dialog_desc))
                    .setText(R.string.want_to_download);

            TextView tvYes = dialog.findViewById(R.id.tv_do_yes);
            tvYes.setText(R.string.yes);
            tvYes.setOnClickListener(new DownloadClickListener(callback, 0));

            TextView tvNo = dialog.findViewById(R.id.tv_do_cancel);
            tvNo.setText(R.string.no);
            tvNo.setOnClickListener(new DialogClickListener(1));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
            dialog.findViewById(R.id.tv_do_cancel).requestFocus();

        } else {

            // The touch branch also sets the live_not_downloaded title, which the TV branch does
            // not set; Yes uses DownloadClickListener with 1.
            dialog.setContentView(R.layout.dialog_app);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_file_download);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 3));

            ((TextView) dialog.findViewById(R.id.tv_dialog_title))
                    .setText(R.string.live_not_downloaded);

            ((TextView) dialog.findViewById(R.id.tv_dialog_msg))
                    .setText(R.string.want_to_download);

            dialog.findViewById(R.id.iv_dialog_close)
                    .setOnClickListener(new DialogClickListener(2));

            TextView tvNo = dialog.findViewById(R.id.tv_dialog_no);
            tvNo.setText(R.string.no);
            tvNo.setOnClickListener(new DialogClickListener(3));

            TextView tvYes = dialog.findViewById(R.id.tv_dialog_yes);
            tvYes.setText(R.string.yes);
            tvYes.setOnClickListener(new DownloadClickListener(callback, 1));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }


    //---------------------------------------------------- Logout Dialog

    public static void showLogoutDialog(Activity activity, PlaylistListener onLogoutListener) {

        // activity must be non-null: isFinishing() is called on it with no null check, unlike the
        // exit and reload dialogs.
        if (activity.isFinishing()) return;

        boolean isTV = DeviceUtils.isTv(activity);

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Same TV/touch split as the exit dialog, but the TV branch here also sets the icon and
        // the sure_logout text.
        if (isTV) {

            dialog.setContentView(R.layout.dialog_app_tv);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_exit_to_app);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 7));

            TextView tvDesc = dialog.findViewById(R.id.tv_dialog_desc);
            tvDesc.setText(R.string.sure_logout);

            TextView tvYes = dialog.findViewById(R.id.tv_do_yes);
            tvYes.setText(R.string.yes);
            tvYes.setOnClickListener(new LogoutClickListener(onLogoutListener, 0));

            TextView tvNo = dialog.findViewById(R.id.tv_do_cancel);
            tvNo.setText(R.string.no);
            tvNo.setOnClickListener(new DialogClickListener(16));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
            dialog.findViewById(R.id.tv_do_cancel).requestFocus();

        } else {

            dialog.setContentView(R.layout.dialog_app);

            ImageView ivIcon = dialog.findViewById(R.id.iv_dialog_icon);
            ivIcon.setImageResource(R.drawable.ic_exit_to_app);
            ivIcon.animate()
                    .rotation(10)
                    .setDuration(300)
                    .withEndAction(new DialogIconAnimator(ivIcon, 8));

            ((TextView) dialog.findViewById(R.id.tv_dialog_title))
                    .setText(R.string.logout);

            ((TextView) dialog.findViewById(R.id.tv_dialog_msg))
                    .setText(R.string.sure_logout);

            dialog.findViewById(R.id.iv_dialog_close)
                    .setOnClickListener(new DialogClickListener(17));

            TextView tvNo = dialog.findViewById(R.id.tv_dialog_no);
            tvNo.setText(R.string.no);
            tvNo.setOnClickListener(new DialogClickListener(18));

            TextView tvYes = dialog.findViewById(R.id.tv_dialog_yes);
            tvYes.setText(R.string.yes);
            tvYes.setOnClickListener(new LogoutClickListener(onLogoutListener, 1));

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            Objects.requireNonNull(dialog.getWindow())
                    .getAttributes().windowAnimations = R.style.dialogAnimation;

            dialog.show();
        }

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }

    //---------------------------------------------------- Clear Dialog State

    public static void clearDialogState(Activity activity) {
        // Acts only for a live activity. With a null or finishing activity it returns before
        // dismissing, so the tracked dialog stays in the field.
        if (activity == null || activity.isFinishing()) return;

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        String userName = AppState.userName;
    }

    //---------------------------------------------------- Radio Button Dialog

    public static void showRadioDialog(Context context,
                                       ArrayList radioBtnData,
                                       int selectedPos,
                                       String title,
                                       ActionListener actionListener) {

        // actionListener is wired only to the submit button, through ClickHandler; close and
        // cancel use DialogClickListener with 8 and 9.
        if (context == null) return;

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_radio_btn);

        ((TextView) dialog.findViewById(R.id.tv_page_title_dil)).setText(title);

        RecyclerView recyclerView = dialog.findViewById(R.id.rv_radio_btn);

        // Lays the choices out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanCount(2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // radioBtnData and selectedPos go to LiveRadioAdapter as given. The list is a raw
        // ArrayList, so nothing here checks its element type or that selectedPos is in range.
        LiveRadioAdapter liveRadioAdapter =
                new LiveRadioAdapter(context, radioBtnData, selectedPos);

        recyclerView.setAdapter(liveRadioAdapter);

        View submitBtn = dialog.findViewById(R.id.tv_submit);
        // ClickHandler gets the same adapter instance the list renders from, so it sees the
        // adapter's state at tap time rather than at creation.
        submitBtn.setOnClickListener(new ClickHandler(28, actionListener, liveRadioAdapter));

        dialog.findViewById(R.id.iv_close)
                .setOnClickListener(new DialogClickListener(8));

        dialog.findViewById(R.id.tv_cancel)
                .setOnClickListener(new DialogClickListener(9));

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(dialog.getWindow())
                .getAttributes().windowAnimations = R.style.dialogAnimation;

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }

    //---------------------------------------------------- Screen Dialog

    public static void showScreenDialog(Activity activity, DispatchListener clickListener) {

        // activity must be non-null, since isFinishing() is called on it without a check.
        if (activity.isFinishing()) return;

        if (dialog != null) {
            dismissDialog();
            dialog = null;
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_screen);
        // Back presses and taps outside do not cancel this dialog; key events still reach the
        // ScreenKeyListener set below.
        dialog.setCancelable(false);

        // The five screen images map to indices 0 to 4, and all report to the same clickListener.
        dialog.findViewById(R.id.iv_screen_one)
                .setOnClickListener(new ScreenClickListener(clickListener, 0));

        dialog.findViewById(R.id.iv_screen_two)
                .setOnClickListener(new ScreenClickListener(clickListener, 1));

        dialog.findViewById(R.id.iv_screen_three)
                .setOnClickListener(new ScreenClickListener(clickListener, 2));

        dialog.findViewById(R.id.iv_screen_four)
                .setOnClickListener(new ScreenClickListener(clickListener, 3));

        dialog.findViewById(R.id.iv_screen_five)
                .setOnClickListener(new ScreenClickListener(clickListener, 4));

        // Key presses, such as those from a TV remote, go to ScreenKeyListener with the same
        // clickListener.
        dialog.setOnKeyListener(new ScreenKeyListener(clickListener));

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(dialog.getWindow())
                .getAttributes().windowAnimations = R.style.dialogAnimation;

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // configureWindow runs before setLayout, so the full-width, content-height size set
            // next is the last one applied.
            ActivityUtils.configureWindow(window);
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }
}
