package com.mitebex.apex.toolkit.scriptide.util;

/**
 * Lets a long running task report progress and learn if it was canceled.
 */
public interface ProgressCallback {

    /** Returns true if the task should stop. */
    boolean isCanceled();

    /** Shows a note on the current step of the task. */
    void setNote(String note);
}
