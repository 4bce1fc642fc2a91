/*
 * Callbacks from Show9PictureView for the add cell, a picture tap and a delete, each given the
 * number of free slots left.
 */
package com.qf.jiamenkou.show_picture;

import java.util.List;

/**
 * 描述: 九宫格的点击回调，remainNum 为还能添加的张数
 */
public interface ImageShowPickerListener {
    void addOnClickListener(int remainNum);

    void picOnClickListener(List<ImageShowPickerBean> dataList, int position, int remainNum);

    void delOnClickListener(int position, int remainNum);
}
