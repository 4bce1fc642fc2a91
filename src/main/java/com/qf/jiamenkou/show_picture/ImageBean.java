/*
 * Grid picture item backed by a fixed path, which it returns unchanged as the URL to load.
 */
package com.qf.jiamenkou.show_picture;

/**
 * 描述: 按路径保存的图片
 */
public class ImageBean extends ImageShowPickerBean {
    private final String path;

    public ImageBean(String path) {
        this.path = path;
    }

    @Override
    public String getImageShowPickerUrl() {
        return path;
    }
}
