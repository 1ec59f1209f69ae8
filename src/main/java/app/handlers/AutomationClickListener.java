/*
 * Handles clicks on the automation settings screen, and the index given at construction picks the
 * action. Index 0 closes the screen. Any other index opens a single-choice dialog of reload
 * intervals in hours. The dialog preselects the int stored under "add_data" and passes the choice
 * to an ActivityCallback built with the activity and 12.
 */
package app.handlers;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.account.ActivityCallback;
import app.dialogs.AppDialogs;
import model.LanguageItem;
import lantevik.streambox.activity.SettingAutomationActivity;

public final class AutomationClickListener implements View.OnClickListener {

    /**
     * Index 0 closes the screen, and every other value opens the interval dialog.
     */
    public final int index;
    public final SettingAutomationActivity activity;

    public AutomationClickListener(SettingAutomationActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	int i = this.index;
	SettingAutomationActivity automationActivity = this.activity;
	switch(i) {
	    case 0: {
		automationActivity.finish();
		return;
	    }
	    default: {
		// Six choices are offered: 1, 3, 4, 5, 7 and 10 hours. Each pairs the number with its
		// label formatted from hours_value, so 2, 6, 8 and 9 cannot be picked.
		ArrayList hours = new ArrayList();
		hours.add(new LanguageItem(1, automationActivity.getString(R.string.hours_value, 1)));
		hours.add(new LanguageItem(3, automationActivity.getString(R.string.hours_value, 3)));
		hours.add(new LanguageItem(4, automationActivity.getString(R.string.hours_value, 4)));
		hours.add(new LanguageItem(5, automationActivity.getString(R.string.hours_value, 5)));
		hours.add(new LanguageItem(7, automationActivity.getString(R.string.hours_value, 7)));
		hours.add(new LanguageItem(10, automationActivity.getString(R.string.hours_value, 10)));

		android.content.SharedPreferences getPref = automationActivity.prefs.prefs;
		// Falls back to 5 when nothing has been saved under this key yet.
		int checkedValue = getPref.getInt("add_data", 5);
		String title = automationActivity.getString(R.string.select_reload_hours);

		AppDialogs.showRadioDialog(automationActivity, hours, checkedValue, title, new ActivityCallback(activity, 12));
		return;
	    }
	}
    }

}
