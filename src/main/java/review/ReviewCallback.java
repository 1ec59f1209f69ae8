/*
 * Binder stub that registers itself under a review-callback interface descriptor. It holds a
 * manager, a logger tagged for install requests, and the task completion source that a reply would
 * settle.
 */
package review;

import com.google.android.gms.tasks.TaskCompletionSource;

import ipc.BinderStub;
import logging.Logger;

public final class ReviewCallback extends BinderStub {
    public final DelayedBlackPantherRunnable manager;
    public final Logger logger;
    public final TaskCompletionSource taskCompletionSource;

    public ReviewCallback(DelayedBlackPantherRunnable exManager, TaskCompletionSource taskCS) {
        super();
        Logger logger = new Logger("OnRequestInstallCallback", 3);
        this.manager = exManager;
        // attachInterface binds this object to that descriptor, so a local queryLocalInterface
        // call with the same string returns this object rather than a proxy.
        this.attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
        this.logger = logger;
        this.taskCompletionSource = taskCS;
    }
}
