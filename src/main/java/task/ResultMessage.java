package task;

import app.text.BackgroundTask;

/**
 * Hands the result of a {@link BackgroundTask} to the main thread. Kind 4 delivers the result to
 * {@code onPostExecute} unless the task was cancelled meanwhile.
 */
public final class ResultMessage implements Runnable {

    public final int kind;
    public final BackgroundTask task;
    public final Object result;

    public ResultMessage(int kind, BackgroundTask task, Object result) {
        this.kind = kind;
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // Other kinds are ignored. cancelled is read on the main thread at delivery, so a cancel
        // that arrives after posting still drops the result.
        if (kind == 4 && !task.cancelled.get()) {
            task.onPostExecute(result);
        }
    }
}
