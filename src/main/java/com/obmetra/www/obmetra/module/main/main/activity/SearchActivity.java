/*
 * Search screen for charging bars. The typed text is POSTed together with the stored latitude and
 * longitude, and the results fill one list. A second list shows the search history, stored as a
 * string set under "queryLog" in the "query_log.txt" preferences. Emptying the text box brings
 * back the history list and its "clear history" footer, and a successful reply swaps in the result
 * list. Tapping a result saves the typed text to history and opens the detail screen, which
 * requires login. Tapping a history entry refills the box and searches again. Clearing history
 * goes through a confirmation dialog.
 */
package com.obmetra.www.obmetra.module.main.main.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.ChargingBarDetailActivity;
import com.obmetra.www.obmetra.popupwindows.MyDialog;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

//搜索充电桩Activity
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ed_search_content)
    private EditText ed_search_content;
    @ViewInject(R.id.iv_head_back)
    private ImageView iv_head_back;
    @ViewInject(R.id.iv_head_search)
    private ImageView iv_head_search;
    @ViewInject(R.id.ll_search_header)
    private LinearLayout ll_search_header;
    @ViewInject(R.id.lv_search_charging)
    private ListView mlv;
    /**
     * beans is created on the first search and reused. Each reply with code 200 clears and refills
     * it, and itemClickListener indexes it by row position.
     */
    private SearchListViewAdapter madapter;
    private List<SearchBean> beans;

    @ViewInject(R.id.lv_search_queryLog)
    private ListView mQuerylv;
    private QueryLogAdapter qadapter;
    private SharedPreferences sp;
    /**
     * Snapshot of the history taken from a HashSet, so row order is unspecified.
     * queryitemClickListener indexes it by row position.
     */
    private List<String> queryStr;
    @ViewInject(R.id.tv_search_Log)
    private TextView tv_search_Log;
    /**
     * Created once, lazily, by initDialog.
     */
    private MyDialog myDialog;
    /**
     * The footer most recently passed to initDialog. The dialog's confirm action removes this view
     * from the history list.
     */
    private View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        // On API 19 and above the header grows by the status bar height and is padded down by the
        // same amount. Example: with a 75 px status bar, the height becomes 75 + 40 + 50 = 165 px
        // with 75 px of top padding. These are raw pixels, not dp.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            int stateBarHeight = getStateBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_search_header.getLayoutParams();
            layoutParams.height = stateBarHeight + 40 + 50;
            ll_search_header.setLayoutParams(layoutParams);
            ll_search_header.setPadding(0, stateBarHeight, 0, 0);
        }
        // Only emptying the box reacts. Typing does not start a search.
        ed_search_content.addTextChangedListener(watcher);
        initQueryList();  //读取搜索历史记录
        addFooterView(); //添加脚布局“清空历史记录”
        iv_head_back.setOnClickListener(this);
        iv_head_search.setOnClickListener(this);
    }


    /**
     * 获取手机顶部信息条高度
     */
    public int getStateBarHeight() {
        // If the reflection lookup fails this stays 0, and the header then gets no extra height or
        // padding.
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id from the internal R$dimen class by
            // reflection, then converts that dimension to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public void addFooterView() {
        // Every call inflates a new footer, but one is attached only when the history list has
        // rows and no footer yet, so repeated calls do not stack footers.
        final View footerView = getLayoutInflater().inflate(R.layout.search_footerview, null);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    initDialog(footerView);
                    myDialog.show();
                }
            });

            if (mQuerylv.getCount() > 0 && mQuerylv.getFooterViewsCount() <= 0) {
                mQuerylv.addFooterView(footerView);
            }
        }

    private void initDialog(final View view) {
        // The dialog is built once. Each call hands it the footer that was tapped.
        footer = view;
        // The confirm action writes an empty history, reloads the list, removes the current footer
        // and hides the history title.
        if (myDialog == null) {
            myDialog = new MyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        deleteAllData();
                        initQueryList();
                        mQuerylv.removeFooterView(footer);
                        tv_search_Log.setVisibility(View.GONE);
                        myDialog.dismiss();
                }
            });
            myDialog.SetTitle("确定删除吗？");
        }
      }


    //初始化搜索历史记录
    public void initQueryList() {
        // Passing true only reads the stored history, without writing.
        Set<String> querys = queryLog(null, true);
        queryStr = null;
        if (querys != null) {
            queryStr = new ArrayList<String>();
            for (String item : querys) {
                queryStr.add(item);
            }
            // Each call builds a fresh adapter from queryStr and hides the result list.
            mQuerylv = (ListView) findViewById(R.id.lv_search_queryLog);
            qadapter = new QueryLogAdapter(this);
            qadapter.setDataToAdapter(queryStr);
            mQuerylv.setAdapter(qadapter);
            mlv.setVisibility(View.GONE);
            mQuerylv.setOnItemClickListener(queryitemClickListener);
            // With an empty history, the list and title keep whatever visibility they had. The
            // dialog's confirm action hides the title itself.
            if (mQuerylv.getCount()>0){
                mQuerylv.setVisibility(View.VISIBLE);
                tv_search_Log.setVisibility(View.VISIBLE);
            }
        }
    }
   
    /**
     * 清除搜索历史记录
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void deleteAllData() {
        // Stores an empty set instead of removing the key, so later reads in queryLog get an empty
        // set.
        sp = getSharedPreferences("query_log.txt", MODE_PRIVATE);
        Set<String> searchSet = new HashSet<>();
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("queryLog", searchSet);
        editor.commit();
    }


    public void initView() {
        // The text is read when the reply arrives. If the box was emptied in the meantime, an
        // empty adapter clears the result list instead of showing beans.
        String scree_cond = ed_search_content.getText().toString();
        if (madapter == null) {
            madapter = new SearchListViewAdapter(this);
        }
        if (scree_cond.equals("")) {
            madapter = new SearchListViewAdapter(this);
            mlv.setAdapter(madapter);
        } else {
            madapter.setDataToAdapter(beans);
            mlv.setAdapter(madapter);
            mlv.setVisibility(View.VISIBLE);
            mQuerylv.setVisibility(View.GONE);
            tv_search_Log.setVisibility(View.GONE);
            mlv.setOnItemClickListener(itemClickListener);
        }
    }

    public void initData() {
        final String searchContent = ed_search_content.getText().toString();
        // Empty text only shows a toast, and no request or loading dialog is started.
        if (searchContent.isEmpty()) {
            ToastUtil.showToast(this, "搜索内容不能为空");
        } else {
            if (beans == null) {
                beans = new ArrayList<SearchBean>();
            }
            // The loading dialog stays up until the reply. It is dismissed on code 200, on any
            // other code and on failure.
            dialog = new ShareBarDialog(this, R.style.transparnt_dialog);
            dialog.show();
            SharedPreferences sp = getSharedPreferences("ChargingBar", Context.MODE_PRIVATE);
            // The location is stored as floats in the "ChargingBar" preferences and widened to
            // double. These literals are used only when nothing is stored, and the values are sent
            // as strings built with "" + value.
            double lat = sp.getFloat("start_Latitude", 40.05087f);
            double lon = sp.getFloat("start_Longitude", 116.30142f);
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("barname", searchContent);
            requestParams.addBodyParameter("latitude", "" + lat);
            requestParams.addBodyParameter("longitude", "" + lon);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/api/index/pow", requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String code = JsonHelper.getValue(responseInfo.result, "code");
                    LogUtils.i("------responseinfo------" + responseInfo.result);
                    // The code is compared as the string "200". Any other code just closes the
                    // dialog, with no message, and leaves the previous results in place.
                    if (code.equals("200")) {
                        // beans is cleared only on success, so a failed search keeps the earlier
                        // results.
                        beans.clear();
                        ToastUtil.showToast(getApplicationContext(), "成功");
                        String data = JsonHelper.getValue(responseInfo.result, "data");
                        try {
                            // Each element needs id (a string parsed to int), barname, distance
                            // and baraddress. A JSONException stops the loop, keeps the entries
                            // already parsed, and the list is still displayed.
                            if (data.length() > 0) {
                                JSONArray array = new JSONArray(data);
                                for (int i = 0; i < array.length(); i++) {
                                    SearchBean bean = new SearchBean();
                                    bean.setId(Integer.valueOf(array.getJSONObject(i).getString("id")));
                                    bean.setName(array.getJSONObject(i).getString("barname"));
                                    bean.setDistance(array.getJSONObject(i).getDouble("distance"));
                                    bean.setAddress(array.getJSONObject(i).getString("baraddress"));
                                    beans.add(bean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The results are shown before the loading dialog closes.
                        initView();
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(getApplicationContext(), "搜索失败");
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Shared by initData and its callbacks. Each search replaces it with a new dialog.
     */
    ShareBarDialog dialog = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_back:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.iv_head_search:
                // The keyboard is hidden before the request starts.
                CommonTools.hideKeyBoard(ed_search_content, this);

                initData();
                break;
        }
    }

    /**
     * One search result as parsed from the reply. distance is a boxed Double and is shown with
     * "KM" appended.
     */
    class SearchBean {
        private int id;
        private String Name;
        private String Address;
        private Double distance;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public Double getDistance() {
            return distance;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }
    }

    class SearchListViewAdapter extends MyBaseAdapter<SearchBean> {

        public SearchListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. Its three TextViews are
            // cached in the view's tag and reused after that.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_search, null);
                holder.tv_ChargingBarName = (TextView) convertView.findViewById(R.id.tv_search_chargingbar_name);
                holder.tv_ChargingbarAddress = (TextView) convertView.findViewById(R.id.tv_search_chargingbar_address);
                holder.tv_ChargingbarDistance = (TextView) convertView.findViewById(R.id.tv_search_chargingbar_distance);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchBean bean = getDataList().get(position);
            holder.tv_ChargingBarName.setText(bean.getName());
            holder.tv_ChargingbarAddress.setText(bean.getAddress());
            // Example: a distance of 1.5 shows as "1.5KM".
            holder.tv_ChargingbarDistance.setText(bean.getDistance()+"KM");
            return convertView;
        }


        class ViewHolder {
            private TextView tv_ChargingBarName, tv_ChargingbarAddress, tv_ChargingbarDistance;
        }
    }

    /**
     * listView item点击事件
     */
    private AdapterView.OnItemClickListener queryitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position matches queryStr because the history adapter was built from this same
            // list.
            ed_search_content.setText(queryStr.get(position));
            initData();
            addFooterView();
        }
    };
    /**
     * listView item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The typed search text is saved to history, not the clicked result's name. Then the
            // detail screen opens with the result id under "charingbarid", or the login screen
            // when nobody is logged in.
            queryLog(ed_search_content.getText().toString(), false);

            // History is saved before the login check, so the text is recorded even when the login
            // screen opens instead.
            if (!CommonTools.getIsLogin(SearchActivity.this)) {
                ToastUtil.showToast(SearchActivity.this, "未登录,请先登录...");
                startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                return;
            }
            Intent in = new Intent(SearchActivity.this, ChargingBarDetailActivity.class);
            // The position indexes beans directly because the result adapter shows beans in order.
            // Extras are read by exact key, and this one is spelled "charingbarid".
            in.putExtra("charingbarid", beans.get(position).getId());
            startActivity(in);
        }
    };


    /**
     * EditText的监听事件
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an emptied box reloads the history and adds the footer.
            if (ed_search_content.getText().toString().equals("")) {
                initQueryList();
                addFooterView();
            }
        }

    };


    /**
     * 读取或保存搜索历史记录（由Set<String>集合来存储）
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Set<String> queryLog(String log, boolean isPutQuery) {
        Set<String> querys = new HashSet<String>();
        sp = getSharedPreferences("query_log.txt", MODE_PRIVATE);
        sp.getAll();
        // copy the stored set, the one returned by getStringSet must not be modified
        querys = new HashSet<String>(sp.getStringSet("queryLog", querys));
        // With isPutQuery false, log is added and the whole set is written back. Example: {"a"}
        // plus "b" gives {"a","b"}, while adding "a" again leaves the set unchanged because
        // duplicates collapse.
        if (!isPutQuery) {
            querys.add(log);
            SharedPreferences.Editor editor = sp.edit();
            editor.putStringSet("queryLog", querys);
            editor.commit();
        }
        // The returned value is the copy, so callers may modify it without touching the stored
        // set.
        return querys;
    }

    class QueryLogAdapter extends MyBaseAdapter<String> {
        public QueryLogAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and recycled views are not reused, unlike in
            // SearchListViewAdapter.
            View view = layoutInflater.inflate(R.layout.item_querylog, null);
            TextView txtquery = (TextView) view.findViewById(R.id.tv__search_query);
            txtquery.setText(getDataList().get(position));
            return view;
        }
    }

}
