package com.qf.jiamenkou.compress;

import java.io.File;

/**
 * Callbacks for one task: onStart, then either onSuccess with the output file or onError.
 */
public interface OnCompressListener {
    /**
     * Fired before compression task started.
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code.
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails to complete, override to handle in your own code.
     */
    void onError(Throwable e);
}
