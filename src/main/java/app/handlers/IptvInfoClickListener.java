/*
 * Button handler for IptvInfoActivity. Action 0 marks onboarding as completed and the IPTV notice
 * as understood in shared preferences, opens SignInActivity and finishes this screen. Any other
 * value calls finishAffinity.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import lantevik.streambox.activity.IptvInfoActivity;
import lantevik.streambox.activity.SignInActivity;

public final class IptvInfoClickListener implements View.OnClickListener {
    public final int action;
    public final IptvInfoActivity activity;

    public IptvInfoClickListener(IptvInfoActivity iptvInfoActivity, int action) {
        this.action = action;
        this.activity = iptvInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        IptvInfoActivity iptvInfoActivity = this.activity;
        switch (action) {
            case 0: {
                int value = IptvInfoActivity.defaultValue;
                iptvInfoActivity.getApplicationContext();
                // Writes straight to this named preferences file with mode 0 (MODE_PRIVATE), not
                // through PrefsManager.
                SharedPreferences.Editor edit = iptvInfoActivity.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", 0).edit();
                edit.putBoolean("onboarding_completed", true);
                edit.apply();
                edit.putBoolean("understands_iptv", true);
                edit.apply();
                Intent intent = new Intent(iptvInfoActivity, SignInActivity.class);
                // With CLEAR_TOP, if SignInActivity is already in the task, the activities above
                // it are removed and it is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iptvInfoActivity.startActivity(intent);
                iptvInfoActivity.finish();
                return;
            }
            default: {
                int value = IptvInfoActivity.defaultValue;
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                iptvInfoActivity.finishAffinity();
                return;
            }
        }
    }
}
