/*
 * Runs as a landscape splash screen that shows a version label and then acts on the "from" Intent
 * extra. For "developer", "vpn" and "maintenance" it replaces the shared static AppDialogs.dialog
 * with an error dialog and goes no further. For "upgrade" it shows a dialog that cannot be
 * cancelled and sets isUpgrade so the back key is swallowed. Any other value calls
 * checkLoginAndProceed, which reads saved login flags and then either posts a DialogRunnable 2000
 * ms later or opens the home screen at once. openSelectPlayer starts the player picker and closes
 * this activity.
 */
package lantevik.streambox.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.ActivityCallback;
import app.handlers.DialogRunnable;
import app.handlers.WindowInsetsApplier;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AppUtils;

import app.dialogs.AppDialogs;
import dialogs.DialogClickListener;
import dialogs.DialogIconAnimator;
import dialogs.DismissListener;

import theme.ThemeHelper;

import base.BaseActivity;

public class LauncherActivity extends BaseActivity {

    /**
     * Set in onCreate when "from" is "upgrade". onKeyDown then ignores the back key instead of
     * finishing.
     */
    public boolean isUpgrade;

    public static final int DEFAULT_CODE = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate so the screen opens in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(10));
        ActivityUtils.setFullScreen(this);
        ActivityUtils.hideSystemBars(this);
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setTextColor(ThemeHelper.resolveColor(this, R.attr.nsTitleSub, android.R.color.darker_gray));
        // The label is the version string resource followed by a fixed suffix.
        tvVersion.setText(getString(R.string.version) + " 15.1.32tv");

        String from = getIntent().getStringExtra("from");
        // "from" selects the screen. Any value other than the four cases below, including the
        // empty string from openSelectPlayer and no extra at all (a plain launch), falls through to
        // the login routing.
        isUpgrade = "upgrade".equals(from);

        // Switching on a null String throws NullPointerException, so a missing extra becomes the
        // empty string and lands in default.
        switch (from != null ? from : "") {
            case "developer":
                // The dialog is built only while the activity is not finishing, because a dialog
                // window needs a live activity to attach to.
                if (!isFinishing()) {
                    // AppDialogs.dialog is one static slot. Any dialog still held there is
                    // dismissed and cleared first, so only the new dialog is tracked.
                    if (AppDialogs.dialog != null) {
                        AppDialogs.dismissDialog();
                        AppDialogs.dialog = null;
                    }
                    AppDialogs.dialog = new Dialog(this);
                    AppDialogs.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    AppDialogs.dialog.setContentView(R.layout.dialog_app);
                    ImageView ivDialogIcon = AppDialogs.dialog.findViewById(R.id.iv_dialog_icon);
                    ivDialogIcon.setImageResource(R.drawable.ic_error);
                    // The icon tilts to 10 degrees over 300 ms, and then the DialogIconAnimator
                    // end action runs with the same view.
                    ivDialogIcon.animate().rotation(10f).setDuration(300L).withEndAction(new DialogIconAnimator(ivDialogIcon, 11));
                    TextView tvTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title);
                    tvTitle.setText(R.string.developer_mode);
                    TextView tvMsg = AppDialogs.dialog.findViewById(R.id.tv_dialog_msg);
                    tvMsg.setText(R.string.turn_off_developer_mode);
                    TextView tvSubTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title_sub);
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(getString(R.string.developer_mode));
                    // The close icon and the try-again-later button carry DialogClickListener
                    // codes 5 and 6. The positive button and the divider bar are hidden, so these
                    // two are the only controls.
                    AppDialogs.dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new DialogClickListener(this, 5));
                    TextView btnNegative = AppDialogs.dialog.findViewById(R.id.tv_dialog_no);
                    btnNegative.setText(R.string.try_again_later);
                    btnNegative.setOnClickListener(new DialogClickListener(this, 6));
                    TextView btnPositive = AppDialogs.dialog.findViewById(R.id.tv_dialog_yes);
                    btnPositive.setVisibility(View.GONE);
                    AppDialogs.dialog.findViewById(R.id.vw_dialog_bar).setVisibility(View.GONE);
                    // The transparent window background lets the dialog_app layout draw the
                    // visible shape.
                    AppDialogs.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    Window window = AppDialogs.dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // The animation style is put on the window attributes before show is called.
                    attributes.windowAnimations = R.style.dialogAnimation;
                    AppDialogs.dialog.show();
                    if (window != null) {
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the
                        // full width with its content's height. This is applied after show.
                        window.setLayout(-1, -2);
                    }
                }
                break;
            // Uses the same layout as the developer case, with the sniffing title and message.
            // Close and cancel carry DialogClickListener codes 0 and 1.
            case "vpn":
                if (!isFinishing()) {
                    if (AppDialogs.dialog != null) {
                        AppDialogs.dismissDialog();
                        AppDialogs.dialog = null;
                    }
                    AppDialogs.dialog = new Dialog(this);
                    AppDialogs.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    AppDialogs.dialog.setContentView(R.layout.dialog_app);
                    ImageView ivDialogIcon = AppDialogs.dialog.findViewById(R.id.iv_dialog_icon);
                    ivDialogIcon.setImageResource(R.drawable.ic_error);
                    ivDialogIcon.animate().rotation(10f).setDuration(300L).withEndAction(new DialogIconAnimator(ivDialogIcon, 12));
                    TextView tvTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title);
                    tvTitle.setText(R.string.sniffing_detected);
                    TextView tvMsg = AppDialogs.dialog.findViewById(R.id.tv_dialog_msg);
                    tvMsg.setText(R.string.turn_off_all_sniffers_tools);
                    TextView tvSubTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title_sub);
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(getString(R.string.sniffing_detected));
                    AppDialogs.dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new DialogClickListener(this, 0));
                    TextView btnNegative = AppDialogs.dialog.findViewById(R.id.tv_dialog_no);
                    btnNegative.setText(R.string.cancel);
                    btnNegative.setOnClickListener(new DialogClickListener(this, 1));
                    TextView btnPositive = AppDialogs.dialog.findViewById(R.id.tv_dialog_yes);
                    btnPositive.setVisibility(View.GONE);
                    AppDialogs.dialog.findViewById(R.id.vw_dialog_bar).setVisibility(View.GONE);
                    AppDialogs.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    Window window = AppDialogs.dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.windowAnimations = R.style.dialogAnimation;
                    AppDialogs.dialog.show();
                    if (window != null) {
                        window.setLayout(-1, -2);
                    }
                }
                break;
            // Like the two cases above, except the subtitle text differs from the title. Close and
            // cancel use codes 2 and 3.
            case "maintenance":
                if (!isFinishing()) {
                    if (AppDialogs.dialog != null) {
                        AppDialogs.dismissDialog();
                        AppDialogs.dialog = null;
                    }
                    AppDialogs.dialog = new Dialog(this);
                    AppDialogs.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    AppDialogs.dialog.setContentView(R.layout.dialog_app);
                    ImageView ivDialogIcon = AppDialogs.dialog.findViewById(R.id.iv_dialog_icon);
                    ivDialogIcon.setImageResource(R.drawable.ic_error);
                    ivDialogIcon.animate().rotation(10f).setDuration(300L).withEndAction(new DialogIconAnimator(ivDialogIcon, 0));
                    TextView tvTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title);
                    tvTitle.setText(R.string.maintenance);
                    TextView tvMsg = AppDialogs.dialog.findViewById(R.id.tv_dialog_msg);
                    tvMsg.setText(R.string.we_are_performing_scheduled);
                    TextView tvSubTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title_sub);
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(getString(R.string.temporarily_down_for_maintenance));
                    AppDialogs.dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new DialogClickListener(this, 2));
                    TextView btnNegative = AppDialogs.dialog.findViewById(R.id.tv_dialog_no);
                    btnNegative.setText(R.string.cancel);
                    btnNegative.setOnClickListener(new DialogClickListener(this, 3));
                    TextView btnPositive = AppDialogs.dialog.findViewById(R.id.tv_dialog_yes);
                    btnPositive.setVisibility(View.GONE);
                    AppDialogs.dialog.findViewById(R.id.vw_dialog_bar).setVisibility(View.GONE);
                    AppDialogs.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    Window window = AppDialogs.dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.windowAnimations = R.style.dialogAnimation;
                    AppDialogs.dialog.show();
                    if (window != null) {
                        window.setLayout(-1, -2);
                    }
                }
                break;
            case "upgrade":
                // appDialog is created even when the activity is finishing. It is only given to
                // the DismissListeners of the hidden close and cancel views.
                ActivityCallback appDialog = new ActivityCallback(this, 3);
                if (!isFinishing()) {
                    if (AppDialogs.dialog != null) {
                        AppDialogs.dismissDialog();
                        AppDialogs.dialog = null;
                    }
                    AppDialogs.dialog = new Dialog(this);
                    AppDialogs.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    AppDialogs.dialog.setContentView(R.layout.dialog_app);
                    // Neither the back key nor a touch outside dismisses this dialog. With close
                    // and cancel hidden, the positive button is the only visible control.
                    AppDialogs.dialog.setCancelable(false);
                    AppDialogs.dialog.setCanceledOnTouchOutside(false);
                    ImageView ivDialogIcon = AppDialogs.dialog.findViewById(R.id.iv_dialog_icon);
                    ivDialogIcon.setImageResource(R.drawable.ic_error);
                    ivDialogIcon.animate().rotation(10f).setDuration(300L).withEndAction(new DialogIconAnimator(ivDialogIcon, 1));
                    TextView tvTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title);
                    tvTitle.setText(R.string.upgrade);
                    TextView tvMsg = AppDialogs.dialog.findViewById(R.id.tv_dialog_msg);
                    tvMsg.setText(R.string.its_time_to_upgrade);
                    TextView tvSubTitle = AppDialogs.dialog.findViewById(R.id.tv_dialog_title_sub);
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(getString(R.string.upgrade));

                    // The close icon and cancel button are hidden but still get DismissListeners
                    // bound to appDialog, with codes 0 and 1.
                    View cancelView = AppDialogs.dialog.findViewById(R.id.iv_dialog_close);
                    cancelView.setVisibility(View.GONE);
                    cancelView.setOnClickListener(new DismissListener(appDialog, 0));
                    TextView btnNegative = AppDialogs.dialog.findViewById(R.id.tv_dialog_no);
                    btnNegative.setText(R.string.cancel);
                    btnNegative.setVisibility(View.GONE);
                    btnNegative.setOnClickListener(new DismissListener(appDialog, 1));
                    TextView btnPositive = AppDialogs.dialog.findViewById(R.id.tv_dialog_yes);
                    btnPositive.setText(R.string.do_it_now);
                    // The positive button uses DialogClickListener code 4. Unlike the other three
                    // cases, vw_dialog_bar stays visible here.
                    btnPositive.setOnClickListener(new DialogClickListener(this, 4));
                    AppDialogs.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    Window window = AppDialogs.dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.windowAnimations = R.style.dialogAnimation;
                    AppDialogs.dialog.show();
                    if (window != null) {
                        window.setLayout(-1, -2);
                    }
                }
                break;
            default:
                // Reached for a plain launch, an empty value and any unlisted value.
                checkLoginAndProceed();
                break;
        }
    }

    /**
     * Routes on the saved login_type; a missing value counts as "none". "single_stream" and all
     * other values schedule a DialogRunnable after 2000 ms (with no login stored, the onboarding
     * until onboarding_completed is set, then the picker). "one_ui" and "stream" open the theme's
     * home screen (AppUtils.openOneUi) at once, but only when this is not the first open and
     * autologin is on.
     */
    public final void checkLoginAndProceed() {
        getApplicationContext();
        // Every setting comes from one private SharedPreferences file. login_type is read again in
        // each condition, with "none" as the default.
        SharedPreferences sp = getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getString("login_type", "none").equals("single_stream")) {
            // single_stream posts DialogRunnable code 0 on the main looper, to run 2000 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(this, 0), 2000);
        } else if (sp.getString("login_type", "none").equals("one_ui") || sp.getString("login_type", "none").equals("stream")) {
            // first_open defaults to true, so a stream login with no stored first_open still goes
            // to DialogRunnable code 1 after 2000 ms.
            if (Boolean.TRUE.equals(sp.getBoolean("first_open", true))) {
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(this, 1), 2000);
                return;
            }
            // autologin defaults to false, so it must be stored as true to reach openOneUi.
            if (Boolean.FALSE.equals(sp.getBoolean("autologin", false))) {
                new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(this, 1), 2000);
                return;
            }
            // This branch runs with no Handler delay, unlike every other branch. For example,
            // login_type "one_ui" with first_open false and autologin true arrives here.
            AppUtils.openOneUi(this);
        } else if (sp.getString("login_type", "none").equals("none")
                && Boolean.FALSE.equals(sp.getBoolean("onboarding_completed", false))) {
            // No login stored and the onboarding never finished: it shows before the picker.
            new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(this, 2), 2000);
        } else {
            // Reached for "none" once onboarding_completed is true and for any login_type not
            // named above. For example, "none" with onboarding done runs DialogRunnable code 1
            // after 2000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new DialogRunnable(this, 1), 2000);
        }
    }

    public static void openSelectPlayer(LauncherActivity dialogActivity) {
        // This static helper receives the launcher as an argument rather than running as an
        // instance method.
        Intent splashScreen = new Intent(dialogActivity, SelectPlayerActivity.class);
        // setFlags replaces all flags with FLAG_ACTIVITY_CLEAR_TOP. If SelectPlayerActivity
        // already exists in the task, the activities above it are closed.
        splashScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashScreen.putExtra("from", "");
        dialogActivity.startActivity(splashScreen);
        // Finishing the launcher means back from the picker does not return here.
        dialogActivity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // During the upgrade flow the key is consumed and nothing happens. Otherwise the
            // launcher finishes, and both paths return true so the default back handling never
            // runs.
            if (isUpgrade) {
                return true;
            }
            finish();
            return true;
        }
        // Other keys and key-up events get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
