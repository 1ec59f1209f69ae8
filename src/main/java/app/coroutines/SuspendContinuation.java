/*
 * Continuation that keeps the caller's coroutine context and lazily wraps itself for the context's
 * dispatcher. intercepted() builds and caches a DispatchedContinuation when a Dispatcher is stored
 * under InterceptorKey, or caches itself when none is. releaseIntercepted releases any cancellable
 * continuation held in the wrapper's slot, then sets the cache to the Uninitialized marker so the
 * old wrapper is not reused.
 */
package app.coroutines;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import coroutine.Element;
import coroutine.InterceptorKey;
import dispatch.CancellableContinuation;
import dispatch.Dispatcher;
import internal.DispatchedContinuation;
import internal.Sentinels;

public abstract class SuspendContinuation extends BaseContinuation {
    private transient Continuation intercepted;
    private final CoroutineContext _context;

    public SuspendContinuation(Continuation continuation) {
        // The context comes from the completion continuation, or is null when there is none.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    public final Continuation intercepted() {
        Continuation continuation = this.intercepted;
        if (continuation == null) {
            Dispatcher dispatcher = (Dispatcher) getContext().get(InterceptorKey.INSTANCE);
            // The wrapper is cached, so repeated calls return the same object until
            // releaseIntercepted resets it.
            continuation = dispatcher != null ? new DispatchedContinuation(dispatcher, this) : this;
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override // app.coroutines.BaseContinuation, coroutine.Continuation
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this._context;
        // getClass() works as a null check: getContext throws when the context is null, for
        // example after construction with a null continuation.
        coroutineContext.getClass();
        return coroutineContext;
    }

    @Override // app.coroutines.BaseContinuation
    public void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // When the cache is null or holds this, no dispatcher wrapped it and there is nothing to
        // release.
        if (continuation != null && continuation != this) {
            Element element = getContext().get(InterceptorKey.INSTANCE);
            // getClass() works as a null check: the dispatcher that made the wrapper must still be
            // in the context.
            element.getClass();
            Dispatcher dispatcher = (Dispatcher) element;
            Object obj = (DispatchedContinuation) continuation;
            // Wait while another thread holds the reusable slot
            do {
            } while (DispatchedContinuation.UPDATER.get(obj) == Sentinels.CLAIMED);
            Object obj2 = DispatchedContinuation.UPDATER.get(obj);
            // Only a CancellableContinuation in the slot is released. Any other value is left as
            // it is.
            CancellableContinuation cancellable = obj2 instanceof CancellableContinuation ? (CancellableContinuation) obj2 : null;
            if (cancellable != null) {
                cancellable.release();
            }
        }
        // The marker is set even when nothing was released, so a later intercepted() call does not
        // see null and build a new wrapper.
        this.intercepted = Uninitialized.INSTANCE;
    }

    public SuspendContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this._context = coroutineContext;
    }
}
