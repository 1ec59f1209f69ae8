/*
 * Runs a Runnable whose kind decides how target is cast and what is done to it. Kind 0 fills
 * CatalogCache's static string, int and boolean maps from its preferences once. Kind 5 invalidates
 * a PlayerView, kind 6 reapplies a FilterFragment's filter, kind 7 quits a HandlerThread, and kind
 * 14 clears a CustomPlayerView message. Other kinds do nothing, and a target of the wrong type for
 * its kind throws ClassCastException.
 */
package lantevik.streambox.utils.helper;

import android.os.HandlerThread;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import java.util.Map;
import java.util.Random;

import fragments.FilterFragment;
import app.handlers.PaginationScrollListener;

import lantevik.streambox.utils.player.CustomPlayerView;

// Runs one of several deferred actions on its target, chosen by kind.
public final class DeferredTask implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                CatalogCache catalogCache = (CatalogCache) target;
                Object lock = CatalogCache.lock;
                // The flag is checked under the shared lock, so a run after a finished load
                // returns at once.
                synchronized (lock) {
                    if (CatalogCache.initStarted) {
                        return;
                    }
                }
                try {
                    // Preferences are read outside the lock so the lock is not held during getAll;
                    // only the map updates and the flag happen under it.
                    Map<String, ?> all = catalogCache.prefs.getAll();
                    synchronized (lock) {
                        for (Map.Entry<String, ?> entry : all.entrySet()) {
                            Object value = entry.getValue();
                            if (value instanceof String) {
                                String s = (String) value;
                                // Strings under keys that isJsonKey accepts are not cached; values
                                // of other types, such as Long, Float or string sets, are ignored.
                                if (!CatalogCache.isJsonKey(entry.getKey())) {
                                    CatalogCache.stringCache.put(entry.getKey(), s);
                                    continue;
                                }
                            }
                            if (value instanceof Integer) {
                                CatalogCache.intCache.put(entry.getKey(), (Integer) value);
                                continue;
                            }
                            if (value instanceof Boolean) {
                                CatalogCache.boolCache.put(entry.getKey(), (Boolean) value);
                            }
                        }
                        // Set only after every entry is copied, so later runs return early.
                        CatalogCache.initStarted = true;
                    }
                } catch (Exception e) {
                    // A failure leaves initStarted false, so a later run of kind 0 loads again.
                    Random random = app.text.AppUtils.random;
                }
                break;
            }
            case 5:
                ((PlayerView) target).invalidate();
                break;
            case 6: {
                // Posted by PaginationScrollListener with itself as target; it holds the fragment.
                FilterFragment fragment = (FilterFragment) ((PaginationScrollListener) target).target;
                // useFallback is set before applyFilter, so that filter pass sees it.
                fragment.useFallback = Boolean.TRUE;
                fragment.applyFilter();
                break;
            }
            case 7:
                ((HandlerThread) target).quit();
                break;
            case 14: {
                CustomPlayerView playerView = (CustomPlayerView) target;
                playerView.setCustomErrorMessage(null);
                TextView messageView = playerView.messageView;
                if (messageView != null) {
                    // The drawables are cleared and the highlight is turned off only when the
                    // message view exists.
                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    playerView.setHighlight(false);
                }
                break;
            }
        }
    }
}
