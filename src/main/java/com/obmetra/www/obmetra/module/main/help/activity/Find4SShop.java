/*
 * Shows a paged, pull-to-refresh list of nearby 4S shops fetched by POST and lets the user dial a
 * shop by tapping its row. onCreate injects views, then initView builds the list, adapter and
 * listeners, then initData runs the first fetch for page 1. A pull-down clears the shared
 * shop4sBean list and resets page to 1, and a pull-up increments page. Both then call
 * initDataFromInternet, whose callback appends the parsed rows to shop4sBean and hands that list
 * to the adapter. A failed load steps page back, so the next pull-up asks for the same page again.
 */
package com.obmetra.www.obmetra.module.main.help.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.module.main.help.activity.adapter.NearShop4SAdapter;
import com.obmetra.www.obmetra.module.main.help.activity.bean.Shop4sBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Find4SShop extends BaseActivity implements View.OnClickListener {

    /**
     * Collects rows across every loaded page. Item clicks index into it, so it must match what the
     * adapter shows.
     */
    private List<Shop4sBean> shop4sBean;
    private NearShop4SAdapter adapter;
    @ViewInject(R.id.lv_near4sshop_list)
    private PullToRefreshListView lv_near4sshop_list;
    /**
     * A 1-based page number, sent as the "page" body parameter on each request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findshop);
        // Must run after setContentView and before initView, because lv_near4sshop_list is null
        // until injection fills it.
        ViewUtils.inject(this);
        initActionBar("附近4S店", R.mipmap.icon_actionbar_back, "", this);
        initView();
        initData();

    }

    public void initView() {
        shop4sBean = new ArrayList<>();
        adapter = new NearShop4SAdapter(this);
        lv_near4sshop_list.setAdapter(adapter);
        // BOTH turns on pull-down to reload and pull-up to load the next page.
        lv_near4sshop_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_near4sshop_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying first takes the old pages off screen before page 1 comes
                // back.
                shop4sBean.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                initDataFromInternet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request is sent. The failure branches undo it.
                page++;
                initDataFromInternet();
            }
        });
        lv_near4sshop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the pull-to-refresh header
                Uri telUri = Uri.parse("tel:" + shop4sBean.get(position - 1).getPhone());
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call
                // by itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                CommonTools.startActivityWithSimpleAnimation(Find4SShop.this, intent);
            }
        });
    }

    public void initData() {
        initDataFromInternet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back icon registered through initActionBar closes this screen through
                // AppManager.
                AppManager.getInstance().killActivity(this);
                break;
        }

    }

    public void initDataFromInternet() {
        RequestParams params = new RequestParams();
        // After one pull-up from a fresh load, this sends "2".
        params.addBodyParameter("page", page + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.evcharge.example/api/index/shop", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("-----Shop_4s-----" + responseInfo.result);
                String code = JsonHelper.getValue(responseInfo.result, "code");
                // Only code "200" is parsed. Any other code goes to the branches below.
                if ("200".equals(code)) {
                    try {
                        JSONArray shoparray = new JSONArray(JsonHelper.getValue(responseInfo.result, "data"));
                        for (int i = 0; i < shoparray.length(); i++) {
                            JSONObject object = shoparray.getJSONObject(i);
                            Shop4sBean bean = new Shop4sBean();
                            // getString throws JSONException when a key is missing. Rows added
                            // before that one stay in the list, and the catch shows a toast.
                            bean.setId(object.getString("id"));
                            bean.setTitle(object.getString("title"));
                            // The address is read from the "map" key.
                            bean.setAddress(object.getString("map"));
                            bean.setPhone(object.getString("phone"));
                            shop4sBean.add(bean);
                        }
                        adapter.setDataToAdapter(shop4sBean);
                        adapter.notifyDataSetChanged();
                        // Each branch calls onRefreshComplete, so the refresh indicator never
                        // stays spinning.
                        lv_near4sshop_list.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(getApplicationContext(), "解析失败");
                        lv_near4sshop_list.onRefreshComplete();
                    }
                } else if ("400".equals(code)) {
                    // Code "400" only stops the refresh indicator. It shows no toast and leaves
                    // page as it is.
                    lv_near4sshop_list.onRefreshComplete();
                } else {
                    // The guard keeps page at 1 or above. For example, a failure on page 3 sets it
                    // back to 2, so the next pull-up asks for 3 again.
                    if (page > 1) page--;
                    ToastUtil.showToast(getApplicationContext(), "加载失败");
                    lv_near4sshop_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure rolls page back the same way as an unexpected code.
                if (page > 1) page--;
                ToastUtil.showToast(getApplicationContext(), "加载失败");
                lv_near4sshop_list.onRefreshComplete();
            }
        });
    }
}
