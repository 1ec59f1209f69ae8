/*
 * Runs a BackgroundTask in two stages, selected by mode. Mode 0 runs on the calling thread: it
 * skips cancelled tasks, calls onPreExecute, then wraps a mode-1 instance in a FutureTask. It
 * records that FutureTask in the owner's task set and submits it to the shared executor. Any other
 * mode runs doInBackground on the worker and posts the result back through the owner's handler,
 * unless the task was cancelled.
 */
package app.text;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import task.ResultMessage;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final BackgroundTask owner;

    public TaskRunnable(BackgroundTask backgroundTask, int mode) {
        this.mode = mode;
        this.owner = backgroundTask;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                BackgroundTask backgroundTask = owner;
                Set set = backgroundTask.tasks;
                if (backgroundTask.cancelled.get()) {
                    return;
                }
                backgroundTask.onPreExecute();
                // The FutureTask is added to the set before submission, so it is already tracked
                // when a worker starts it.
                FutureTask futureTask = new FutureTask(new TaskRunnable(backgroundTask, 1), null);
                set.add(futureTask);
                try {
                    BackgroundTask.EXECUTOR.execute(futureTask);
                    return;
                } catch (RejectedExecutionException e) {
                    set.remove(futureTask);
                    Log.e("AsyncTaskExecutor", "Shared worker queue is full", e);
                    return;
                }
            default:
                BackgroundTask task = owner;
                AtomicBoolean atomicBoolean = task.cancelled;
                try {
                    Object result = task.doInBackground();
                    // Cancellation during doInBackground discards the result and posts nothing.
                    if (atomicBoolean.get()) {
                        return;
                    }
                    // Code 4 is passed to ResultMessage together with the owner and its result.
                    task.handler.post(new ResultMessage(4, task, result));
                    return;
                } catch (Exception e2) {
                    if (atomicBoolean.get()) {
                        return;
                    }
                    Log.e("AsyncTaskExecutor", "Error executing task", e2);
                    return;
                }
        }
    }
}
