/*
 * Loads the saved payout account and real name for the logged-in user into two input fields, then
 * sends the edited values back when bind is pressed. Both requests use the USER_ID stored in
 * SharedPreferences, falling back to "0" when none is saved. A successful bind closes the screen,
 * and a server error code shows the server message.
 */
package com.qf.jiamenkou.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.base.DictConfig;
import com.qf.jiamenkou.bean.BaseBean;
import com.qf.jiamenkou.bean.ZFBDetailsBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;
import com.qf.jiamenkou.view.CustomCursorEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description：绑定支付宝
 */
public class BindingZFBActivity extends BaseActivity {

    /**
     * Context alias for the anonymous callbacks, where this would refer to the listener.
     */
    private Activity activity = this;
    private CustomCursorEditText etZFB, etName;
    private TextView tvBinding;

    @Override
    protected int layoutXml() {
        return R.layout.activity_binding_zfb;
    }

    @Override
    protected void initView() {
        // Wiring the views also starts the detail request, so the fields fill asynchronously after
        // the screen appears.
        findViewByID();
    }

    /**
     * 初始化
     */
    private void findViewByID() {
        etZFB = findViewById(R.id.et_zhifubao);
        etName = findViewById(R.id.et_zhifubao_name);
        tvBinding = findViewById(R.id.tv_binding);
        loadNetData();
        // The click listener is attached after the request is sent, so a tap can send the fields
        // before the saved details arrive.
        tvBinding.setOnClickListener(v -> binding());
    }

    /**
     * 请求数据
     */
    private void loadNetData() {
        Map<String, String> params = new HashMap<>();
        // "0" is sent as the user id when nothing is stored under USER_ID.
        params.put("userid", SPUtils.getString(activity, "USER_ID", "0"));
        LoadNet.zfbDetails(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ZFBDetailsBean data = fromJosn(result, null, ZFBDetailsBean.class);
                    if (data.getCode() == DictConfig.SUCCESS_CODE) {
                        etZFB.setText(data.getAccount());
                        // The cursor is moved to the end of the prefilled text. A null account or
                        // real name throws here and is caught below, leaving the fields unset.
                        etZFB.setSelection(data.getAccount().length());
                        etName.setText(data.getRealname());
                        etName.setSelection(data.getRealname().length());
                    } else {
                        Toasty.info(activity, data.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed detail request leaves both fields empty with no message.
            @Override
            public void onFault(String errorMsg) {

            }
        }, activity, true));
    }

    /**
     * 绑定
     */
    private void binding() {
        // The values are sent exactly as typed, including empty strings, since no input checks run
        // before the request.
        String zfb = etZFB.getText().toString();
        String name = etName.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("userid", SPUtils.getString(activity, "USER_ID", "0"));
        params.put("realname", name);
        params.put("account", zfb);
        LoadNet.bindingZFB(params, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    BaseBean data = fromJosn(result, null, BaseBean.class);
                    if (data.getCode() == DictConfig.SUCCESS_CODE) {
                        // The screen closes only on the success code; otherwise it stays open with
                        // the server message shown.
                        finishActivity();
                    } else {
                        Toasty.info(activity, data.getMessage()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, activity, true));
    }

    /**
     * 标题
     *
     * @return 是否显示标题
     */
    @Override
    protected boolean initTitleView() {
        setLeftBtn(v -> finishActivity());
        setViewTitle("绑定支付宝");
        return true;
    }
}
