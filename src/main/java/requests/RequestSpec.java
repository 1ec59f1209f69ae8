package requests;

/**
 * One queued download as androidx.lifecycle.AppActionRunnable kind 23 reads it from the head of
 * DownloadService.downloadList: first the DownloadItem, second its URL, third its type (the
 * download table), fourth its cover URL, fifth the retries left (an Integer, the item's maxRetry).
 * app.handlers.CallbackAdapter gets it with the request's result. kind is 0 for a download.
 */
public final class RequestSpec {

    public final int kind;
    /**
     * The slots are untyped and readers cast them, so the order given in the class comment must be
     * kept when filling one.
     */
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;

    public RequestSpec(int kind) {
        this.kind = kind;
    }
}
