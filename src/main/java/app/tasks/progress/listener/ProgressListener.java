package app.tasks.progress.listener;

/**
 * Told how a task advances; the task stops when it reports being cancelled.
 */
public interface ProgressListener {

    /**
     * @param totalCount the amount done so far
     * @param currentBytes the amount done in the last step
     * @param totalBytes the whole amount, -1 when unknown
     */
    void onProgress(int totalCount, int currentBytes, int totalBytes);

    boolean isCancelled();

    void onMessage(String message);
}
