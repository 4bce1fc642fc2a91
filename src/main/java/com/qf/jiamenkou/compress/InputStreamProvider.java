/*
 * Pairs a stream opener that may throw IOException with the path it reads from.
 */
package com.qf.jiamenkou.compress;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    String getPath();
}
