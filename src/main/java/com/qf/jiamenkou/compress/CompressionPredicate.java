/*
 * Yes-or-no test on a file path, which ImageCompress passes to the builder's filter.
 */
package com.qf.jiamenkou.compress;

public interface CompressionPredicate {
    boolean apply(String path);
}
