/*
 * Maps a source file path to its output file name; ImageCompress derives the name from an MD5
 * hash.
 */
package com.qf.jiamenkou.compress;

public interface OnRenameListener {
    String rename(String filePath);
}
