/*
 * Callback for signalling that a progress display was cancelled.
 */
package com.qf.jiamenkou.network;

public interface ProgressCancelListener {
    void onCancelProgress();
}
