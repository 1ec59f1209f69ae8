package app.contract;

import android.content.Context;
import android.content.Intent;

import result.ResultCallback;

/**
 * Maps an input to a launch Intent and maps the returned code and Intent back to an output.
 * Subclasses must implement both mappings.
 */
public abstract class ActivityContract {
    /**
     * Builds the Intent to launch for the given input.
     *
     * @param context the context used to build the Intent
     * @param input   the input for the contract
     * @return the Intent to launch
     */
    public abstract Intent createIntent(Context context, Object input);

    /**
     * Turns the returned result code and Intent into the contract's output.
     *
     * @param resultCode the result code that was returned
     * @param intent     the returned Intent
     * @return the output object
     */
    public abstract Object parseResult(int resultCode, Intent intent);

    /**
     * Returns an immediate result for the given input; this default returns null.
     *
     * @param context the context of the caller
     * @param input   the input for the contract
     * @return the immediate result, or null
     */
    public ResultCallback getSynchronousResult(@SuppressWarnings("unused") Context context,
                                               @SuppressWarnings("unused") Object input) {
        // A null return means there is no immediate result, so the caller launches the Intent.
        return null;
    }
}
