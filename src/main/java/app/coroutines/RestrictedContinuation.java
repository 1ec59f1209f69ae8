/*
 * Base class for continuations of restricted suspend functions, which may only run with the empty
 * coroutine context. Construction fails when the given continuation has any other context, a null
 * continuation is accepted, and getContext always returns the empty context.
 */
package app.coroutines;

import checks.Checks;
import coroutine.Continuation;
import coroutine.CoroutineContext;
import coroutine.EmptyCoroutineContext;

public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(Continuation continuation) {
        super(continuation);
        if (continuation == null || continuation.getContext() == EmptyCoroutineContext.INSTANCE) {
            return;
        }
        Checks.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
        throw null;
    }

    @Override // coroutine.Continuation
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
