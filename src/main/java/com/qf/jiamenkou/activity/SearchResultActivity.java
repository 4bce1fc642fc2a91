/*
 * Shows search results for a keyword. A "keyword" intent extra or the keyboard's search action
 * calls search, which empties the list and sends the keyword with the stored city name to
 * LoadNet.search. On a "200" code the results are appended to the same list, and the adapter is
 * created or refreshed. Tapping a row opens ActivityWebView with that row's url, title and share
 * url. The list field is shared by the adapter and the click handler, so both always see the same
 * contents.
 */
package com.qf.jiamenkou.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qf.jiamenkou.R;
import com.qf.jiamenkou.adapter.SearchResultAdapter;
import com.qf.jiamenkou.base.BaseActivity;
import com.qf.jiamenkou.bean.SearchResultBean;
import com.qf.jiamenkou.network.LoadNet;
import com.qf.jiamenkou.network.OnSuccessAndFaultListener;
import com.qf.jiamenkou.network.OnSuccessAndFaultSub;
import com.qf.jiamenkou.utils.SPUtils;
import com.qf.jiamenkou.utils.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *搜索结果页面
 */
public class SearchResultActivity extends BaseActivity {
    private RecyclerView rv_search_result;
    private SearchResultAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * one adapter instance stays valid across searches.
     */
    private List<SearchResultBean.ListBean> list = new ArrayList<>();
    private RelativeLayout rl_search_back;
    private EditText et_search;
    /**
     * Holds the text of the most recent keyboard search; only the editor action writes it.
     */
    private String content;

    @Override
    protected void initView() {
        // Must run first, because the keyword branch below uses et_search and search later fills
        // rv_search_result.
        findId();
        if (getIntent() != null) {
            String intent_content = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(intent_content)) {
                et_search.setText(intent_content);
                // Puts the cursor after the prefilled keyword, e.g. position 4 for a
                // four-character keyword.
                et_search.setSelection(intent_content.length());
                search(intent_content);
                hideKeyboard(et_search);
            }
        }
        initSearch();
    }

    private void initSearch() {
        // Returning true consumes the search action even when the text is empty, so an empty query
        // does nothing. Returning false for other actions leaves them to default handling.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                content = et_search.getText().toString();
                if (TextUtils.isEmpty(content)) {
                   return true;
                }
                search(content);
                return true;
            }
            return false;
        });
    }


    private void search(String keyWord) {
        // Clearing before the request empties the screen at once, so stale results never mix with
        // new ones. On the first search there is no adapter yet, so nothing is notified.
        list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyWord);
        // Falls back to "哈尔滨" when no CITY_NAME has been stored.
        map.put("cityname", SPUtils.getString(SearchResultActivity.this,"CITY_NAME","哈尔滨"));
        LoadNet.search(map,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any exception here, including a null bean or code, is only printed, and the
                    // list stays empty.
                    SearchResultBean bean = fromJosn(result, null, SearchResultBean.class);
                    // The code is compared as a string, so only exactly "200" counts as success.
                    // Any other code shows the server message in a toast.
                    if (bean.getCode().equals("200")) {
                        list.addAll(bean.getList());
                        initAdapter();
                        hideInput(SearchResultActivity.this, et_search);
                    } else {
                        Toasty.info(SearchResultActivity.this, bean.getMessage()).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the list stays cleared from the start of search.
            @Override
            public void onFault(String errorMsg) {
            }
        }, SearchResultActivity.this, true));
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new SearchResultAdapter(list);
            rv_search_result.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Re-registered on every call, replacing the earlier listener. It reads list by position
        // at click time, so it always matches the current results.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this,ActivityWebView.class);
            intent.putExtra("flag", "10");
            intent.putExtra("a_id",list.get(position).getUrl());
            intent.putExtra("title",list.get(position).getTitle());
            intent.putExtra("shareUrl",list.get(position).getShareurl());
            startActivity(intent);
        });
    }

    private void findId() {
        // Binds the views and sets a vertical linear layout manager. The back area finishes the
        // activity.
        rv_search_result = findViewById(R.id.rv_search_result);
        rl_search_back = findViewById(R.id.rl_search_back);
        et_search = findViewById(R.id.et_search);
        rl_search_back.setOnClickListener(v -> finishActivity());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_search_result.setLayoutManager(manager);
        rv_search_result.setHasFixedSize(true);
    }

    /**
     * 软键盘隐藏
     */
    public void hideKeyboard(View v) {
        // Uses the view's own context, so it needs no Context argument; the static hideInput below
        // does the same with a supplied one.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void hideInput(Context context, View v) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_search_reslut;
    }

    @Override
    protected boolean initTitleView() {
        // No title bar is configured here; the back control is rl_search_back, set up in findId.
        return false;
    }
}
