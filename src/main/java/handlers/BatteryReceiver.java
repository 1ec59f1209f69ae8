package handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;

import app.text.AppUtils;

/**
 * Sticky ACTION_BATTERY_CHANGED receiver of the players: shows the battery state on the player's
 * battery icon. kind 0 is the VOD player, 1 the live player; both show the same icon.
 */
public final class BatteryReceiver extends BroadcastReceiver {

    public final ImageView batteryIcon;
    public final int kind;

    public BatteryReceiver(ImageView batteryIcon, int kind) {
        this.batteryIcon = batteryIcon;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or icon leaves the icon unchanged.
        if (intent == null || batteryIcon == null) {
            return;
        }
        // -1 marks an extra that the broadcast did not carry; the check below rejects it for level
        // and scale.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // No level reported (or no scale): nothing to show.
        if (level < 0 || scale <= 0) {
            return;
        }
        // The level-and-scale ratio and the charging status choose the drawable.
        batteryIcon.setImageResource(AppUtils.batteryIconRes(status, level, scale));
    }
}
