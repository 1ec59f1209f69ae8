/*
 * Sets up the catch-up screen for the channel named in the intent extras and starts the archive
 * request. onCreate styles the screen, reads stream_id, stream_name and stream_icon, and, when a
 * network is available, runs CatchUpEpgTask with a get_simple_data_table form for that stream and
 * the stored login, answering to ResultCallback 0. Without a network it shows an error and the
 * no-data state instead. The three EpgEntry lists and dateList are not filled anywhere in this
 * class.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.handlers.ActionClickListener;
import app.handlers.WindowInsetsApplier;
import app.tasks.CatchUpEpgTask;
import device.DeviceUtils;
import errors.ServerErrorHandler;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import listener.ResultCallback;
import model.EpgEntry;
import model.EpgFilterParams;
import network.NetworkUtils;
import ui.LoadingDialog;

/**
 * Catch-up guide of one channel (extras stream_id, stream_name, stream_icon): the archived
 * programmes (get_simple_data_table, CatchUpEpgTask), one row per day (CatchUpListLoader) and the
 * programmes of the chosen day (EpgDateFilterTask); a programme plays through ClickHandler 7.
 */
public class CatchUpEpgActivity extends BaseActivity {

    /**
     * Taken from the intent extras in onCreate; streamId goes into the request and streamName into
     * the title.
     */
    public String streamId, streamName, streamIcon;
    public PrefsManager helper;
    public LoadingDialog loadingView;
    public ProgressBar progressBar;
    public TextView textMessage;
    /** Archived programmes of the channel, as the server sent them. */
    public final ArrayList<EpgEntry> epgList = new ArrayList<>();
    /** The programmes the day filter runs over. */
    public final ArrayList<EpgEntry> allEpgItems = new ArrayList<>();
    /** The programmes of the chosen day. */
    public final ArrayList<EpgEntry> epgItems = new ArrayList<>();
    public final ArrayList<EpgFilterParams> dateList = new ArrayList<>();
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_catch_up_epg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // EdgeToEdge draws behind the system bars, so the insets are applied to the theme_bg root
        // through WindowInsetsApplier mode 3.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 1));
        // TV devices hide the on-screen back arrow; the remote's back key reaches onKeyDown
        // instead.
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        streamId = getIntent().getStringExtra("stream_id");
        streamName = getIntent().getStringExtra("stream_name");
        streamIcon = getIntent().getStringExtra("stream_icon");
        ((TextView) findViewById(R.id.tv_page_title)).setText(streamName);

        helper = new PrefsManager(this);
        loadingView = new LoadingDialog(this, false);
        progressBar = findViewById(R.id.pb);
        textMessage = findViewById(R.id.tv_message);

        // When offline no request is made: an error message shows, and updateEmptyState(false)
        // hides the date row as well, since no days exist.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The form carries the action name, the stream_id field with this channel's id, and
            // the stored username and password.
            new CatchUpEpgTask(this, new ResultCallback(this, 0),
                    app.text.AppUtils.buildActionFormWithExtra("get_simple_data_table", "stream_id", streamId,
                            helper.getUsername(), helper.getPassword())).execute();
        } else {
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), false);
            updateEmptyState(false);
        }
    }

    /**
     * Nothing to show: the message replaces the programme list; with dateShown false (no archive
     * at all) the date row goes too.
     */
    public final void updateEmptyState(boolean dateShown) {
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.rv_epg).setVisibility(View.GONE);
        // With true the date row stays, so any days already listed remain available while the
        // programme list is replaced by the message.
        if (!dateShown) {
            findViewById(R.id.rv_date).setVisibility(View.GONE);
        }
        textMessage.setText(R.string.err_no_data_found);
        textMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and Home goes through AppUtils.navigateToHome; all other
        // keys get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.navigateToHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed if it is still open, so it is not left attached to a destroyed
        // window.
        if (loadingView != null && loadingView.dialog != null && loadingView.dialog.isShowing()) {
            loadingView.dismiss();
        }
        super.onDestroy();
    }
}
