/*
 * Composes a post of text plus up to nine images and uploads it. The category id is worked out
 * from the intent extras by classid and drives both the title and the request. Picking images goes
 * through Matisse, capped at the remaining slots. onActivityResult compresses each picked file and
 * adds the compressed copy to the grid, and send later reads these file paths from the grid to
 * build numbered multipart parts.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.compress.ImageCompress;
import com.qf.jiamenkou.compress.OnCompressListener;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.show_picture.ImageBean;
import com.qf.jiamenkou.show_picture.ImageShowPickerBean;
import com.qf.jiamenkou.show_picture.ImageShowPickerListener;
import com.qf.jiamenkou.show_picture.Loader;
import com.qf.jiamenkou.show_picture.Show9PictureView;
import com.qf.jiamenkou.utils.GifSizeFilter;
import com.qf.jiamenkou.utils.Glide4Engine;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.utils.Utils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发布：文字加最多九张图片（每张先压缩）。
 * type "1" 来自生活服务页签，currentItem 0-3 即分类 房产/招聘/旧货/我推荐；"2" 来自“我要发布”，发到我推荐。
 */
public class SendActivity extends BaseActivity {
    /**
     * Request code for the Matisse picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 0;
    /**
     * Indexed by classid minus one, so ids 1 to 4 map to entries 0 to 3.
     */
    private static final String[] CLASS_NAMES = {"房产", "招聘", "旧货", "我推荐"};
    private Activity context = this;
    private EditText etContent;
    private Show9PictureView s9pSend;

    @Override
    protected int layoutXml() {
        return R.layout.activity_send;
    }

    @Override
    protected boolean initTitleView() {
        // For example, type "1" with currentItem 2 gives classid "3", entry 旧货, and the title
        // "发布旧货".
        setViewTitle("发布" + CLASS_NAMES[Integer.parseInt(classid()) - 1]);
        setLeftBtn(v -> finishActivity());
        return true;
    }

    @Override
    protected void initView() {
        etContent = findViewById(R.id.et_send_content);
        s9pSend = findViewById(R.id.s9p_send);
        s9pSend.setImageLoaderInterface(new Loader());
        s9pSend.setNewData(new ArrayList<>());
        s9pSend.setShowAnim(true);
        s9pSend.setOneLineShowNum(3);
        // Together with remainNum below, this caps the grid at nine images.
        s9pSend.setMaxNum(9);
        s9pSend.setShowAdd(true);
        s9pSend.setShowDel(true);
        // Sizes each cell to a third of the screen width, minus 20, for three per row.
        s9pSend.setmPicSize((Utils.getWidth(context) / 3) - 20);
        s9pSend.setPickerListener(new ImageShowPickerListener() {
            @Override
            public void addOnClickListener(int remainNum) {
                // 一次最多选剩余的张数
                Matisse.from(context)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(remainNum)
                        .addFilter(new GifSizeFilter(100, 100, 10 * Filter.K * Filter.K))
                        .imageEngine(new Glide4Engine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> dataList, int position, int remainNum) {
            }

            @Override
            public void delOnClickListener(int position, int remainNum) {
            }
        });
        s9pSend.show();
        // The submit button is only wired once the grid is set up.
        findViewById(R.id.tv_send_commit).setOnClickListener(v -> send());
    }

    /**
     * type "1" 时分类为页签序号加一，否则为我推荐（4）
     */
    private String classid() {
        // A missing or different type falls back to "4" (我推荐).
        if ("1".equals(getIntent().getStringExtra("type"))) {
            // A missing currentItem reads as 0, giving "1".
            return String.valueOf(getIntent().getIntExtra("currentItem", 0) + 1);
        }
        return "4";
    }

    private void send() {
        String content = etContent.getText().toString().trim();
        // Because of the trim above, text made only of spaces is rejected as empty.
        if (content.isEmpty()) {
            Toasty.warning(context, "请输入发布内容").show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userid", SPUtils.getString(context, "USER_ID", "0"));
        map.put("cityname", SPUtils.getString(context, "CITY_NAME", ""));
        // Computed again from the intent, so it always matches the title.
        map.put("classid", classid());
        map.put("content", content);
        OnSuccessAndFaultSub sub = new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    BaseBean bean = fromJosn(result, null, BaseBean.class);
                    // The server message is shown whatever the code; only a success code closes
                    // the page.
                    Toasty.info(context, bean.getMessage()).show();
                    if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                        finishActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Network or server errors are shown and the page stays open for a retry.
                Toasty.error(context, errorMsg).show();
            }
        }, context, true);
        List<ImageShowPickerBean> dataList = s9pSend.getDataList();
        // Text-only posts use the overload without parts.
        if (dataList.isEmpty()) {
            LoadNet.mineWantSend(map, sub);
        } else {
            // 有图片时用表单分段上传：pic1、pic2 ...
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                File file = new File(dataList.get(i).getImageShowPickerUrl());
                // Grid order sets the numbering: three images become pic1, pic2 and pic3, each
                // sent under its own file name with no media type given.
                parts.add(MultipartBody.Part.createFormData("pic" + (i + 1), file.getName(), RequestBody.create(null, file)));
            }
            LoadNet.mineWantSend(map, parts, sub);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            for (String path : Matisse.obtainPathResult(data)) {
                // 每张压缩成功后再加入九宫格
                ImageCompress.getInstance().compress(BaseApplication.getAppContext(), path).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Stores the compressed file's path, which send later opens for upload; if
                        // compression fails, onError drops the image without a message.
                        s9pSend.addData(new ImageBean(file.getAbsolutePath()));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
            }
        }
    }
}
