/*
 * Switches the playlist form between M3U mode and server-credential mode when the radio selection
 * changes. Checking the M3U button hides the server fields panel and uses the M3U label, example
 * hint and help text. Any other checked id shows the panel and uses the server texts.
 */
package app.account;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

public final class ModeSwitchListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioButton m3uRadio;
    public final LinearLayout serverFieldsPanel;
    public final TextView urlLabel;
    public final EditText urlInput;
    public final TextView hintLabel;

    public ModeSwitchListener(RadioButton m3uRadio, LinearLayout serverFieldsPanel, TextView urlLabel,
                       EditText urlInput, TextView hintLabel) {
        this.m3uRadio = m3uRadio;
        this.serverFieldsPanel = serverFieldsPanel;
        this.urlLabel = urlLabel;
        this.urlInput = urlInput;
        this.hintLabel = hintLabel;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean m3u = checkedId == m3uRadio.getId();
        serverFieldsPanel.setVisibility(m3u ? View.GONE : View.VISIBLE);
        urlLabel.setText(m3u ? R.string.nexa_m3u_url : R.string.nexa_server_url);
        urlInput.setHint(m3u ? R.string.nexa_m3u_example : R.string.nexa_server_example);
        hintLabel.setText(m3u ? R.string.nexa_m3u_hint : R.string.nexa_credentials_hint);
        // With the server panel hidden, the URL is the last input, so the keyboard offers Done.
        // Otherwise Next moves on to the credential fields.
        urlInput.setImeOptions(m3u ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
    }
}
