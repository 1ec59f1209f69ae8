/*
 * Long-click handler for the four player slots of the multiple-screen activity. The button index
 * chosen at construction selects which slot's item, id, container and extra value, plus which pair
 * of view ids, go to startPlayerAction. Buttons 0 to 2 map to slots one to three, and every other
 * value maps to slot four.
 */
package app.handlers;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.MultipleScreenActivity;

public final class MultiScreenLongClickListener implements View.OnLongClickListener {

    /**
     * Only 0, 1 and 2 have their own branch; any other value, negatives included, acts on slot
     * four.
     */
    public final int button;
    public final MultipleScreenActivity activity;

    public MultiScreenLongClickListener(MultipleScreenActivity activity, int button) {
        this.button = button;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {

        switch (button) {

            case 0 -> activity.startPlayerAction(
                    activity.item1,
                    activity.id1,
                    activity.container1,
                    R.id.vw_player_one,
                    R.id.player_one,
                    activity.extra1
            );

            case 1 -> activity.startPlayerAction(
                    activity.item2,
                    activity.id2,
                    activity.container2,
                    R.id.vw_player_tow,
                    R.id.player_tow,
                    activity.extra2
            );

            case 2 -> activity.startPlayerAction(
                    activity.item3,
                    activity.id3,
                    activity.container3,
                    R.id.vw_player_three,
                    R.id.player_three,
                    activity.extra3
            );

            // For example, button 3, 7 or -1 all start the action on item4 with the player_four
            // views.
            default -> activity.startPlayerAction(
                    activity.item4,
                    activity.id4,
                    activity.container4,
                    R.id.vw_player_four,
                    R.id.player_four,
                    activity.extra4
            );
        }

        // Returning true consumes the long press, so the view does not also treat it as an
        // ordinary click.
        return true;
    }
}
