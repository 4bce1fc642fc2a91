/*
 * Page with a single link that sends a guest (USER_ID "0" or unset) to the login screen and a
 * signed-in user to the map screen.
 */
package com.qf.jiamenkou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.activity.BaiduMapActivity;
import com.qf.jiamenkou.activity.LoginActivity;
import com.qf.jiamenkou.base.BaseFragment;
import com.qf.jiamenkou.utils.SPUtils;

public class EmptyFragment extends BaseFragment {
    private View mView;
    private TextView tvTagCommunity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_tag_empty, null);
        tvTagCommunity = mView.findViewById(R.id.tv_tag_community);
        tvTagCommunity.setOnClickListener(v -> {
            // USER_ID is read on every tap, so a login after the view was built is taken into
            // account.
            if ("0".equals(SPUtils.getString(getActivity(), "USER_ID", "0"))) {
                startToActivity(LoginActivity.class);
            } else {
                startToActivity(BaiduMapActivity.class);
            }
        });
        return mView;
    }

    @Override
    public void loadData() {
    }

    /**
     * The factory takes no arguments and sets none.
     */
    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

}
