/*
 * Shows a full-screen, non-cancelable greeting with the name passed to the constructor. Layout,
 * text and window size are all set in onCreate, which Dialog runs on the first show(), so userName
 * is fixed before then.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import screen.ActivityUtils;

public final class WelcomeDialog extends Dialog {

    public final String userName;

    public WelcomeDialog(Context context, String userName) {
        super(context, R.style.FullScreenDialogTheme);
        this.userName = userName;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView welcomeText = findViewById(R.id.dialog_welcome);
        // Skipped if dialog_login has no view with this id; userName fills the welcome_user format
        // argument.
        if (welcomeText != null) {
            welcomeText.setText(
                    getContext().getString(R.string.welcome_user, userName)
            );
        }

        Window window = getWindow();
        if (window != null) {
            ActivityUtils.configureWindow(window);
            // MATCH_PARENT in both directions, applied after configureWindow, so the dialog covers
            // the whole screen.
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
