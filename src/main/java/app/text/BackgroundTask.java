package app.text;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask-like base of the app's background jobs: {@link #onPreExecute()} on the main thread,
 * {@link #doInBackground()} on the shared worker pool, then {@link #onPostExecute(Object)} with its
 * result on the main thread unless the task was cancelled. The steps run in {@link TaskRunnable}.
 */
public abstract class BackgroundTask {

    /** Shared worker pool of all tasks; a full queue rejects the task (logged by TaskRunnable). */
    public static final Executor EXECUTOR;

    static {
        // Four fixed threads and at most 256 waiting tasks; one more is rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(256));
        // Idle threads end after 30 seconds, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        EXECUTOR = pool;
    }

    /** Futures of this task still queued or running. */
    public final Set tasks = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Starts the task: the pre-step runs on the main thread, then the work goes to the pool. */
    public void execute() {
        TaskRunnable start = new TaskRunnable(this, 0);
        // onPreExecute has to run on the main thread, so from another thread it is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            handler.post(start);
        }
    }

    /** Stops the task: running work is interrupted and no result is delivered. */
    public void cancel() {
        cancelled.set(true);
        // Works on a snapshot because futures can be added or removed while this loops; true
        // interrupts work already running.
        for (Object future : tasks.toArray()) {
            ((Future) future).cancel(true);
        }
        tasks.clear();
    }

    /** Releases the task after its result was handled: nothing queued of it runs any more. */
    public void shutDown() {
        cancelled.set(true);
        // false lets work already running finish; only queued runs are dropped, and the cancelled
        // flag keeps their result from being delivered.
        for (Object future : tasks.toArray()) {
            ((Future) future).cancel(false);
        }
        tasks.clear();
    }

    public void onPreExecute() {
    }

    public abstract Object doInBackground();

    public void onPostExecute(Object result) {
    }
}
