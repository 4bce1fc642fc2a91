/*
 * Grid view that shows picture items, each with an optional delete badge, followed by an add cell
 * while fewer than maxNum items are held. The setters only store options; show() rebuilds all
 * child views from data. So show() must be called after setNewData or any option change, while
 * addData and deletion call it themselves. Click callbacks report the remaining slots as maxNum
 * minus the current count.
 */
package com.qf.jiamenkou.show_picture;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.qf.jiamenkou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 九宫格选图控件：已选图片（可删除）加一个“添加”格，show() 之后按数据重新排列
 */
public class Show9PictureView extends GridLayout {
    private final List<ImageShowPickerBean> data = new ArrayList<>();
    private Loader loader;
    private ImageShowPickerListener listener;
    private int maxNum = 9;
    private int picSize = 200;
    private boolean showAdd = true;
    private boolean showDel = true;

    public Show9PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoaderInterface(Loader loader) {
        this.loader = loader;
    }

    /**
     * Replaces the list without redrawing and without checking maxNum; call show() afterwards.
     */
    public void setNewData(List<ImageBean> list) {
        data.clear();
        data.addAll(list);
    }

    public void setShowAnim(boolean showAnim) {
        setLayoutTransition(showAnim ? new LayoutTransition() : null);
    }

    public void setOneLineShowNum(int num) {
        setColumnCount(num);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public void setmPicSize(int picSize) {
        this.picSize = picSize;
    }

    public void setPickerListener(ImageShowPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so caller changes appear on the next show().
     */
    public List<ImageShowPickerBean> getDataList() {
        return data;
    }

    public void addData(ImageBean bean) {
        // Adds nothing once the list is full. For example, with maxNum 9 and 9 items the call does
        // nothing.
        if (data.size() < maxNum) {
            data.add(bean);
            show();
        }
    }

    public void show() {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // Copied into a final local so each click lambda captures its own index.
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (loader != null) {
                loader.displayImage(getContext(), data.get(i).getImageShowPickerUrl(), image);
            }
            image.setOnClickListener(v -> {
                if (listener != null) listener.picOnClickListener(data, position, maxNum - data.size());
            });
            cell.addView(image, new FrameLayout.LayoutParams(picSize, picSize));
            if (showDel) {
                ImageView del = new ImageView(getContext());
                del.setId(R.id.iv_picker_del);
                del.setImageResource(R.drawable.shape_picker_del);
                del.setOnClickListener(v -> {
                    // Removes the item and rebuilds first, so the count passed on is already
                    // reduced. For example, with maxNum 9 and 3 items, deleting one reports 7.
                    data.remove(position);
                    show();
                    if (listener != null) listener.delOnClickListener(position, maxNum - data.size());
                });
                // The badge is a quarter of the picture size, pinned to the top end corner of the
                // cell.
                cell.addView(del, new FrameLayout.LayoutParams(picSize / 4, picSize / 4, Gravity.TOP | Gravity.END));
            }
            addView(cell, cellParams());
        }
        // The add cell appears only while there is room left.
        if (showAdd && data.size() < maxNum) {
            ImageView add = new ImageView(getContext());
            add.setId(R.id.iv_picker_add);
            add.setImageResource(R.drawable.shape_picker_add);
            add.setOnClickListener(v -> {
                if (listener != null) listener.addOnClickListener(maxNum - data.size());
            });
            addView(add, cellParams());
        }
    }

    private LayoutParams cellParams() {
        LayoutParams lp = new LayoutParams();
        lp.width = picSize;
        lp.height = picSize;
        // Margins are raw pixels, not dp.
        lp.setMargins(5, 5, 5, 5);
        return lp;
    }
}
