/*
 * Shows one detail page in a WebView whose URL is built from the "flag" and "a_id" extras and the
 * stored USER_ID, remembers how far the user scrolled, and shares the page to WeChat or QQ.
 * onPause saves the scroll offset under a key made of user id + a_id + flag, and the page-finished
 * callback rebuilds the same key to scroll back, so both places must build it identically. The
 * title-bar share button builds a separate share URL for the same flag, requests a points credit,
 * and opens a popup whose four choices each send the prepared message or bundle. Activity results
 * for the two QQ request codes are handed to the Tencent SDK so qqShareListener receives the
 * outcome.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.BaseApplication;
import com.qf.jiamenkou.base.Config;
import com.qf.jiamenkou.bean.WebReadLineBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.LU;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.utils.Utils;
import com.qf.jiamenkou.view.CustomLoading;
import com.qf.jiamenkou.widget.ShareWxPopupwindow;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityDetailsTypeActivity extends BaseActivity {
    private WebView webView;
    private Context context = this;
    private String a_id;
    private String flag;
    /**
     * Share URL rebuilt on each share tap; it stays empty for flags without a share path, such as
     * "5".
     */
    String sharePath;
    private String urlPath;
    private CustomLoading loading;
    Tencent mTencent;
    String title;
    /**
     * Scene used for WeChat friend shares; the timeline field below is used for the moments
     * choice.
     */
    int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    //分享到微信朋友圈对应的值为1
    //分享到微信好友对应的值为0
    int timeline = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * One callback shared by the QQ friend and QZone shares and by results forwarded from
     * onActivityResult; cancel and error show a toast, completion is only logged.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toasty.info(context, "取消分享").show();
        }

        @Override
        public void onComplete(Object response) {
            LU.i("onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            Toasty.info(context, e.errorMessage).show();
        }
    };

    @Override
    protected void initView() {


        if (getIntent() != null) {
            a_id = getIntent().getStringExtra("a_id");
            flag = getIntent().getStringExtra("flag");
            title = getIntent().getStringExtra("title");
        }

        loading = new CustomLoading(this);
        webView = findViewById(R.id.wb_activity);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(false);
        settings.setJavaScriptEnabled(true);
        LU.i(SPUtils.getString(this, "USER_ID", "0"));
        // Flags "1" to "4" each pick a title and a server path, placing the user id and a_id in
        // the order that path expects; flag "5" treats a_id itself as the full URL; any other flag
        // loads nothing.
        if (flag.equals("1")) {
            setViewTitle("活动详情");
            urlPath = Config.BASE_URL + "index.php?s=/Mobile/Activity/detail/u_id/" + SPUtils.getString(this, "USER_ID", "0") + "/a_id/" + a_id;
            webView.loadUrl(urlPath);
        } else if (flag.equals("2")) {
            setViewTitle("资讯详情");
            urlPath = Config.BASE_URL + "index.php?s=/Mobile/News/detail/u_id/" + SPUtils.getString(this, "USER_ID", "0") + "/n_id/" + a_id;
            webView.loadUrl(urlPath);
        } else if (flag.equals("3")) {
            setViewTitle("手递手");
            urlPath = Config.BASE_URL + "index.php?s=/Mobile/News/handdetail/h_id/" + a_id + "/u_id/" + SPUtils.getString(this, "USER_ID", "0");
            webView.loadUrl(urlPath);
        } else if (flag.equals("4")) {
            setViewTitle("我推荐");
            urlPath = Config.BASE_URL + "/index.php?s=/Mobile/News/suggest/s_id/" + a_id + "/u_id/" + SPUtils.getString(this, "USER_ID", "0");
            webView.loadUrl(urlPath);
        } else if (flag.equals("5")) {
            setViewTitle("活动详情");
            urlPath = a_id;
            webView.loadUrl(urlPath);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView != null) {
                    // Must match the key built in onPause, e.g. user "12", a_id "34" and flag "1"
                    // give "12341".
                    String key = SPUtils.getString(ActivityDetailsTypeActivity.this, "USER_ID", "0") + a_id + flag;
                    WebReadLineBean webReadLine = SPUtils.getWebReadLine(ActivityDetailsTypeActivity.this, key);
                    if (null != webReadLine) {
                        // The saved offset is applied only once the page has finished loading, and
                        // only if a record exists for this key.
                        view.scrollTo(0, webReadLine.getScrollY());
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Loading is shown while progress is under 20 and dismissed above 60; between
                // those values its state is left as it was.
                if (newProgress < 20) loading.showLoading();
                if (newProgress > 60) if (loading != null) loading.dismiss();
            }
        });
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        JSInteraction jsInteraction = new JSInteraction();
        // Page script can call qifu.logout() to show a login prompt and open the login screen.
        webView.addJavascriptInterface(jsInteraction, "qifu");
        webView.getSettings().setBlockNetworkImage(false);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // MIXED_CONTENT_NEVER_ALLOW exists only from API 21, hence the version check; it stops
            // a secure page from loading insecure subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    class JSInteraction {

        /**
         * Invoked from page script through the "qifu" bridge rather than from any Java code here.
         */
        @JavascriptInterface
        public void logout() {
            Toasty.info(ActivityDetailsTypeActivity.this, "请登录").show();
            startToActivity(LoginActivity.class);
        }

    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_details_activity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // The offset is stored both as the single WEB_VIEW_Y value and in a per-page record
            // keyed by user id + a_id + flag, which is what onPageFinished reads.
            int scrollY = webView.getScrollY();
            SPUtils.setInt(this, "WEB_VIEW_Y", scrollY);
            WebReadLineBean webReadLineBean = new WebReadLineBean();
            webReadLineBean.setArticle_id(a_id);
            webReadLineBean.setScrollY(scrollY);
            webReadLineBean.setType(flag);
            webReadLineBean.setUser_id(SPUtils.getString(this, "USER_ID", "0"));
            SPUtils.setWebReadLine(this, webReadLineBean, SPUtils.getString(this, "USER_ID", "0") + a_id + flag);
        }
    }

    @Override
    protected boolean initTitleView() {
        setLeftBtn(view -> finishActivity());

        // Share paths mirror the detail paths for flags "1" to "4" but point at share endpoints;
        // the user id and a_id order follows each endpoint.
        setRightText("分享", view -> {
            sharePath = "";
            if (flag.equals("1")) {
                sharePath = Config.BASE_URL + "index.php?s=/Mobile/Activity/detailshare/u_id/" + SPUtils.getString(ActivityDetailsTypeActivity.this, "USER_ID", "0") + "/a_id/" + a_id;
            } else if (flag.equals("2")) {
                sharePath = Config.BASE_URL + "index.php?s=/Mobile/News/detailshare/u_id/" + SPUtils.getString(ActivityDetailsTypeActivity.this, "USER_ID", "0") + "/n_id/" + a_id;
            } else if (flag.equals("3")) {
                sharePath = Config.BASE_URL + "index.php?s=/Mobile/News/handdetailshare/h_id/" + a_id + "/u_id/" + SPUtils.getString(ActivityDetailsTypeActivity.this, "USER_ID", "0");
            } else if (flag.equals("4")) {
                sharePath = Config.BASE_URL + "/index.php?s=/Mobile/News/suggestshare/s_id/" + a_id + "/u_id/" + SPUtils.getString(ActivityDetailsTypeActivity.this, "USER_ID", "0");
            }

            // The points request is sent on every share tap, before the user picks a target, and
            // its result is ignored.
            Map<String, Object> map = new HashMap<>();
            map.put("userid", SPUtils.getString(context, "USER_ID", ""));
            LoadNet.addIntegral(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFault(String errorMsg) {

                }
            }));

            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = sharePath;
            // One message is built per tap and reused by both WeChat choices; only the scene
            // differs between them.
            WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
            message.title = title;
            message.description = "";
            message.thumbData = Utils.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon), true);
            ShareWxPopupwindow shareWxPopupwindow = new ShareWxPopupwindow(context);
            shareWxPopupwindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            shareWxPopupwindow.setmOnSelectClickListener(new ShareWxPopupwindow.OnSelectClickListener() {
                @Override
                public void onWxFriend() {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = Utils.buildTransaction("webpage");
                    req.message = message;
                    req.scene = mTargetScene;
                    BaseApplication.iwxapi.sendReq(req);
                }

                @Override
                public void onWxPyq() {
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = Utils.buildTransaction("webpage");
                    req.message = message;
                    req.scene = timeline;
                    BaseApplication.iwxapi.sendReq(req);
                }

                @Override
                public void onQQFriend() {
                    // The Tencent instance is created on the first QQ share and reused by later QQ
                    // and QZone shares.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null == mTencent) {
                                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ActivityDetailsTypeActivity.this);
                            }
                            Bundle params = new Bundle();
                            params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                            params.putString("title", title);
                            params.putString("summary", "");
                            params.putString("targetUrl", sharePath);
                            params.putString("appName", "家门口数字社区");
                            mTencent.shareToQQ(ActivityDetailsTypeActivity.this, params, qqShareListener);
                        }
                    });


                }


                @Override
                public void onQQZone() {
                    runOnUiThread(() -> {
                        if (null == mTencent) {
                            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ActivityDetailsTypeActivity.this);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                        bundle.putString("title", title);
                        bundle.putString("summary", "");
                        bundle.putString("targetUrl", sharePath);
                        ArrayList<String> list = new ArrayList<>();
                        // Only the QZone share attaches a fixed image under Config.PHOTO; the QQ
                        // friend share sends none.
                        list.add(Config.PHOTO + "/Uploads/20190506/6ab7ceb82319e038b15baa8a0b2479d2.jpg");
                        bundle.putStringArrayList("imageUrl", list);
                        mTencent.shareToQzone(ActivityDetailsTypeActivity.this, bundle, qqShareListener);
                    });
                }
            });
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the Tencent SDK; the super call still runs
        // for every code.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
