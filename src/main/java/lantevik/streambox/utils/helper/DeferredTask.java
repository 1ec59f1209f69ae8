package lantevik.streambox.utils.helper;

import android.os.HandlerThread;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.Map;
import java.util.Random;

import audio.VolumeController;

import common.CommonUtils;

import concurrent.CompletionGate;

import dialog.DialogHolder;

import download.DownloadController;
import download.DownloadState;
import download.PendingAction;

import fragment.FilterFragment;

import lantevik.streambox.utils.player.CustomPlayerView;

import overlay.OverlayHolder;

import render.ScreenController;
import render.SurfaceRenderer;

import session.ChannelSession;

import ui.FilterHost;

// Runs one of several deferred actions on its target, chosen by kind.
public final class DeferredTask implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Counts down one pending unit; completes at zero, fails if it goes below zero, and ignores an
     * already completed gate.
     */
    private void releaseGate() {
        CompletionGate gate = (CompletionGate) target;
        synchronized (gate.lock) {
            if (!gate.completed) {
                long remaining = gate.pending -= 1L;
                if (remaining > 0L) {
                    return;
                }
                if (remaining < 0L) {
                    gate.fail(new IllegalStateException());
                    return;
                }
                gate.complete();
                return;
            }
        }
    }

    @Override
    public void run() {
        // kind picks both the action and the type target is cast to; a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                CatalogCache catalogCache = (CatalogCache) target;
                Object lock = CatalogCache.lock;
                // Checks loaded under the lock so a second run does nothing once loaded.
                synchronized (lock) {
                    if (CatalogCache.loaded) {
                        return;
                    }
                }
                try {
                    // Prefs are read outside the lock so disk access does not block other cache
                    // users.
                    Map<String, ?> all = catalogCache.prefs.getAll();
                    synchronized (lock) {
                        for (Map.Entry<String, ?> entry : all.entrySet()) {
                            Object value = entry.getValue();
                            if (value instanceof String) {
                                String s = (String) value;
                                // Strings under secure keys are not cached; non-String values fall
                                // to the type checks below.
                                if (!CatalogCache.isSecureKey(entry.getKey())) {
                                    CatalogCache.stringValues.put(entry.getKey(), s);
                                    continue;
                                }
                            }
                            if (value instanceof Integer) {
                                CatalogCache.intValues.put(entry.getKey(), (Integer) value);
                                continue;
                            }
                            if (value instanceof Boolean) {
                                CatalogCache.booleanValues.put(entry.getKey(), (Boolean) value);
                            }
                        }
                        // Set only after a full copy; on exception it stays false so a later run
                        // can retry.
                        CatalogCache.loaded = true;
                    }
                } catch (Exception e) {
                    Random random = CommonUtils.random;
                }
                break;
            }
            case 1:
                ((VolumeController) target).muteFade(0.0F);
                break;
            case 2:
                releaseGate();
                break;
            case 3:
                ((ScreenController) target).liftDim(false);
                break;
            case 4:
                ((SurfaceRenderer) target).drawFrame();
                break;
            case 5:
                ((PlayerView) target).invalidate();
                break;
            case 6: {
                FilterFragment fragment = (FilterFragment) ((FilterHost) target).fragment;
                fragment.useFallback = Boolean.TRUE;
                fragment.applyFilter();
                break;
            }
            case 7:
                ((HandlerThread) target).quit();
                break;
            case 8:
                ((DownloadController) target).deliver();
                break;
            case 9:
                ((DownloadState) target).refreshPosition = -1;
                break;
            case 10:
                ((PendingAction) target).fire();
                break;
            case 11:
                ((ChannelSession) target).endSession();
                break;
            case 12:
                DialogHolder.deliverAdd((DialogHolder) target);
                break;
            case 13:
                ((CarouselLayoutManager) target).o0();
                break;
            case 14: {
                CustomPlayerView playerView = (CustomPlayerView) target;
                playerView.setCustomErrorMessage(null);
                TextView messageView = playerView.messageView;
                if (messageView != null) {
                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    playerView.setHighlight(false);
                }
                break;
            }
            // Every unlisted kind treats the target as an OverlayHolder.
            default: {
                OverlayHolder holder = (OverlayHolder) target;
                if (holder.state.active) {
                    holder.owner.view.setState(3, false);
                }
                break;
            }
        }
    }
}
