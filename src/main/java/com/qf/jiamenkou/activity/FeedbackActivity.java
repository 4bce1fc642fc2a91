/*
 * Collects a feedback text of at most 300 characters and up to nine pictures and sends them with
 * LoadNet.feedback. The commit click reads the trimmed text and the stored user id. Without
 * pictures it sends the map alone; with pictures it adds one multipart part per picture. Adding a
 * picture takes four steps: a permission check, the Matisse picker, onActivityResult, then
 * compression of each chosen file into the picture grid. Permission results go to EasyPermissions,
 * which calls requestPermission again once all requested permissions are granted.
 */
package com.qf.jiamenkou.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.DictConfig;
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
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FeedbackActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private Show9PictureView s9pFeedback;
    /**
     * Initial picture list given to the grid; later pictures are added through addData.
     */
    private ArrayList<ImageBean> mResults = new ArrayList<>();
    private EditText etContent;
    private Activity context = FeedbackActivity.this;
    private TextView tvNum;
    /**
     * Character limit used both by the counter text and by the trimming in the text watcher.
     */
    private int num = 300;
    private TextView tvCommit;
    private String mTrim;
    /**
     * Request code that onActivityResult matches to recognise the Matisse result.
     */
    public static final int REQUEST_CODE_CHOOSE = 0;
    private final static int RC_RECORD_CAMERA = 3;

    @Override
    protected int layoutXml() {

        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        tvCommit = findViewById(R.id.tv_commit);
        tvNum = findViewById(R.id.tv_num);
        etContent = findViewById(R.id.et_content);
        s9pFeedback = findViewById(R.id.s9p_feedback);
        initShow9Picture();
        init();
    }

    private void init() {
        tvCommit.setOnClickListener((v) -> {
            mTrim = etContent.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected with a warning before any
            // request is made.
            if (mTrim.equals("")) {
                Toasty.warning(context, "请输入反馈信息", Toast.LENGTH_SHORT, true).show();
                return;
            }
            Map<String, Object> map = new HashMap<>();
            String userId = SPUtils.getString(this, "USER_ID", "0");
            // The stored id is sent as an Integer, so it must be numeric; the default "0" gives 0.
            map.put("userid", Integer.valueOf(userId));
            map.put("content", mTrim);
            List<ImageShowPickerBean> dataList = s9pFeedback.getDataList();
            if (dataList == null || dataList.size() == 0) {
                LoadNet.feedback(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                            // Only the success code closes the screen, but the server message is
                            // shown in both cases. A parse exception is printed and leaves the
                            // screen open.
                            if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                Toasty.info(FeedbackActivity.this, baseBean.getMessage()).show();
                                finishActivity();
                            } else {
                                Toasty.info(FeedbackActivity.this, baseBean.getMessage()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFault(String errorMsg) {
                    }
                }, this, true));
            } else {
                List<MultipartBody.Part> params = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    ImageShowPickerBean imageShowPickerBean = dataList.get(i);
                    // Each grid item holds a local file path: the compressed file added in
                    // onActivityResult.
                    File file = new File(imageShowPickerBean.getImageShowPickerUrl());
                    RequestBody requestBody = RequestBody.create(null, file);
                    // Parts are named pic1, pic2 and so on in grid order, so three pictures give
                    // pic1 to pic3, each carrying its file name. Each body is created with no
                    // media type.
                    params.add(MultipartBody.Part.createFormData("pic" + (i + 1), file.getName(), requestBody));
                }
                LoadNet.feedback(map, params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            BaseBean baseBean = fromJosn(result, null, BaseBean.class);
                            if (baseBean.getCode() == DictConfig.SUCCESS_CODE) {
                                Toasty.info(FeedbackActivity.this, baseBean.getMessage()).show();
                                finishActivity();
                            } else {
                                Toasty.info(FeedbackActivity.this, baseBean.getMessage()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                    }
                }, this, true));
            }
        });
        // The counter starts at the full limit for empty text.
        tvNum.setText("300/300");
        etContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Saves the sequence reported before the edit; afterTextChanged compares its
                // length with the limit.
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Remaining count is the limit minus the current length, so 120 characters show
                // "180/300".
                int number = num - editable.length();
                tvNum.setText(number + "/300");
                selectionStart = etContent.getSelectionStart();
                selectionEnd = etContent.getSelectionEnd();
                // Past the limit, the character just before the cursor is deleted, for example the
                // 301st when typing at the end. The edited text is then set back into the field
                // and the cursor is restored.
                if (temp.length() > num) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    etContent.setText(editable);
                    etContent.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Sets up the picture grid with three tiles per row, at most nine pictures, and add and delete
     * buttons. Tile size is a third of Utils.getWidth(context) minus 20, so a width of 1080 gives
     * 340.
     */
    private void initShow9Picture() {
        s9pFeedback.setImageLoaderInterface(new Loader());
        s9pFeedback.setNewData(mResults);//初始化已选的图片
        s9pFeedback.setShowAnim(true);
        s9pFeedback.setOneLineShowNum(3);
        s9pFeedback.setMaxNum(9);
        s9pFeedback.setShowAdd(true);
        s9pFeedback.setShowDel(true);
        s9pFeedback.setmPicSize((Utils.getWidth(context) / 3) - 20);
        s9pFeedback.setPickerListener(new ImageShowPickerListener() {
            @Override
            public void addOnClickListener(int remainNum) {
                // The add tile does not open the picker directly; requestPermission opens it once
                // camera and storage access are held.
                requestPermission();
            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> dataList, int position, int remainNum) {
                // Tapping a picture or its delete button only shows a toast with the list size,
                // position and remaining count.
                Toasty.success(context, dataList.size() + "========" + position + "remainNum" + remainNum,
                        Toast.LENGTH_SHORT, true).show();
            }

            @Override
            public void delOnClickListener(int position, int remainNum) {
                Toasty.success(context, "delOnClickListener" + "remainNum" + remainNum,
                        Toast.LENGTH_SHORT, true).show();
            }

        });
        s9pFeedback.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_CHOOSE with RESULT_OK is handled, so a cancelled picker adds nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> strings = Matisse.obtainPathResult(data);
            for (String outPath : strings) {
                // Each chosen path is compressed on its own. On success the compressed file's
                // absolute path joins the grid and is later the file uploaded. onError is empty,
                // so a picture that fails to compress is not added.
                ImageCompress.getInstance().compress(BaseApplication.getAppContext(), outPath).setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        ImageBean imageBean = new ImageBean(file.getAbsolutePath());
                        s9pFeedback.addData(imageBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
            }
        }

    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("意见反馈");
        setLeftBtn((v) -> {
            finishActivity();
        });
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result with this screen as receiver lets EasyPermissions call
        // onPermissionsGranted or onPermissionsDenied and rerun the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(RC_RECORD_CAMERA)
    private void requestPermission() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // 分别申请摄像头和读写内存卡的权限，如果都允许了就回调到AfterPermissionGranted修饰的方法
            EasyPermissions.requestPermissions(this, "获取拍照权限",
                    RC_RECORD_CAMERA,
                    perms);
        } else {
            // Opens Matisse with one selectable image and a capture strategy on the
            // com.qf.jiamenkou.fileprovider authority. The GifSizeFilter's third argument is 10 *
            // Filter.K * Filter.K, which is 10,485,760 with K = 1024. The selection comes back to
            // onActivityResult under REQUEST_CODE_CHOOSE.
            Matisse.from(FeedbackActivity.this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                    .maxSelectable(1)
                    .addFilter(new GifSizeFilter(100, 100, 10 * Filter.K * Filter.K))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .forResult(REQUEST_CODE_CHOOSE);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Once all of RC_RECORD_CAMERA is granted, the rerun requestPermission opens the picker,
        // so it is not opened here a second time. Same picker settings as in requestPermission.
        // Keep both chains in step.
        if (requestCode == RC_RECORD_CAMERA) return;
        Matisse.from(FeedbackActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, "com.qf.jiamenkou.fileprovider"))
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(100, 100, 10 * Filter.K * Filter.K))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; after an ordinary denial, the next
        // tap on the add tile asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 用户点击了拒绝并勾选了“不再提醒”，就会弹此框
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
