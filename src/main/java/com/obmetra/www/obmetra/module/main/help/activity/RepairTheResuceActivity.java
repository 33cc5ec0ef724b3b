/*
 * Shows a paged, pull-to-refresh list of repair and rescue contacts fetched by POST and dials the
 * number of a tapped row. onCreate injects views, initView wires the adapter and the
 * refreshListener2 field, and initData hands the empty datas list to the adapter before the first
 * request. Pull-down resets page to 1 and clears datas, and pull-up increments page. Both call
 * initDataFromInternet, which appends the parsed rows to datas and rebinds the adapter. Failed
 * loads step page back so a later pull-up retries the same page.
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
import com.obmetra.www.obmetra.module.main.help.activity.adapter.RepairTheResuceAdapter;
import com.obmetra.www.obmetra.module.main.help.activity.bean.RepairTheBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairTheResuceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.lv_RepairThresuce_list)
    private PullToRefreshListView lv_RepairThresuce_list;
    private RepairTheResuceAdapter adapter;
    /**
     * Holds rows from every loaded page. Item clicks read from it by position.
     */
    private List<RepairTheBean> datas;
    /**
     * A 1-based page number, sent as the "page" body parameter.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
        // Has to come before initView, which calls methods on the injected list view.
        ViewUtils.inject(this);
        initActionBar("修理救援", R.mipmap.icon_actionbar_back, "", this);
        initView();
        initData();
    }

    private void initView() {
        adapter = new RepairTheResuceAdapter(this);
        datas = new ArrayList<>();
        lv_RepairThresuce_list.setAdapter(adapter);
        lv_RepairThresuce_list.setMode(PullToRefreshBase.Mode.BOTH);
        // refreshListener2 is a field initializer, so it already exists when onCreate reaches this
        // point.
        lv_RepairThresuce_list.setOnRefreshListener(refreshListener2);
        lv_RepairThresuce_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the pull-to-refresh header
                Uri telUri = Uri.parse("tel:" + datas.get(position - 1).getPhone());
                // ACTION_DIAL fills in the number in the dialer but does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                CommonTools.startActivityWithSimpleAnimation(RepairTheResuceActivity.this, intent);
            }
        });
    }

    private void initData() {
        // Binding the empty list first lets the screen show an empty list while the first request
        // is in flight.
        adapter.setDataToAdapter(datas);
        adapter.notifyDataSetChanged();
        initDataFromInternet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back icon closes this screen through AppManager.
                AppManager.getInstance().killActivity(this);
                break;
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting page before the request makes the reload start from page 1.
            page = 1;
            datas.clear();
            adapter.notifyDataSetChanged();
            initDataFromInternet();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incremented before the request. The failure branches undo it.
            page++;
            initDataFromInternet();
        }
    };

    public void initDataFromInternet() {
        RequestParams params = new RequestParams();
        // For example, the second pull-up after a fresh load sends "3".
        params.addBodyParameter("page", page + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.evcharge.example/api/index/rescue", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("------RepaireTheResuce------" + responseInfo.result);
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if ("200".equals(code)) {
                    try {
                        JSONArray array = new JSONArray(JsonHelper.getValue(responseInfo.result, "data"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            RepairTheBean bean = new RepairTheBean();
                            bean.setId(object.getString("id"));
                            // The server's "title" key is stored as the row name.
                            bean.setName(object.getString("title"));
                            bean.setPhone(object.getString("phone"));
                            datas.add(bean);
                        }
                        // Rebinds the adapter to the same datas list after each page so that new
                        // rows show.
                        adapter.setDataToAdapter(datas);
                        adapter.notifyDataSetChanged();
                        lv_RepairThresuce_list.onRefreshComplete();
                    } catch (JSONException e) {
                        // Rows parsed before the bad entry stay in datas. The toast reports the
                        // parse error.
                        ToastUtil.showToast(getApplicationContext(), "解析错误");
                        lv_RepairThresuce_list.onRefreshComplete();
                        e.printStackTrace();
                    }
                } else if ("400".equals(code)) {
                    // Code "400" only stops the refresh indicator and keeps page as it is.
                    lv_RepairThresuce_list.onRefreshComplete();
                } else {
                    // The guard keeps page at 1 or above. A failure on page 2 sets it back to 1.
                    if (page > 1) page--;
                    ToastUtil.showToast(getApplicationContext(), "加载失败");
                    lv_RepairThresuce_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure rolls page back and stops the refresh, the same as an
                // unexpected code.
                if (page > 1) page--;
                ToastUtil.showToast(getApplicationContext(), "加载失败");
                lv_RepairThresuce_list.onRefreshComplete();
            }
        });
    }
}
