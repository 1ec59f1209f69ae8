/*
 * Dialog fragment that builds a route chooser dialog for a RouteSelector kept in its arguments.
 * onCreateDialog creates the dialog, stores it in dialog and hands it the selector, which is read
 * lazily. onConfigurationChanged later resizes that stored dialog, casting it by the same
 * useFullscreenDialog flag that chose its type at creation.
 */
package app.cast;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.nexasystems.iptvplayer.R;

import compat.CompatDialog;
import device.DeviceUtils;
import routing.RouteSelector;

public class SelectorDialogFragment extends DialogFragment {
    public CompatDialog dialog;
    public final boolean useFullscreenDialog = false;
    public RouteSelector selector;

    public SelectorDialogFragment() {
        setCancelable(true);
    }

    /**
     * Reads the selector only once; without arguments, or when no selector comes out of the
     * "selector" bundle, RouteSelector.EMPTY is used, so callers never see null.
     */
    public final void ensureSelector() {
        if (selector == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                selector = RouteSelector.fromBundle(arguments.getBundle("selector"));
            }
            if (selector == null) {
                selector = RouteSelector.EMPTY;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CompatDialog current = dialog;
        if (current != null) {
            // Phones get MATCH_PARENT (-1) in both directions; tablets get the device dialog width
            // and WRAP_CONTENT (-2) height.
            if (useFullscreenDialog) {
                DynamicChooserDialog fullscreenDialog = (DynamicChooserDialog) current;
                Context context = fullscreenDialog.context;
                int width = !context.getResources().getBoolean(R.bool.is_tablet) ? -1 : DeviceUtils.getDialogWidth(context);
                int height;
                if (!context.getResources().getBoolean(R.bool.is_tablet)) {
                    height = -1;
                } else {
                    height = -2;
                }
                fullscreenDialog.getWindow().setLayout(width, height);
                return;
            }
            ChooserDialog chooserDialog = (ChooserDialog) current;
            // The plain chooser always takes the device dialog width and wraps its content in
            // height.
            chooserDialog.getWindow().setLayout(DeviceUtils.getDialogWidth(chooserDialog.getContext()), -2);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        if (useFullscreenDialog) {
            Context context = getContext();
            DynamicChooserDialog fullscreenDialog = new DynamicChooserDialog(context);
            // dialog is stored before the selector is set, so onConfigurationChanged can find it.
            dialog = fullscreenDialog;
            ensureSelector();
            fullscreenDialog.setRouteSelector(selector);
        } else {
            Context context2 = getContext();
            ChooserDialog chooserDialog = new ChooserDialog(context2);
            dialog = chooserDialog;
            ensureSelector();
            chooserDialog.setRouteSelector(selector);
        }
        return dialog;
    }
}
