/*
 * Shows a paged list of news items from the server in a pull-to-refresh list and opens a detail
 * screen for a tapped item. onCreateView inflates the layout, lets xUtils inject the annotated
 * views and the back click, creates the shared dbeans list, sets up the list, then starts the
 * first request with a loading dialog. Each response appends parsed items to dbeans, which the
 * adapter, refresh listener and click handler all use. The reload text is offered only until the
 * first successful response, and the back icon swaps this fragment for a NewsFragment in the host
 * activity.
 */
package com.obmetra.www.obmetra.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseFragment;
import com.obmetra.www.obmetra.module.main.discover.activity.DiscoverDetailActivity;
import com.obmetra.www.obmetra.module.main.discover.activity.adapter.DiscoverMainAdapter;
import com.obmetra.www.obmetra.module.main.discover.activity.entity.DiscoverBean;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发现主界面
 */
public class DiscoverMainFragment extends BaseFragment implements View.OnClickListener{

    private PullToRefreshListView mListView;
    private DiscoverMainAdapter madapter;
    /**
     * One-based page sent with each request; pull-down resets it, pull-up raises it, and a failed
     * request lowers it again.
     */
    private int pageIndex = 1;
    private View converView;
    private List<DiscoverBean> dbeans;
    @ViewInject(R.id.relativeLayout)
    private RelativeLayout rl;
    @ViewInject(R.id.tv_reload)
    private TextView tv_reload;
    private ShareBarDialog dialog;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;


    /**
     * Pull-down empties dbeans and starts again from page 1; pull-up asks for the next page, and
     * in both cases rows are added only by the response callback.
     */
    private PullToRefreshBase.OnRefreshListener2 refresh = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            pageIndex = 1;
            dbeans.clear();
            initDiscoverData();
            madapter.notifyDataSetChanged();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            pageIndex ++;
            initDiscoverData();
            madapter.notifyDataSetChanged();
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent in = new Intent(getActivity() ,DiscoverDetailActivity.class);
            // Positions are one ahead of dbeans indices, so position 1 opens dbeans.get(0); the
            // item id travels under the extra key id.
            in.putExtra("id" ,dbeans.get(position - 1).getId());
            CommonTools.startActivityWithSimpleAnimation(getActivity() ,in);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        converView = inflater.inflate(R.layout.fragment_discover_main ,null);
        // Must run before initDate, which sets the iv_left image, and before tv_reload gets its
        // listener; it also binds BackClick to iv_left.
        ViewUtils.inject(this ,converView);
        // Created before initDate so the adapter is handed this same list, which later responses
        // fill in place.
        dbeans = new ArrayList<DiscoverBean>();
        dialog = new ShareBarDialog(getActivity() ,R.style.transparnt_dialog);
        initDate();
        initDiscoverData();
        dialog.show();

        tv_reload.setOnClickListener(this);
        return converView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Asks again for the current pageIndex without clearing dbeans; the dialog stays up
            // until a response or failure dismisses it.
            case R.id.tv_reload:
                dialog.show();
                initDiscoverData();
                tv_reload.setVisibility(View.GONE);
                break;
        }
    }


    private void initDate() {
        mListView = (PullToRefreshListView) converView.findViewById(R.id.lv_discover_content);
        madapter = new DiscoverMainAdapter(getActivity() ,mListView);
        madapter.setDataToAdapter(dbeans);
        mListView.setAdapter(madapter);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(refresh);
        iv_left.setImageResource(R.mipmap.icon_actionbar_back);

    }
    /**
     * The cast requires the host to be MainWithFragmentActivity, and each tap creates a fresh
     * NewsFragment.
     */
    @OnClick(R.id.iv_left)
    private void BackClick(View view){
        ((MainWithFragmentActivity)getActivity()).switchFragment(new NewsFragment());
    }
    /**
     * True until the first response with code 200; while true, failures show tv_reload, later they
     * leave the shown list alone.
     */
    private boolean isfirst = true ;
    public void initDiscoverData() {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", "" + pageIndex);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST ,"http://www.charging-service.example/api/index/news" ,requestParams ,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //返回码
                String code = JsonHelper.getValue(responseInfo.result, "code");
                // A JSONException here is only printed: items parsed before it stay, and the list
                // is still refreshed and isfirst cleared.
                if ("200".equals(code)) {
                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    try {
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            DiscoverBean db = new DiscoverBean();
                            db.setId(Integer.valueOf(array.getJSONObject(i).getString("id")));
                            // The img path is joined to the server root to form the image address.
                            db.setImagePath("http://www.charging-service.example/" + array.getJSONObject(i).getString("img"));
                            db.setDataTime(array.getJSONObject(i).getString("time"));
                            db.setTitle(array.getJSONObject(i).getString("title"));
                            db.setContent(array.getJSONObject(i).getString("content"));
                            // An empty view count becomes 0 and any other value is parsed as an
                            // int, so 15 in the response gives 15.
                            Integer pageview = array.getJSONObject(i).getString("view").equals("")?0:Integer.valueOf(array.getJSONObject(i).getString("view"));
                            db.setPageView(pageview);

                            dbeans.add(db);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    madapter.setDataToAdapter(dbeans);
                    madapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    tv_reload.setVisibility(View.GONE);
                    dialog.dismiss();
                    // Ensures the list is shown once a page has been received.
                    mListView.setVisibility(View.VISIBLE);
                    isfirst = false;
                } else if ("400".equals(code)) {
                    mListView.onRefreshComplete();
                    dialog.dismiss();
                }else {
                    mListView.onRefreshComplete();
                    dialog.dismiss();
                    if (isfirst)
                        tv_reload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Rolls back the pull-up increment so the failed page is asked for again; failing
                // on page 2 leaves pageIndex at 1, and page 1 stays 1.
                if (pageIndex > 1) pageIndex--;
                mListView.onRefreshComplete();
                dialog.dismiss();
                if (isfirst)
                    tv_reload.setVisibility(View.VISIBLE);
            }
        });



    }



}
