/*
 * Shows a paged list of charging points fetched by POST, with pull-down to reload from page 1 and
 * pull-up to append the next page. onCreateView finds the views and shows a loading dialog,
 * creates the backing list and listeners, starts the first request, then attaches the adapter and
 * refresh listener. Each response appends parsed beans to charingbars, the one list shared by the
 * adapter, the refresh listener and the item click handler. The reload text appears only while no
 * page has loaded yet. Tapping a row opens the detail screen when logged in, else the login
 * screen.
 */
package com.obmetra.www.obmetra.module.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseFragment;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.ChargingBarDetailActivity;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.ChargingBarListAdapter;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.ChargingBarBean;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电桩列表
 */
public class ChargingBarListFragment extends BaseFragment implements View.OnClickListener{

    private PullToRefreshListView lv_chargingbar;
    private View convertView;
    /**加载失败后重新加载*/
    private TextView tv_reload;

    /**
     * Drives paging: pageIndex is the page the next request asks for, and both directions go
     * through initData, whose callback fills the list and ends the refresh animation.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            //下拉刷新从第一页开始
            pageIndex = 1;
            //清除列表
            charingbars.clear();
            // Notified before the request so the cleared rows vanish at once instead of staying
            // until the new page arrives.
            madapter.notifyDataSetChanged();
            //获取数据
            initData();
        }

        // Moves to the next page; the new rows are appended by the response, and onFailure steps
        // pageIndex back, so a failed request for page 3 leaves it at 2 and the next pull asks for
        // page 3 again.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            //上拉加载页数
            pageIndex++;
            //获取数据
            initData();
            //刷新adapter
            madapter.setDataToAdapter(charingbars);
            madapter.notifyDataSetChanged();
        }
    };
    private ChargingBarListAdapter madapter;
    /**
     * Created in initDate and never replaced, so the adapter, click handler and response callback
     * all share this instance; clear and add change it in place.
     */
    private List<ChargingBarBean> charingbars = null;
    /**
     * One-based page number sent as the page body parameter; pull-down resets it to 1.
     */
    private int pageIndex = 1;
    private ShareBarDialog loadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        convertView = inflater.inflate(R.layout.fragment_charging_bar_list, null);
        initViews(convertView);
        initActionBar(convertView, "充电桩列表", -1, "",this);
        // Must follow initViews because bindListeners uses lv_chargingbar and tv_reload, and must
        // precede initData because the response appends to charingbars.
        initDate();
        initData();
        initList();
        return convertView;
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        //pulltorefresh listview item点击事件
        lv_chargingbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is one ahead of the list index, so position 1 opens
                // charingbars.get(0).
                jumpToDetail(charingbars.get(i - 1).getId());
            }
        });

        //加载失败后重新加载
        tv_reload.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews(View convertView) {
        // Shown at once so the first load has an indicator; every success, error and failure path
        // of initData dismisses it.
        loadDialog = new ShareBarDialog(getActivity() ,R.style.transparnt_dialog);
        loadDialog.show();
        lv_chargingbar = (PullToRefreshListView) convertView.findViewById(R.id.plv_lvChargeLisView);
        tv_reload = (TextView) convertView.findViewById(R.id.tv_reload);
    }

    /**
     * 初始化list
     */
    private void initList() {
        madapter = new ChargingBarListAdapter(getActivity() ,lv_chargingbar);
        madapter.setDataToAdapter(charingbars);
        lv_chargingbar.setAdapter(madapter);
        // BOTH enables pull-down and pull-up, which map to the two methods of refreshListener2.
        lv_chargingbar.setMode(PullToRefreshBase.Mode.BOTH);
        lv_chargingbar.setOnRefreshListener(refreshListener2);
    }



    /**
     * 跳转至详情页面
     * @param charingbarid
     */
    private void jumpToDetail(int charingbarid){
        // Login is checked on each tap rather than when the list loads.
        if (CommonTools.getIsLogin(getActivity())) {
            Intent in = new Intent(getActivity(), ChargingBarDetailActivity.class);
            in.putExtra("charingbarid", charingbarid);
            CommonTools.startActivityWithSimpleAnimation(getActivity(), in);
        }else {
            ToastUtil.showToast(getActivity() ,"未登录,请先登录...");
            CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), LoginActivity.class));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Asks again for the current pageIndex without clearing the list, showing the dialog
            // until the response or failure dismisses it.
            case R.id.tv_reload:
                loadDialog.show();
                initData();
                tv_reload.setVisibility(View.GONE);
                break;
        }
    }

    public void initDate(){
        charingbars = new ArrayList<ChargingBarBean>();
        //绑定监听
        bindListeners();
    }

    /**
     * Stays true until the first page parses without error; while true, failures show tv_reload,
     * afterwards they only end the refresh and leave shown rows alone.
     */
    private boolean isfirst = true;

    /**
     * 获取服务器数据
     */
    private void initData() {
        // The start position comes from the ChargingBar preferences; when nothing has been stored,
        // the literal defaults are sent instead.
        final SharedPreferences sp = getActivity().getSharedPreferences("ChargingBar", Activity.MODE_PRIVATE);
        final RequestParams requestParams = new RequestParams();
        //传入参数: 页码与当前位置
        requestParams.addBodyParameter("page", ""+pageIndex);
        requestParams.addBodyParameter("longitude", "" + sp.getFloat("start_Longitude", 116.30142f));
        requestParams.addBodyParameter("latitude", "" + sp.getFloat("start_Latitude", 40.05087f));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.charging-service.example/api/index/pow", requestParams, new RequestCallBack<String>() {
            //回调成功方法
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //获取返回状态码
                String code = JsonHelper.getValue(responseInfo.result, "code");
                // Only code 200 is parsed; 400 ends the refresh and closes the dialog without ever
                // offering reload, while any other code also shows tv_reload before the first
                // success.
                if ("200".equals(code)) {
                    //返回内容
                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //获取返回的数据(json串)
                            JSONObject item = jsonArray.getJSONObject(i);
                            //创建充电桩实体
                            ChargingBarBean charingbean = new ChargingBarBean();
                            //充电桩ID
                            charingbean.setId(Integer.valueOf(item.getString("id")));
                            //充电桩名称
                            charingbean.setBarName(item.getString("barname"));
                            //充电桩地址
                            charingbean.setBarAddress(item.getString("baraddress"));
                            //充电桩状态,默认为0
                            charingbean.setBarState(0);
                            //充电桩图片路径
                            ArrayList<String> imgpath = new ArrayList<>();
                            // The relative imagepath is joined to the server root and stored as
                            // the only entry of the image list.
                            imgpath.add(0, "http://www.charging-service.example/" + item.getString("imagepath"));
                            charingbean.setImgPaths(imgpath);
                            //快充数量
                            charingbean.setQuickNum(item.getInt("quicknum"));
                            //慢充数量
                            charingbean.setSlowNum(item.getInt("slownum"));
                            //充电桩纬度
                            charingbean.setBarLat(item.getDouble("latitude"));
                            //充电桩经度
                            charingbean.setBarLon(item.getDouble("longitude"));
                            //充电桩距离
                            charingbean.setDistance(item.getString("distance") + "KM");
                            //添加到charingbars中
                            charingbars.add(charingbean);
                        }
                        tv_reload.setVisibility(View.GONE);
                        madapter.setDataToAdapter(charingbars);
                        // Cleared only after a whole page parsed, so a malformed first response
                        // still leaves reload reachable.
                        isfirst = false;
                        madapter.notifyDataSetChanged();
                        lv_chargingbar.onRefreshComplete();
                        loadDialog.dismiss();


                    } catch (JSONException e) {
                        lv_chargingbar.onRefreshComplete();
                        loadDialog.dismiss();
                        if (isfirst) {
                            tv_reload.setVisibility(View.VISIBLE);
                        }
                    }
                }else if ("400".equals(code)){
                    lv_chargingbar.onRefreshComplete();
                    loadDialog.dismiss();
                } else {
                    lv_chargingbar.onRefreshComplete();
                    loadDialog.dismiss();
                    if (isfirst) {
                        tv_reload.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the pull-up increment so the same page is requested next time; page 1 is
                // never lowered, so pageIndex stays at least 1.
                if (pageIndex > 1) pageIndex--;
                lv_chargingbar.onRefreshComplete();
                loadDialog.dismiss();
                if (isfirst) {
                    tv_reload.setVisibility(View.VISIBLE);
                }
            }

        });
    }
}
