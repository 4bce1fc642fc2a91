/*
 * Shows the user's QR code page in a WebView and lets the user share a link to WeChat friends,
 * WeChat Moments, QQ friends or QQ Zone. The page URL is built from the stored USER_ID, or "0"
 * when none is stored. The share button instead asks the server for a link, title, description and
 * image, sending "-1" when no USER_ID is stored. The share popup appears only after a successful
 * response, and its four callbacks reuse one WXMediaMessage or the response bean. QQ results come
 * back through onActivityResult, which hands them to qqShareListener, the same listener passed to
 * shareToQQ and shareToQzone.
 */
package com.qf.jiamenkou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.ShareCodeBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.utils.Utils;
import com.qf.jiamenkou.view.CustomLoading;
import com.qf.jiamenkou.widget.ShareWxPopupwindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineCodeActivity extends BaseActivity {


    WebView webView;
    private CustomLoading loading;
    /**
     * Created on the first QQ or QQ Zone share and reused after that, so both share kinds use one
     * instance.
     */
    Tencent mTencent;
    private String a_id;

    /**
     * Each WeChat request gets the same message; only req.scene tells a friend chat (mTargetScene)
     * from Moments (timeline).
     */
    int mTargetScene = SendMessageToWX.Req.WXSceneSession;//好友
    int timeline = SendMessageToWX.Req.WXSceneTimeline;//朋友圈

    /**
     * Used by both QQ share calls and again by onActivityResult. Cancel and error show a toast,
     * while completion only logs the raw response.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toasty.info(MineCodeActivity.this, "取消分享").show();
        }

        @Override
        public void onComplete(Object response) {
            LU.i("onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError uiError) {
            Toasty.info(MineCodeActivity.this, uiError.errorMessage).show();
        }
    };

    @Override
    protected int layoutXml() {
        return R.layout.activity_mine_code;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            a_id = getIntent().getStringExtra("a_id");
        }
        // The loader is created before the WebChromeClient below, whose progress callback shows
        // and dismisses it.
        loading = new CustomLoading(MineCodeActivity.this);
        webView = findViewById(R.id.wb_code);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);//显示放大缩小 controler
        settings.setUseWideViewPort(false);
        settings.setJavaScriptEnabled(true);
        // JavaScript is enabled just above, before this load, so the page's scripts run. With no
        // stored USER_ID the path ends in /u_id/0.
        webView.loadUrl(Config.BASE_URL + "index.php?s=/Mobile/My/qrcode/u_id/" + SPUtils.getString(MineCodeActivity.this,"USER_ID","0"));
        // A plain WebViewClient keeps link navigation inside this WebView rather than opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //设置进度加载条的显示
                if (newProgress < 20) {
                    loading.showLoading();
                }
                if (newProgress > 90) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                }

            }
        });
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("我的二维码");
        // Each tap fetches fresh share data and builds a new popup. Nothing from an earlier tap is
        // kept except mTencent.
        setRightText("分享", v -> {
            Map<String, String> map = new HashMap<>();
            // Unlike the page URL, a missing USER_ID is sent here as "-1".
            map.put("userid", SPUtils.getString(MineCodeActivity.this, "USER_ID", "-1"));
            LoadNet.shareCode(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String t) {
                    try {
                        ShareCodeBean bean = fromJosn(t, null, ShareCodeBean.class);
                        // Only a code equal to DictConfig.SUCCESS_CODE builds the share. Any other
                        // code shows the server's message, and any exception during parsing or
                        // building is only printed.
                        if (bean.getCode() == DictConfig.SUCCESS_CODE) {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = bean.getWx_link();//网页相关的信息
                            final WXMediaMessage message = new WXMediaMessage(webpageObject);//第三方向微信终端提供文本数据或多媒体数据中的一种或几种。
                            message.title = bean.getWx_title();
                            message.description = bean.getWx_desc();
                            // The WeChat thumbnail is always the bundled app icon, not the image
                            // URL from the server.
                            Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                            message.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                            ShareWxPopupwindow shareWxPopupwindow = new ShareWxPopupwindow(MineCodeActivity.this);
                            // The popup is anchored to the WebView at the bottom centre. Its
                            // listener decides which of the four share paths runs.
                            shareWxPopupwindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            shareWxPopupwindow.setmOnSelectClickListener(new ShareWxPopupwindow.OnSelectClickListener() {
                                @Override
                                public void onWxFriend() {//微信好友
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = Utils.buildTransaction("webpage");
                                    req.message = message;
                                    req.scene = mTargetScene;
                                    BaseApplication.iwxapi.sendReq(req);
                                }

                                @Override
                                public void onWxPyq() {//朋友圈
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = Utils.buildTransaction("webpage");
                                    req.message = message;
                                    req.scene = timeline;
                                    BaseApplication.iwxapi.sendReq(req);
                                }

                                @Override
                                public void onQQFriend() {//QQ好友
                                    // The QQ share is posted with runOnUiThread. bean is the local
                                    // captured from the enclosing onSuccess.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mTencent == null) {
                                                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MineCodeActivity.this);
                                            }

                                            Bundle params = new Bundle();
                                            params.putInt("req_type", 1);
                                            params.putString("title", bean.getWx_title());
                                            params.putString("summary", bean.getWx_desc());
                                            params.putString("targetUrl", bean.getWx_link());
                                            // The app name is a fixed string, while the title,
                                            // summary and target URL all come from the response.
                                            params.putString("appName", "家门口数字社区");
                                            mTencent.shareToQQ(MineCodeActivity.this, params, qqShareListener);
                                        }
                                    });
                                }

                                @Override
                                public void onQQZone() {//QQ空间
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mTencent == null) {
                                                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MineCodeActivity.this);
                                            }
                                            final Bundle params = new Bundle();
                                            params.putInt("req_type", 1);
                                            params.putString("title", bean.getWx_title());
                                            params.putString("summary", bean.getWx_desc());
                                            params.putString("targetUrl", bean.getWx_link());
                                            // QQ Zone receives the server's wx_img as a
                                            // one-element image URL list, whereas the QQ friend
                                            // share sends no image.
                                            final ArrayList<String> imgUrl = new ArrayList<>();
                                            imgUrl.add(bean.getWx_img());
                                            params.putStringArrayList("imageUrl", imgUrl);
                                            mTencent.shareToQzone(MineCodeActivity.this, params, qqShareListener);
                                        }
                                    });
                                }
                            });
                        } else {
                            Toasty.info(MineCodeActivity.this, bean.getMessage()).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A network failure shows nothing from this listener, and no popup appears.
                @Override
                public void onFault(String errorMsg) {

                }
            }, this, true));
        });
        setLeftBtn(v -> finishActivity());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to Tencent.onActivityResultData, which
        // reports the outcome to qqShareListener. super is still called for every code.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
