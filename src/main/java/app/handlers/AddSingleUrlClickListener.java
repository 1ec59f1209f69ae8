/*
 * Handles clicks on the add-single-URL screen, and kind picks the action. Kind 0 checks the name
 * and URL fields and, when both hold text, starts AddSingleUrlTask with the trimmed values. Any
 * other kind switches the playlist loader to single-stream login, opens SingleStreamActivity and
 * closes this screen.
 */
package app.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import app.text.AppUtils;
import lantevik.streambox.activity.AddSingleURLActivity;
import lantevik.streambox.activity.SingleStreamActivity;

public final class AddSingleUrlClickListener implements View.OnClickListener {

    public final int kind;
    public final AddSingleURLActivity activity;

    public AddSingleUrlClickListener(AddSingleURLActivity addSingleURLActivity, int kind) {
        this.kind = kind;
        this.activity = addSingleURLActivity;
    }

    @Override
    public final void onClick(View view) {
        AddSingleURLActivity addSingleURLActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Errors from an earlier click are cleared first, so only the field that fails now
                // shows a message.
                addSingleURLActivity.etAnyName.setError(null);
                addSingleURLActivity.etUrl.setError(null);
                String trim = addSingleURLActivity.etAnyName.getText().toString().trim();
                String trim2 = addSingleURLActivity.etUrl.getText().toString().trim();
                // Both values are trimmed, so a name of only spaces counts as empty. The name is
                // checked before the URL, and only the first empty field gets the error and the
                // focus.
                if (TextUtils.isEmpty(trim)) {
                    addSingleURLActivity.etAnyName.setError(AppUtils.highlightText(addSingleURLActivity.getString(R.string.err_cannot_empty)));
                    addSingleURLActivity.etAnyName.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(trim2)) {
                    addSingleURLActivity.etUrl.setError(AppUtils.highlightText(addSingleURLActivity.getString(R.string.err_cannot_empty)));
                    addSingleURLActivity.etUrl.requestFocus();
                    return;
                } else {
                    new AddSingleUrlTask(addSingleURLActivity, trim, trim2).execute();
                    return;
                }
            default:
                int value = AddSingleURLActivity.defaultValue;
                addSingleURLActivity.playlistLoader.setLoginType("single_stream");
                // CLEAR_TOP reuses an existing SingleStreamActivity in the task and closes the
                // activities above it. finish then removes this screen too.
                addSingleURLActivity.startActivity(new Intent(addSingleURLActivity, SingleStreamActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                addSingleURLActivity.finish();
                return;
        }
    }
}
