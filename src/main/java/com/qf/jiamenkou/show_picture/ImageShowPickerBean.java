package com.qf.jiamenkou.show_picture;

/**
 * 描述: 九宫格里的一张图片
 */
public abstract class ImageShowPickerBean {

    /**
     * 图片地址（本地文件路径或网址）
     */
    public abstract String getImageShowPickerUrl();
}
