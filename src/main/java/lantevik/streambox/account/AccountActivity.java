/*
 * Builds and drives an account screen entirely in code, with no layout resources, and switches
 * between three states: a welcome screen with sign-in and pairing buttons when no token is stored,
 * a loading notice while the profile is missing, and a library of playlist cards once the profile
 * is loaded. Each change of state calls buildScreen, which throws away the whole view tree and
 * rebuilds it from the profile, playlists and pairing fields. Network calls go through postRequest
 * or pollPairing onto the shared ApiClient executor, and their handlers are given this activity so
 * they can update those fields and rebuild. Lifecycle callbacks start fetching or polling on
 * resume, drop queued main-thread work on pause, and on destroy bump generation, cancel and shut
 * down.
 */
package lantevik.streambox.account;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.account.AccountCallbacks;
import app.account.AccountDialogClickListener;
import app.account.AccountResponseHandler;
import app.account.AccountStorage;
import app.account.AccountTask;
import app.account.ApiClient;
import app.account.DialogClickListener;
import app.account.GuardedClickListener;
import app.account.JsonCallback;
import app.account.ModeSwitchListener;
import app.account.PasswordVisibilityListener;
import app.account.PlaylistAction;
import app.account.PlaylistSaveCallback;
import app.account.RequestTask;
import app.account.ResponseHandler;
import app.account.SavePlaylistTask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lantevik.streambox.utils.helper.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import model.Playlist;

public final class AccountActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    private static final int BACKGROUND = 0xFF080E19;
    private static final int BACKGROUND_SELECTED = 0xFF080E19;
    private static final int TEXT = 0xFFF0F6FF;
    private static final int MUTED = 0xFFA8B9CE;
    private static final int ACCENT = 0xFF5CE3C1;
    private static final int ACCENT_STRONG = 0xFF397F70;
    private static final int SURFACE = 0xFF111D2E;
    private static final int SURFACE_BORDER = 0xFF26384D;
    private static final int WHITE = 0xFFFFFFFF;
    public ApiClient apiClient;
    public AccountStorage accountStorage;
    /**
     * Main-thread handler whose whole queue is cleared on pause and destroy, so nothing posted to
     * it outlives the visible screen.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CancellationSignal cancelSignal = new CancellationSignal();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public TextView statusView;
    public JSONObject profile;
    /**
     * Rows of the library screen as server JSON objects; buildScreen reads the fields demo, name
     * and type, and savePlaylists compares id values against it.
     */
    public JSONArray playlists = new JSONArray();
    /**
     * Non-empty only while a pairing is in progress; onResume and pollPairing use emptiness as the
     * "not pairing" test, and pairExpiry holds the wall-clock deadline in milliseconds.
     */
    public String pairSecret = "";
    public long pairExpiry;
    // Bumped on destroy so that late responses from older requests can be ignored.
    public int generation;
    /**
     * Cleared in onPause so that pollPairing stops issuing requests while the screen is not in the
     * foreground.
     */
    public boolean resumed;
    public boolean loading;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved language before anything else is attached, so every
        // getString call in this activity resolves in that language.
        super.attachBaseContext(
                AppUtils.setAppLocale(newBase, AppUtils.getSavedLanguage(newBase)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both system bars are painted the same color as the root background, so the screen
        // appears edge to edge.
        getWindow().setStatusBarColor(BACKGROUND);
        getWindow().setNavigationBarColor(BACKGROUND);
        // Both helpers must exist before buildScreen runs, because it reads the stored token at
        // once.
        apiClient = new ApiClient(this);
        accountStorage = new AccountStorage(this);
        buildScreen();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // A stored token takes priority: the profile is refetched on every resume, and a pending
        // pairing is resumed only when there is no token yet.
        if (!accountStorage.getToken().isEmpty()) {
            fetchProfile();
        } else if (!pairSecret.isEmpty()) {
            pollPairing();
        }
    }

    @Override
    public final void onPause() {
        resumed = false;
        // Passing null removes every pending callback and message, so scheduled work on this
        // handler cannot fire while paused; onResume starts it again.
        mainHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Incremented first so that any request still in flight now carries an older generation
        // than the activity's current one.
        generation++;
        mainHandler.removeCallbacksAndMessages(null);
        cancelSignal.cancel();
        // Interrupts the activity's own executor; requests already handed to ApiClient.EXECUTOR
        // are a separate pool and are not stopped here.
        executor.shutdownNow();
        super.onDestroy();
    }

    public final void pollPairing() {
        // Polling stops quietly when paused or when no pairing is active; onResume calls back in
        // to continue.
        if (!resumed || pairSecret.isEmpty()) return;
        // Compares wall-clock time with the deadline; for example, with pairExpiry 1000 ms in the
        // past the secret is cleared, the screen is rebuilt to the welcome state and the expired
        // message is shown, with no request sent.
        if (System.currentTimeMillis() > pairExpiry) {
            pairSecret = "";
            buildScreen();
            setStatus(getString(R.string.nexa_pair_expired));
            return;
        }
        // Copies the current secret so that the callback is tied to the secret this request used,
        // even if pairSecret changes before the reply arrives.
        String secret = pairSecret;
        ApiClient.EXECUTOR.execute(new RequestTask(apiClient, "pair_poll", ApiClient.buildJson("secret", secret),
                new AccountCallbacks(this, secret, 25, false), 0));
    }

    public final void fetchProfile() {
        // Sends an empty JSON body with the "me" action; the ResponseHandler in mode 0 receives
        // the reply.
        postRequest("me", ApiClient.buildJson(), new ResponseHandler(this, 0));
    }

    public final void postRequest(String action, JSONObject body, JsonCallback callback) {
        // Captures the generation at send time and hands it to the response handler, so a reply
        // can be compared against the activity's generation when it arrives.
        int currentGeneration = generation;
        loading = true;
        // Shows the loading text at once, before the request has even started on the background
        // executor.
        setStatus(getString(R.string.nexa_loading));
        ApiClient.EXECUTOR.execute(new RequestTask(apiClient, action, body,
                new AccountResponseHandler(this, currentGeneration, callback, 3), 0));
    }

    public final JSONObject getDeviceParams() {
        // Locks on the shared storage object so that two threads cannot each find the id missing
        // and write two different ones.
        AccountStorage storage = accountStorage;
        String installationId;
        // The installation id is created once and then reused for every request.
        synchronized (storage) {
            installationId = storage.prefs.getString("installation", "");
            if (installationId.isEmpty()) {
                installationId = UUID.randomUUID().toString();
                // commit writes synchronously, so the new id is on disk before the lock is
                // released and later reads return the same value.
                storage.prefs.edit().putString("installation", installationId).commit();
            }
        }
        // Device name is the manufacturer and model joined by one space, for example "Acme X100"
        // when those are the build values.
        return ApiClient.buildJson(
                "device_id", installationId,
                "device_name", Build.MANUFACTURER + " " + Build.MODEL
        );
    }

    /**
     * Maps a server error code to a localized message; codes not listed, and null, fall through to
     * the generic connection error.
     */
    public static String errorMessage(AccountActivity activity, String code) {
        if ("APP_API_NOT_CONFIGURED".equals(code)) {
            return activity.getString(R.string.nexa_update_required);
        }
        if ("LICENSE_REQUIRED".equals(code)) {
            return activity.getString(R.string.nexa_access_expired);
        }
        if ("PLAYLIST_READ_ONLY".equals(code)) {
            return activity.getString(R.string.nexa_demo_read_only);
        }
        if ("DEVICE_LIMIT".equals(code)) {
            return activity.getString(R.string.nexa_limit_error);
        }
        if ("REVISION_CONFLICT".equals(code)) {
            return activity.getString(R.string.nexa_conflict);
        }
        if ("SERVICE_NOT_CONFIGURED".equals(code)
                || "BILLING_NOT_CONFIGURED".equals(code)
                || "FIREBASE_NOT_CONFIGURED".equals(code)
                || "DATABASE_NOT_CONFIGURED".equals(code)) {
            return activity.getString(R.string.nexa_setup);
        }
        // These two INVALID_ codes are tested before the generic INVALID_ prefix below, so they
        // get their own message; moving the prefix test earlier would hide them.
        if ("INVALID_GOOGLE_TOKEN".equals(code)
                || "INVALID_FIREBASE_TOKEN".equals(code)) {
            return activity.getString(R.string.nexa_google_error);
        }
        if ("SESSION_EXPIRED".equals(code)) {
            return activity.getString(R.string.nexa_session_expired);
        }
        if ("PAIR_EXPIRED".equals(code)) {
            return activity.getString(R.string.nexa_pair_expired);
        }
        if ("PURCHASE_ACCOUNT_MISMATCH".equals(code)) {
            return activity.getString(R.string.nexa_purchase_mismatch);
        }
        // Any other code beginning with INVALID_, for example INVALID_NAME, maps to the generic
        // invalid-input message; the null check keeps a missing code on the connection-error path.
        if (code != null && code.startsWith("INVALID_")) {
            return activity.getString(R.string.nexa_invalid);
        }
        return activity.getString(R.string.nexa_connection_error);
    }

    public final void buildScreen() {
        // Rebuilding after the activity is finishing or destroyed would touch a dead window, so
        // late callbacks stop here.
        if (isFinishing() || isDestroyed()) return;
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(BACKGROUND);
        // Side padding is doubled on TV, 40 dp against 20 dp, to keep content clear of screen
        // edges.
        rootLayout.setPadding(dp(isTvMode() ? 40 : 20), dp(14), dp(isTvMode() ? 40 : 20), dp(12));
        setContentView(rootLayout);
        // Installs the insets listener and, when insets are already known, dispatches them at
        // once; requestApplyInsets also asks for a fresh pass, so padding is correct whether or
        // not the view is attached yet.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new ResponseHandler(this, 2));
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(rootLayout);
        if (rootInsets != null) ViewCompat.dispatchApplyWindowInsets(rootLayout, rootInsets);
        rootLayout.requestApplyInsets();
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.addView(header);
        ImageView brand = new ImageView(this);
        brand.setImageResource(R.drawable.nexa_mark);
        brand.setContentDescription(getString(R.string.app_name));
        header.addView(brand, new LinearLayout.LayoutParams(dp(42), dp(42)));
        TextView title = addTextView(header, getString(R.string.app_name), 20, TEXT);
        title.setPadding(dp(12), 0, 0, 0);
        title.setTypeface(null, Typeface.BOLD);
        // statusView is recreated on every rebuild, so any earlier status text is lost and callers
        // must call setStatus again afterwards.
        statusView = addTextView(rootLayout, "", 13, MUTED);
        statusView.setVisibility(View.GONE);
        statusView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        // Height 0 with weight 1 lets the scroll area take all space left under the header and
        // status line.
        rootLayout.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, dp(8), 0, dp(24));
        scrollView.addView(contentLayout);
        // Welcome branch, used when there is no token: it returns early, so the library code below
        // runs only for a signed-in account.
        if (accountStorage.getToken().isEmpty()) {
            addButton(contentLayout, getString(R.string.language),
                    false, new AccountTask(this, 10));
            TextView welcome = addTextView(contentLayout,
                    getString(R.string.nexa_welcome),
                    isTvMode() ? 38 : 32, TEXT);
            welcome.setTypeface(null, Typeface.BOLD);
            addTextView(contentLayout, getString(R.string.nexa_intro), 17, MUTED);
            addTextView(contentLayout, getString(R.string.nexa_trial_intro), 15, ACCENT);
            // The branded sign-in button is shown only on non-TV devices, and on TV the pairing
            // button is made primary instead.
            if (!isTvMode()) {
                Button google = addButton(contentLayout,
                        getString(R.string.nexa_google), false, new AccountTask(this, 11));
                google.setTextColor(0xFF1F1F1F);
                // Focused state is added first because StateListDrawable uses the first matching
                // state; the empty state set is the fallback.
                StateListDrawable googleBackground = new StateListDrawable();
                googleBackground.addState(new int[]{android.R.attr.state_focused},
                        createRoundedBackground(WHITE, ACCENT));
                googleBackground.addState(new int[0], createRoundedBackground(WHITE, 0xFFDADCE0));
                google.setBackground(googleBackground);
                Drawable googleIcon = getDrawable(R.drawable.google_g);
                // The icon is sized by hand because setCompoundDrawablesRelative uses the
                // drawable's bounds as given.
                if (googleIcon != null) {
                    googleIcon.setBounds(0, 0, dp(20), dp(20));
                    google.setCompoundDrawablesRelative(googleIcon, null, null, null);
                    google.setCompoundDrawablePadding(dp(12));
                }
            }
            addButton(contentLayout,
                    getString(R.string.nexa_pair), isTvMode(), new AccountTask(this, 0));
            addTextView(contentLayout, getString(R.string.nexa_no_content), 13, MUTED);
            addTextView(contentLayout, getString(R.string.nexa_version, "15.1.32tv"), 12, MUTED);
            return;
        }
        // Signed in but the profile has not arrived yet: only the loading status is shown and the
        // content area stays empty until a later rebuild.
        if (profile == null) {
            setStatus(getString(R.string.nexa_loading));
            return;
        }
        addTextView(contentLayout, getString(R.string.nexa_library_title), 28, TEXT);
        if (!accountStorage.isActive()) {
            addTextView(contentLayout, getString(R.string.nexa_access_expired), 14, MUTED);
        }
        LinearLayout actions = new LinearLayout(this);
        actions.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionRowParams.setMargins(0, dp(10), 0, dp(14));
        contentLayout.addView(actions, actionRowParams);
        Button add = addButton(actions, getString(R.string.nexa_add), true, new AccountTask(this, 4));
        // Weight 1 with width 0 lets the add button fill the row beside the two fixed 48 dp icon
        // buttons, and one ellipsized line keeps it at 48 dp high.
        add.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1));
        add.setMinHeight(0); add.setMinimumHeight(0); add.setPadding(dp(12), 0, dp(12), 0);
        add.setMaxLines(1); add.setEllipsize(TextUtils.TruncateAt.END);
        addIconButton(actions, R.drawable.nexa_action_sync,
                getString(R.string.nexa_refresh), false, new AccountTask(this, 8));
        addIconButton(actions, R.drawable.nexa_action_more,
                getString(R.string.nexa_more), false, new AccountTask(this, 9));
        // An empty array shows a hint card, and the loop below then adds nothing.
        if (playlists.length() == 0) {
            LinearLayout empty = addCard(contentLayout);
            addTextView(empty, getString(R.string.nexa_empty), 22, TEXT);
            addTextView(empty, getString(R.string.nexa_empty_hint), 15, MUTED);
        }
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject playlist = playlists.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the whole list.
            if (playlist == null) continue;
            boolean demo = playlist.optBoolean("demo");
            // Demo playlists always show the localized demo name, ignoring any name the server
            // sent.
            String name = demo ? getString(R.string.nexa_demo_playlist) : playlist.optString("name");
            LinearLayout card = addCard(contentLayout);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setPadding(dp(12), dp(12), dp(12), dp(12));
            card.setMinimumHeight(dp(84));
            LinearLayout details = new LinearLayout(this);
            details.setOrientation(LinearLayout.VERTICAL);
            card.addView(details, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView label = addTextView(details, name, 20, TEXT);
            label.setTypeface(null, Typeface.BOLD);
            label.setAllCaps(true);
            label.setMaxLines(2);
            label.setEllipsize(TextUtils.TruncateAt.END);
            // The subtitle is the demo label for demo entries, "M3U / M3U8" when type is
            // "playlist", and "Xtream Codes" for any other type, including a missing one.
            addTextView(details, demo ? getString(R.string.nexa_demo_default)
                            : "playlist".equals(playlist.optString("type"))
                            ? "M3U / M3U8" : "Xtream Codes",
                    11, ACCENT);
            // Each icon button's description and tooltip join the action and the playlist name
            // with a middle dot, so screen readers can tell the rows apart.
            addIconButton(card, R.drawable.nexa_action_play,
                    getString(R.string.nexa_open) + " \u00b7 " + name,
                    true, new PlaylistAction(this, playlist, 2));
            // Demo entries get no edit button; showPlaylistForm also rejects them.
            if (!demo) {
                addIconButton(card, R.drawable.nexa_action_edit,
                        getString(R.string.nexa_edit) + " \u00b7 " + name,
                        false, new PlaylistAction(this, playlist, 3));
            }
            addIconButton(card, R.drawable.nexa_action_delete,
                    getString(R.string.nexa_remove) + " \u00b7 " + name,
                    false, new PlaylistAction(this, playlist, 4));
        }
    }

    public final void showConfirmDialog(String message, Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // A null negative listener only dismisses the dialog; the action runs only from the
        // confirm button.
        builder.setNegativeButton(R.string.nexa_cancel, null)
                .setPositiveButton(R.string.nexa_confirm,
                        new DialogClickListener(action, 0)).show();
    }

    public final void setStatus(String message) {
        // Called before buildScreen has created the status line, this does nothing.
        if (statusView == null) return;
        statusView.setText(message);
        // Null or empty text hides the line entirely instead of leaving a blank gap.
        statusView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the content area with an add form when playlist is null, or an edit form filled
     * from the playlist's fields otherwise.
     */
    public final void showPlaylistForm(JSONObject playlist) {
        if (playlist != null && playlist.optBoolean("demo")) {
            setStatus(getString(R.string.nexa_demo_read_only));
            return;
        }
        // Only the content is cleared; the header and status line from buildScreen stay, and the
        // status is hidden.
        contentLayout.removeAllViews();
        statusView.setVisibility(View.GONE);
        TextView title = addTextView(contentLayout,
                getString(playlist == null ? R.string.nexa_add : R.string.nexa_edit),
                28, TEXT);
        title.setTypeface(null, Typeface.BOLD);
        addTextView(contentLayout, getString(R.string.nexa_form_intro), 14, MUTED);

        RadioGroup type = new RadioGroup(this);
        type.setOrientation(LinearLayout.HORIZONTAL);
        type.setPadding(dp(4), dp(4), dp(4), dp(4));
        type.setBackground(createRoundedBackground(BACKGROUND_SELECTED, SURFACE_BORDER));
        LinearLayout.LayoutParams typeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        typeParams.setMargins(0, dp(16), 0, dp(8));
        contentLayout.addView(type, typeParams);
        RadioButton m3uRadio = addRadioButton(type, R.string.nexa_mode_m3u);
        RadioButton serverRadio = addRadioButton(type, R.string.nexa_mode_credentials);

        LinearLayout formCard = addCard(contentLayout);
        formCard.setPadding(dp(16), dp(2), dp(16), dp(16));
        EditText nameInput = addInputField(formCard,
                R.string.nexa_name, playlist == null ? "" : playlist.optString("name"), false);
        nameInput.setHint(R.string.nexa_name_example);
        EditText urlInput = addInputField(formCard,
                R.string.nexa_m3u_url, playlist == null ? "" : playlist.optString("url"), false);
        // addInputField adds the label directly before the field, so the child just before
        // urlInput is its label; changing that order would break this cast.
        TextView urlLabel = (TextView) formCard.getChildAt(formCard.indexOfChild(urlInput) - 1);
        urlInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_URI);
        urlInput.setTag("playlist_url");
        TextView urlHint = addTextView(formCard, "", 12, MUTED);
        LinearLayout serverFields = new LinearLayout(this);
        serverFields.setOrientation(LinearLayout.VERTICAL);
        serverFields.setTag("playlist_credentials");
        formCard.addView(serverFields);
        EditText username = addInputField(serverFields,
                R.string.nexa_username, playlist == null ? "" : playlist.optString("username"),
                false);
        // The visible-password variation keeps the username unmasked while switching off text
        // suggestions; the typeface is then reset to the normal one.
        username.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        username.setTypeface(Typeface.DEFAULT);
        username.setHint(R.string.nexa_user_example);
        EditText password = addInputField(serverFields,
                R.string.nexa_password, playlist == null ? "" : playlist.optString("password"),
                true);
        password.setTag("playlist_password");
        password.setHint(R.string.nexa_password_example);
        CheckBox showPassword = new CheckBox(this);
        showPassword.setText(R.string.nexa_show_password);
        showPassword.setTextColor(MUTED);
        showPassword.setTextSize(13);
        showPassword.setMinHeight(dp(48));
        showPassword.setButtonTintList(ColorStateList.valueOf(ACCENT));
        serverFields.addView(showPassword);
        showPassword.setOnCheckedChangeListener(new PasswordVisibilityListener(password));

        // The listener is attached before type.check, so the initial check below already sets the
        // fields to match the mode.
        type.setOnCheckedChangeListener(new ModeSwitchListener(
                m3uRadio, serverFields, urlLabel, urlInput, urlHint));
        // An existing playlist opens in credentials mode unless its type is "playlist"; a new
        // playlist always starts in M3U mode.
        boolean credentialsMode = playlist != null && !"playlist".equals(playlist.optString("type"));
        type.check((credentialsMode ? serverRadio : m3uRadio).getId());
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        username.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The save task is given the live input views, so it reads whatever the user has typed
        // when save is pressed.
        Button save = addButton(contentLayout,
                getString(R.string.nexa_save), true,
                new SavePlaylistTask(this,
                        nameInput, urlInput, m3uRadio, username, password, playlist));
        save.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nexa_action_sync, 0, 0, 0);
        save.setCompoundDrawableTintList(ColorStateList.valueOf(ACCENT));
        addButton(contentLayout, getString(R.string.nexa_cancel), false, new AccountTask(this, 1));
    }

    public final void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_language);
        String code = AppUtils.getSavedLanguage(this);
        int index = 0;
        // Scans the first seven language codes; if none matches the saved code the first entry
        // stays preselected.
        for (int i = 0; i < 7; i++) {
            if (AppUtils.LANGUAGE_CODES[i].equals(code)) {
                index = i;
                break;
            }
        }
        AccountDialogClickListener listener = new AccountDialogClickListener(this, 1);
        // Single-choice list of languages with the saved one preselected.
        builder.setSingleChoiceItems(AppUtils.LANGUAGE_NAMES, index, listener);
        builder.setNegativeButton(R.string.nexa_cancel, null).show();
    }

    // Uploads the given playlists one after another, skipping those whose derived id already exists.
    public final void savePlaylists(int index, ArrayList<Playlist> playlists) {
        // Recursion ends when the index passes the list end, including for an empty list, and then
        // the profile is reloaded to refresh the library.
        if (index >= playlists.size()) {
            fetchProfile();
            return;
        }
        Playlist playlist = playlists.get(index);
        // The id is a name-based UUID over account id, type, url and user name joined by newlines,
        // so importing the same source twice yields the same id; the display name is not part of
        // it.
        String id = UUID.nameUUIDFromBytes((accountStorage.prefs.getString("account_id", "") + "\n"
                        + playlist.type + "\n" + playlist.url + "\n"
                        + playlist.userName).getBytes(StandardCharsets.UTF_8))
                .toString();
        // The field this.playlists is the server list, while the parameter is the import queue; a
        // match means the entry already exists and is skipped.
        for (int i = 0; i < this.playlists.length(); i++) {
            if (id.equals(this.playlists.optJSONObject(i).optString("id"))) {
                savePlaylists(index + 1, playlists);
                return;
            }
        }
        // Revision 0 is sent for a new entry, and the callback receives the current index and the
        // queue.
        postRequest("save_playlist",
                ApiClient.buildJson("id", id, "revision", 0, "name", playlist.name,
                        "url", playlist.url, "type", playlist.type,
                        "username", playlist.userName, "password", playlist.password),
                new PlaylistSaveCallback(index, this, playlists));
    }

    public final boolean isTvMode() {
        // A missing service counts as not TV.
        UiModeManager manager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType()
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public final int dp(int value) {
        // Scales by display density and rounds; for example at density 1.5, dp(5) is 7.5, which
        // rounds to 8 pixels, and dp(42) at density 2.0 is 84.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final TextView addTextView(LinearLayout layout, String text, int size, int color) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(color);
        // The single-argument setTextSize takes scaled pixels, so size follows the user's font
        // scale.
        textView.setTextSize(size);
        textView.setPadding(0, dp(5), 0, dp(5));
        layout.addView(textView);
        return textView;
    }

    /**
     * Adds a rounded bordered card that fills the width with 8 dp vertical margins, and returns it
     * so callers add children or override its orientation and padding.
     */
    public final LinearLayout addCard(LinearLayout layout) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(20), dp(16), dp(20), dp(16));
        card.setBackground(createRoundedBackground(SURFACE, SURFACE_BORDER));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(8), 0, dp(8));
        layout.addView(card, params);
        return card;
    }

    public final Button addButton(LinearLayout layout, String text,
                                  boolean primary, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(TEXT);
        button.setAllCaps(false);
        button.setTextSize(15);
        button.setMinHeight(dp(52));
        button.setPadding(dp(16), dp(10), dp(16), dp(10));
        // Primary buttons get the teal fill and border in the normal state, while focused and
        // pressed look the same for both kinds.
        button.setBackground(createButtonBackground(primary));
        button.setFocusable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(6), 0, dp(6));
        layout.addView(button, params);
        // Clicks go through GuardedClickListener, which receives the action, this activity and
        // mode 1.
        button.setOnClickListener(new GuardedClickListener(this, action, 1));
        return button;
    }

    public final RadioButton addRadioButton(RadioGroup group, int text) {
        RadioButton button = new RadioButton(this);
        // A generated id is needed because RadioGroup.check and its checked-change callbacks work
        // by view id.
        button.setId(View.generateViewId());
        button.setText(text);
        // Removing the radio circle makes each option render as a segment whose background and
        // text color show the selection.
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(14);
        button.setTypeface(null, Typeface.BOLD);
        button.setMinHeight(dp(52));
        button.setPadding(dp(4), dp(10), dp(4), dp(10));
        button.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[0]
        }, new int[]{ACCENT, MUTED}));
        StateListDrawable background = new StateListDrawable();
        // Focused and pressed come before checked, so a checked option that has focus shows the
        // focus look.
        background.addState(new int[]{android.R.attr.state_focused},
                createRoundedBackground(0xFF243A49, ACCENT));
        background.addState(new int[]{android.R.attr.state_pressed},
                createRoundedBackground(0xFF243A49, ACCENT));
        background.addState(new int[]{android.R.attr.state_checked},
                createRoundedBackground(0xFF173E3B, ACCENT_STRONG));
        background.addState(new int[0], createRoundedBackground(BACKGROUND_SELECTED, BACKGROUND_SELECTED));
        button.setBackground(background);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(dp(2), 0, dp(2), 0);
        group.addView(button, params);
        return button;
    }

    public final EditText addInputField(LinearLayout layout, int label, String value,
                                        boolean secret) {
        TextView labelView = addTextView(layout, getString(label), 13, MUTED);
        labelView.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        labelParams.topMargin = dp(12);
        labelParams.bottomMargin = dp(3);
        labelView.setLayoutParams(labelParams);
        EditText field = new EditText(this);
        // A unique id lets the label's setLabelFor point at this field for accessibility services.
        field.setId(View.generateViewId());
        labelView.setLabelFor(field.getId());
        field.setText(value);
        field.setTextColor(TEXT);
        field.setHintTextColor(0xFF71869E);
        field.setSingleLine(true);
        field.setTextSize(15);
        field.setMinHeight(dp(52));
        field.setPadding(dp(14), dp(12), dp(14), dp(12));
        // Secret fields use the password variation, which masks input; the typeface is reset
        // afterwards so masked and plain fields share one font.
        field.setInputType(secret ? InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused},
                createRoundedBackground(BACKGROUND_SELECTED, ACCENT));
        background.addState(new int[0],
                createRoundedBackground(BACKGROUND_SELECTED, 0xFF33465D));
        field.setBackground(background);
        field.setTypeface(Typeface.DEFAULT);
        layout.addView(field, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    public final void addIconButton(LinearLayout row, int icon, String label,
                                    boolean primary, Runnable action) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        // The tint follows the primary flag: accent for primary actions and muted for the rest.
        button.setColorFilter(primary ? ACCENT : MUTED);
        button.setContentDescription(label);
        TooltipCompat.setTooltipText(button, label);
        button.setBackground(createButtonBackground(primary));
        button.setPadding(dp(12), dp(12), dp(12), dp(12));
        button.setFocusable(true);
        // A fixed 48 by 48 dp touch target with a 4 dp start margin separates icons in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(48), dp(48));
        params.setMarginStart(dp(4));
        row.addView(button, params);
        // Uses mode 0 of GuardedClickListener, unlike text buttons which pass 1.
        button.setOnClickListener(new GuardedClickListener(this, action, 0));
    }

    public final StateListDrawable createButtonBackground(boolean primary) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused},
                createRoundedBackground(0xFF243A49, ACCENT));
        background.addState(new int[]{android.R.attr.state_pressed},
                createRoundedBackground(0xFF243A49, ACCENT));
        // The empty state set is added last as the fallback, matching any state not listed above.
        background.addState(new int[0], createRoundedBackground(
                primary ? 0xFF173E3B : SURFACE,
                primary ? 0xFF397F70 : SURFACE_BORDER));
        return background;
    }

    public final GradientDrawable createRoundedBackground(int fill, int border) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(dp(16));
        // Only an ACCENT border is drawn 2 dp thick; every other color, ACCENT_STRONG included,
        // gets 1 dp.
        drawable.setStroke(dp(border == ACCENT ? 2 : 1), border);
        return drawable;
    }
}
