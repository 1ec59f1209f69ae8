/*
 * Handles the soft keyboard's editor action for several screens, with kind choosing the screen
 * type and its behaviour. Most kinds hide the keyboard from whichever view holds focus. The
 * filter, playlist-filter and search screens act only on IME_ACTION_SEARCH, and search then also
 * runs the query. Categories also moves focus to its list, and sign-in moves focus to the next
 * field. The return value tells the framework whether the action was consumed. It is true in every
 * case except a sign-in action that is none of next, done or an Enter key press.
 */
package app.handlers;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Objects;

import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.CatchUpLiveActivity;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.FilterActivity;
import lantevik.streambox.activity.FilterPlaylistActivity;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.SearchActivity;
import lantevik.streambox.activity.SeriesActivity;
import lantevik.streambox.activity.SignInActivity;

import androidx.fragment.app.Fragment;

import fragments.FilterFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    /**
     * Chooses the branch in onEditorAction and the type target is cast to; values 0 to 9 name
     * specific screens, anything else means a filter fragment.
     */
    public final int kind;
    public final Object target;

    public EditorActionListener(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Defaults to consumed, so every branch except the rejected sign-in case returns true.
        // Even an unrelated action, such as IME_ACTION_GO on the catch-up screen, is swallowed and
        // the framework's default handling is skipped.
        boolean result = true;
        switch (this.kind) {
            case 0: {
                CatchUpActivity activity = (CatchUpActivity) this.target;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                // getCurrentFocus returns null when no view in the window has focus; hiding is
                // then skipped, yet the action still counts as consumed.
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 1: {
                CatchUpLiveActivity activity = (CatchUpLiveActivity) this.target;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 2: {
                CategoriesActivity activity = (CategoriesActivity) this.target;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Focus moves to the categories list only when a focused view existed, so with
                    // nothing focused the list is not focused either.
                    activity.categoriesList.requestFocus();
                }
                break;
            }
            case 3: {
                FilterActivity activity = (FilterActivity) this.target;
                // Other actions, such as IME_ACTION_DONE, change nothing here but still return
                // true.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = activity.getCurrentFocus();
                    // Unlike the null checks in other kinds, a missing focused view here throws
                    // NullPointerException.
                    Objects.requireNonNull(currentFocus);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 4: {
                FilterPlaylistActivity activity = (FilterPlaylistActivity) this.target;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = activity.getCurrentFocus();
                    Objects.requireNonNull(currentFocus);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 5: {
                LiveTvActivity activity = (LiveTvActivity) this.target;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 6: {
                MovieActivity activity = (MovieActivity) this.target;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 7: {
                SearchActivity activity = (SearchActivity) this.target;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = activity.getCurrentFocus();
                    Objects.requireNonNull(currentFocus);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The search runs only after the keyboard is hidden and only for the search
                    // action.
                    activity.performSearch();
                }
                break;
            }
            case 8: {
                SeriesActivity activity = (SeriesActivity) this.target;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
            case 9: {
                SignInActivity activity = (SignInActivity) this.target;
                // keyEvent is null when the action comes from the keyboard's action button and
                // non-null for a hardware Enter. Only ACTION_DOWN counts: a hardware Enter sends a
                // down event, which moves focus, then an up event, which matches none of the
                // checks and returns false.
                boolean enterPressed = keyEvent != null
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                // Returning false lets the framework apply its default handling to actions this
                // screen does not claim.
                if (i != EditorInfo.IME_ACTION_NEXT && i != EditorInfo.IME_ACTION_DONE && !enterPressed) {
                    result = false;
                } else {
                    activity.nextField.requestFocus();
                }
                break;
            }
            // Any kind outside 0 to 9 lands here; requireActivity throws IllegalStateException if
            // the fragment is not attached to an activity.
            default: {
                Fragment fragment = (FilterFragment) this.target;
                InputMethodManager imm = (InputMethodManager) fragment.requireActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = fragment.requireActivity().getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return result;
    }
}
