/*
 * Checks text against a word list read from the app's assets. The first constructed instance loads
 * the list into a static set that every later instance reuses, and isContaintSensitiveWord scans
 * that set for any entry contained in the text.
 */
package com.qf.jiamenkou.utils;

import com.qf.jiamenkou.base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * 描述: 敏感词过滤,词库为 assets/sensitive_words.txt(一行一个词,# 开头为注释)
 */
public class SensitivewordFilter {

    /**
     * Null until the first constructor call, then shared by all instances.
     */
    private static Set<String> words;

    public SensitivewordFilter() {
        if (words == null) {
            words = load();
        }
    }

    /**
     * 是否含有敏感词;matchType 1 最小匹配、2 最大匹配,只判断有无时两者结果相同
     */
    public boolean isContaintSensitiveWord(String txt, int matchType) {
        // This is a plain substring test per word, so matchType never changes the result. Empty
        // text gives false, since load never stores empty entries.
        for (String word : words) {
            if (txt.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> load() {
        Set<String> set = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BaseApplication.getAppContext().getAssets().open("sensitive_words.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    set.add(line);
                }
            }
        } catch (IOException e) {
            // On a read failure the words read so far are kept, so the filter can run with a
            // partial or empty list.
            LU.e(e.toString());
        }
        return set;
    }
}
