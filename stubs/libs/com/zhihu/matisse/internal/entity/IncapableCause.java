// Stand-in for Matisse's IncapableCause: what a Filter (the app's utils.GifSizeFilter) returns for
// a picture that can't be used - the message to show.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
