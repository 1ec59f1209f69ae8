package app.handlers;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.nexasystems.iptvplayer.R;

import java.io.IOException;
import java.net.CookieManager;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import app.callback.EpgCallback;
import app.callback.ErrorCallback;
import app.dispatch.TaskRunner;
import app.text.AppUtils;
import app.dialogs.AppDialogs;
import model.AppSettings;
import model.EpgItem;
import model.UserInfo;
import lantevik.streambox.activity.EPGOneActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.LocalStorageActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.NetworkSpeedActivity;
import lantevik.streambox.activity.SettingMultiScreenActivity;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.activity.SignInCodeActivity;
import lantevik.streambox.activity.SignInDeviceActivity;

public class DispatchListener implements EpgCallback, SessionManagerListener, f.b_2, ErrorCallback, k2.i_2, u8.g_2, o.b2_2, x2.c1_2, n.y_2, n.l_2, o.v0_2, p7.r_2, q0.d_2 {

    public final int kind;
    public final Object target;

    public DispatchListener(int kind) {
        this.kind = kind;
        switch (kind) {
            case 21:
                this.target = new n2.d_2(5, 1.0f, false);
                break;
            default:
                this.target = q7.l0_2.i();
                break;
        }
    }

    public DispatchListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    public DispatchListener(ClipData clipData, int source){
        this.kind = 29;
        this.target = j2.a_2.j(clipData, source);
    }

    public DispatchListener(TextView textView) {
        this.kind = 15;
        this.target = new m1.g_2(textView);
    }

    public DispatchListener(EditText editText) {
        this.kind = 14;
        this.target = new k5.m1_2(editText);
    }

    @Override
    public long A() {
        return 0L;
    }

    public void appendQueryParams(StringBuilder uriBuilder, Iterator iterator) throws IOException {
        c2.a_2 joiner = (c2.a_2) target;
        if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ((Appendable) uriBuilder).append(c2.a_2.d(entry.getKey()));
            ((Appendable) uriBuilder).append((CharSequence) "=");
            ((Appendable) uriBuilder).append(c2.a_2.d(entry.getValue()));
            while (iterator.hasNext()) {
                ((Appendable) uriBuilder).append((CharSequence) joiner.p);
                Map.Entry entry2 = (Map.Entry) iterator.next();
                ((Appendable) uriBuilder).append(c2.a_2.d(entry2.getKey()));
                ((Appendable) uriBuilder).append((CharSequence) "=");
                ((Appendable) uriBuilder).append(c2.a_2.d(entry2.getValue()));
            }
        }
    }

    @Override
    public long C(long duration) {
        return 1L;
    }

    @Override
    public long D(long position, long duration) {
        return 1L;
    }

    public void prepareTrackGroups() {
        n2.l_2 mediaPeriod;
        int pending;
        mediaPeriod = (n2.l_2) target;
        pending = mediaPeriod.F - 1;
        mediaPeriod.F = pending;
        if (pending > 0) {
            return;
        }
        int count, index, total;
        total = 0;
        n2.r_2 wrappers[] = mediaPeriod.H;

        for (n2.r_2 wrapper : wrappers) {
            wrapper.a();
            total += wrapper.W.a;
        }
        y1.f1_2 groups[] = new y1.f1_2[total];
        index = 0;
        for (n2.r_2 wrapper : mediaPeriod.H) {
            wrapper.a();
            count = wrapper.W.a;
            for (int k = 0; k < count; k++) {
                wrapper.a();
                groups[index] = wrapper.W.a(k);
                index++;
            }
        }
        mediaPeriod.G = new x2.n1_2(groups);
        mediaPeriod.E.h(mediaPeriod);
    }

    public void onScreenSelected(int pos) {
        switch (kind){
            case 6:
                CookieManager cookieManager = MultipleScreenActivity.cookieManager;
                ((MultipleScreenActivity) target).selectScreen(pos);
                break;
            default:
                SettingMultiScreenActivity settingMultiScreenActivity = (SettingMultiScreenActivity) target;
                SharedPreferences.Editor edit = settingMultiScreenActivity.sharedPref.editor;
                edit.putInt("screen_data", pos);
                edit.apply();
                settingMultiScreenActivity.findViewById(R.id.tv_select).setVisibility(View.GONE);
                settingMultiScreenActivity.findViewById(R.id.pb_select).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new ActivityActionRunnable(this, 14), 500);
                break;
        }
    }

    public void showNetworkSpeed(z5.c_2 report) {
        double download = report.e.doubleValue() / 1000000;
        DecimalFormat decimalFormat = NetworkSpeedActivity.decimalFormat;
        double upload = report.d.doubleValue() / 1000000;
        NetworkSpeedActivity networkSpeedActivity = ((NetworkSpeedActivity) target);
        networkSpeedActivity.downloadSpeed = download;
        networkSpeedActivity.runOnUiThread(new SpeedUpdateRunnable2(this, (float) ((download + upload) / 2.0), upload, download, report));
    }

    @Override
    public void a(n.n_2 menu, boolean closing) {
        if (menu instanceof n.f0_2) {
            ((n.f0_2) menu).z.k().c(false);
        }
        o.k_2 presenter = (o.k_2) target;
        n.y_2 callback = presenter.s;
        if (callback != null) {
            callback.a(menu, closing);
        }
    }

    @Override
    public long b(long position) {
        return 0L;
    }

    @Override
    public q0.h_2 build() {
        return new q0.h_2(new q0.f_2(((ContentInfo.Builder) target).build()));
    }

    @Override
    public void c(Object o) {
        f.a_2 result = (f.a_2) o;
        LocalStorageActivity activity = (LocalStorageActivity) target;
        if (!activity.isFinishing() && result != null && result.o == -1) {
            Intent resultData = result.p;
            if (resultData != null) {
                Uri data = resultData.getData();
                String realPathFromURI;
                Random random = AppUtils.random;
                try {
                    Cursor cursor = activity.getContentResolver().query(data, null, null, null, null);
                    if (cursor == null) {
                        realPathFromURI = data.getPath();
                    } else {
                        cursor.moveToFirst();
                        realPathFromURI = cursor.getString(cursor.getColumnIndex("_data"));
                        cursor.close();
                    }
                } catch (Exception e) {
                    realPathFromURI = null;
                }
                if (realPathFromURI != null) {
                    Intent intent = new Intent(activity, ExoPlayerActivity.class);
                    intent.putExtra("player_type", "local");
                    intent.putExtra("video_name", "video");
                    intent.putExtra("video_url", realPathFromURI);
                    activity.startActivity(intent);
                }
            }
        }
    }
    @Override
    public long d(long position, long duration) {
        return duration;
    }

    @Override
    public void e(n.n_2 menu, MenuItem menuItem) {
        ((n.h_2) target).t.removeCallbacksAndMessages(menu);
    }

    @Override
    public void f() {
        switch (kind) {
            case 17:
                ((TaskRunner) target).run();
                break;
            default:
                ((ProgressBar) target).setVisibility(View.GONE);
                AppDialogs.dismissDialog();
                break;
        }
    }

    @Override
    public long g(long position, long duration) {
        return 0L;
    }

    @Override
    public void onEnd(ArrayList arrayList) {
        switch (kind) {
            case 1:
                EPGOneActivity epgOneActivity = ((EPGOneActivity) target);
                if (!epgOneActivity.isFinishing()) {
                    epgOneActivity.progressBar.setVisibility(View.GONE);
                    if (!arrayList.isEmpty()) {
                        EPGOneActivity.setEpgList(epgOneActivity, arrayList);
                    } else {
                        EPGOneActivity.setEpgList(epgOneActivity, null);
                    }
                }
                break;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = ((ExoPlayerLiveActivity) target);
                if (!exoPlayerLiveActivity.isFinishing() && !arrayList.isEmpty()) {
                    exoPlayerLiveActivity.tvEpgTitle.setText(xb.b_2.q(((EpgItem) arrayList.get(0)).title));
                    exoPlayerLiveActivity.tvEpgTime.setText(z1.g_2.N(((EpgItem) arrayList.get(0)).start, exoPlayerLiveActivity.sharedPref.is24HourFormat()) + " - " + z1.g_2.N(((EpgItem) arrayList.get(0)).end, exoPlayerLiveActivity.sharedPref.is24HourFormat()));
                    exoPlayerLiveActivity.epgLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean j(n.n_2 menu) {
        o.k_2 presenter = (o.k_2) target;
        if (menu != presenter.q) {
            ((n.f0_2) menu).A.getClass();
            n.y_2 callback = presenter.s;
            if (callback != null) {
                return callback.j(menu);
            }
            return false;
        }
        return false;
    }

    @Override
    public long k(long position, long duration) {
        return -9223372036854775807L;
    }

    @Override
    public l2.j l(long position) {
        return (l2.j) target;
    }

    @Override
    public boolean m(n.n_2 menu, MenuItem menuItem) {
        o.n_2 listener = ((ActionMenuView) target).O;
        if (listener == null) {
            return false;
        }
        Toolbar toolbar = ((o.s2_2) listener).o;
        boolean handled;
        if (toolbar.U.a(menuItem)) {
            handled = true;
        } else {
            o.w2_2 toolbarListener = toolbar.W;
            handled = toolbarListener != null && ((i.n0_2) toolbarListener).o.b.onMenuItemSelected(0, menuItem);
        }
        return handled;
    }

    @Override
    public void n() {
        switch (kind) {
            case 17:
                break;
            default:
                ((ProgressBar) target).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void o(Uri uri) {
        j2.a_2.u((ContentInfo.Builder) target , uri);
    }

    @Override
    public void onSessionEnded(Session session, int error) {
        CastSession castSessions = (CastSession) session;
        ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) target;
        if (exoPlayerActivity.isFinishing()) {
            return;
        }
        Random random = AppUtils.random;
        exoPlayerActivity.castSession = null;
    }

    @Override
    public void onSessionEnding(Session session) {
        CastSession castSessions = (CastSession) session;
        Random random = AppUtils.random;
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
        CastSession castSessions = (CastSession) session;
        Random random = AppUtils.random;
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        CastSession castSessions = (CastSession) session;
        ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) target;
        if (exoPlayerActivity.isFinishing()) {
            return;
        }
        Random random = AppUtils.random;
        exoPlayerActivity.castSession = castSessions;
        if (wasSuspended) {
            h2.i0_2 exoPlayer = exoPlayerActivity.player;
            if (exoPlayer != null && exoPlayer.j0()) {
                exoPlayerActivity.player.V(false);
            }
            exoPlayerActivity.castCurrentMedia();
        }
    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {
        CastSession castSessions = (CastSession) session;
        Random random = AppUtils.random;
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
        CastSession castSessions = (CastSession) session;
        Random random = AppUtils.random;
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
        CastSession castSessions = (CastSession) session;
        ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) target;
        if (exoPlayerActivity.isFinishing()) {
            return;
        }
        Random random = AppUtils.random;
        exoPlayerActivity.castSession = castSessions;
        h2.i0_2 exoPlayer = exoPlayerActivity.player;
        if (exoPlayer != null && exoPlayer.j0()) {
            exoPlayerActivity.player.V(false);
        }
        exoPlayerActivity.castCurrentMedia();
    }

    @Override
    public void onSessionStarting(Session session) {
        CastSession castSessions = (CastSession) session;
        Random random = AppUtils.random;
    }

    @Override
    public void onSessionSuspended(Session session, int reason) {
        CastSession castSessions = (CastSession) session;
        Random random = AppUtils.random;
    }

    @Override
    public void onStart() {
        switch (kind) {
            case 1:
                ((EPGOneActivity) target).progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) target;
                exoPlayerLiveActivity.epgLayout.setVisibility(View.GONE);
                exoPlayerLiveActivity.tvEpgTitle.setText("");
                exoPlayerLiveActivity.tvEpgTime.setText("");
                break;
            case 10:
                SignInActivity signInActivity = (SignInActivity) target;
                int value = SignInActivity.defaultValue;
                signInActivity.setLoading(false);
                signInActivity.progressDialog.show();
                break;
            case 11:
                ((SignInCodeActivity) target).progressDialog.show();
                break;
            default:
                SignInDeviceActivity signInDeviceActivity = (SignInDeviceActivity) target;
                if (signInDeviceActivity.deviceList.isEmpty()) {
                    signInDeviceActivity.recyclerView.setVisibility(View.GONE);
                    signInDeviceActivity.progressBar.setVisibility(View.VISIBLE);
                    signInDeviceActivity.emptyLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public Iterator p(eb.j splitter, CharSequence data) {
         return new p7.q_2(this, splitter, data, 0);
    }

    @Override
    public void q(int flags) {
        j2.a_2.t((ContentInfo.Builder) target , flags);
    }

    @Override
    public long r(long position, long duration) {
        return 0L;
    }

    @Override
    public void s(int value) {

    }

    @Override
    public void setExtras(Bundle bundle) {
        j2.a_2.v((ContentInfo.Builder) target , bundle);
    }

    @Override
    public void t(n.n_2 menu) {
        n.l_2 callback = ((ActionMenuView) target).J;
        if (callback != null) {
            callback.t(menu);
        }
    }

    @Override
    public void u(x2.d1_2 loader) {
        n2.l_2 mediaPeriod = (n2.l_2) target;
        mediaPeriod.E.u(mediaPeriod);
    }

    @Override
    public void onEnd(String status, UserInfo userInfo, AppSettings appSettings, String data) {
        SignInActivity signInActivity = (SignInActivity) target;
        if (signInActivity.isFinishing()) {
            return;
        }
        signInActivity.progressDialog.dismiss();
        if (status.equals("1")) {
            String userName = signInActivity.etUserName.getText().toString();
            String password = signInActivity.etPassword.getText().toString();
            String url = signInActivity.etUrl.getText().toString().replace(" ", "");
            boolean isChecked = signInActivity.isChecked;
            new SignInTask(signInActivity, userName, password, url, isChecked, userInfo, appSettings, data).b();
            return;
        }
        signInActivity.setLoading(true);
        v8.b_2.d(signInActivity, signInActivity.getString(R.string.err_login_not_incorrect), false);
    }

    @Override
    public void w(n.n_2 menu, n.p_2 item) {
        n.g_2 nextInfo = null;
        n.h_2 popup = (n.h_2) target;
        popup.t.removeCallbacksAndMessages(null);
        ArrayList list = popup.v;
        int index = 0;
        while (true) {
            if (index >= list.size()) {
                index = -1;
                break;
            }
            if (menu == ((n.g_2) list.get(index)).b) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        if (nextIndex < list.size()) {
            nextInfo = (n.g_2) list.get(nextIndex);
        }
        popup.t.postAtTime(new n.f_2(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public void x(int value) {
    }

    @Override
    public boolean y() {
        return true;
    }

    @Override
    public void z(int index, float progress) {
    }
}
