/*
 * Binds one route row of a cast chooser list. The constructor looks up the row's views, themes and
 * tints the checkbox and progress bar, and caches density and row height from resources.
 * isRouteChecked works out whether a route counts as chosen, and updateState shows that state in
 * the row, locking it and optionally resizing the volume area through the adapter.
 */
package app.cast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteVolumeSlider;

import com.nexasystems.iptvplayer.R;

import compat.Task;
import routing.MediaRoute;
import routing.MemberState;
import routing.RouteGroup;
import theme.ThemeHelper;

public final class CastRouteViewHolder extends VolumeRowHolder {
    public final RouteAdapter adapter;
    public final Task volumeListener;
    public final View rowView;
    public final ImageView routeIcon;
    public final CheckBox checkBox;
    public final RelativeLayout volumeLayout;
    public final float density;
    public final int rowHeight;
    public final ProgressBar routeProgress;
    public final TextView routeName;

    public CastRouteViewHolder(RouteAdapter routeAdapter, View view) {
        super(routeAdapter.dialog, view, (ImageButton) view.findViewById(R.id.mr_cast_mute_button), (MediaRouteVolumeSlider) view.findViewById(R.id.mr_cast_volume_slider));
        this.volumeListener = new Task(this, 6);
        this.adapter = routeAdapter;
        this.rowView = view;
        this.routeIcon = view.findViewById(R.id.mr_cast_route_icon);
        this.routeProgress = view.findViewById(R.id.mr_cast_route_progress_bar);
        this.routeName = view.findViewById(R.id.mr_cast_route_name);
        this.volumeLayout = view.findViewById(R.id.mr_cast_volume_layout);
        this.checkBox = view.findViewById(R.id.mr_cast_checkbox);
        Context context = routeAdapter.dialog.context;
        // The checkbox drawable is loaded from the theme and only tinted when ThemeHelper says
        // icons need tinting, before it is set on the checkbox.
        Drawable drawable = ThemeHelper.loadDrawable(context, R.drawable.mr_cast_checkbox);
        if (ThemeHelper.shouldTintIcons(context)) {
            drawable.setTint(context.getColor(R.color.mr_dynamic_dialog_icon_light));
        }
        this.checkBox.setButtonDrawable(drawable);
        ThemeHelper.tintProgressBar(context, this.routeProgress);
        this.density = ThemeHelper.getDensity(context);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        TypedValue value = new TypedValue();
        // Reference resolution is on, so getDimension converts the resolved dimension with the
        // display metrics and the cast truncates it, e.g. a 40dp value at density 2.0 gives 80.
        resources.getValue(R.dimen.mr_dynamic_dialog_row_height, value, true);
        this.rowHeight = (int) value.getDimension(displayMetrics);
    }

    /**
     * A route that is itself selected is checked at once; otherwise it is checked only when it is
     * a member of the router's selected group whose state is 3. With no group, or no entry under
     * the route's id, the default of 4 makes it unchecked.
     */
    public final boolean isRouteChecked(MediaRoute routeInfo) {
        if (!routeInfo.isSelected()) {
            RouteGroup group = this.adapter.dialog.router.getSelectedGroup();
            if (group != null) {
                MemberState memberState = (MemberState) group.memberStates.get(routeInfo.id);
                // 3 marks a member that is selected within the group
                if ((memberState != null ? memberState.selectionState : 4) == 3) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Both the checkbox and the row are disabled whatever the new state is, and only a checked row
     * swaps its icon for the progress bar.
     */
    public final void updateState(boolean checked, boolean resizeVolume) {
        this.checkBox.setEnabled(false);
        this.rowView.setEnabled(false);
        this.checkBox.setChecked(checked);
        if (checked) {
            this.routeIcon.setVisibility(4);
            this.routeProgress.setVisibility(0);
        }
        if (resizeVolume) {
            // The volume area is opened to the cached row height when checked and collapsed to 0
            // otherwise.
            this.adapter.setLayoutHeight(this.volumeLayout, checked ? this.rowHeight : 0);
        }
    }
}
