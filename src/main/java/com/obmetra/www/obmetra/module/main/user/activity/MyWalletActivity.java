/*
 * Shows the wallet screen with the logged-in user's avatar at the top. onCreate sets the layout
 * and action bar, injects the @ViewInject fields with xUtils, gets a BitmapUtils, and then calls
 * initData and initView; initView needs the injected view and the bitmap helper to be ready. The
 * nested TranRecordAdapter turns MyWalletBean records into list rows showing time, type and a
 * ¥-prefixed amount, and reuses row views through a ViewHolder.
 */
package com.obmetra.www.obmetra.module.main.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.customviews.NewListView;
import com.obmetra.www.obmetra.module.main.user.activity.entity.MyWalletBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.lv_tran_record)
    private NewListView mlistview;
    @ViewInject(R.id.iv_head_image)
    private CircleImageView iv_head_image;
    private List<MyWalletBean> beans;
    private TranRecordAdapter madapter;
    /**
     * Set in onCreate before initView runs, because initView uses it to load the avatar.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);

        // The activity is passed as the listener, so clicks from the action bar reach onClick
        // below.
        initActionBar("我的钱包", R.mipmap.icon_actionbar_back, -1, this);

        // Must come after setContentView, since it looks up the annotated ids in the inflated
        // layout; until it runs, mlistview and iv_head_image are null.
        ViewUtils.inject(this);
        bitmapUtils=XBitmapHelper.getBitmapUtil(this);
        initData();
        initView();
    }

    public void initView() {
        // A null cached user skips avatar loading and leaves the default image in place.
        if (CommonTools.getUserInfo(this) != null) {
            String headImage = CommonTools.getUserInfo(this).getHeadImage();
            // A value such as "/up/a.png" gets the server's base address put in front of it, while
            // a value that is already an absolute address is used unchanged.
            bitmapUtils.display(iv_head_image, headImage.startsWith("/") ? "http://www.app-server.example/" + headImage : headImage);
        }
    }

    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Every click routed here closes the screen, whatever view sent it.
        AppManager.getInstance().killActivity(this);
    }

    /**
     * Binds MyWalletBean items from MyBaseAdapter's data list to rows of my_wallet_item.
     */
    class TranRecordAdapter extends MyBaseAdapter<MyWalletBean> implements AbsListView.OnScrollListener {

        /**
         * Its own reference to the list view, kept apart from the activity's injected field of the
         * same name.
         */
        private NewListView mlistview;

        public TranRecordAdapter(Context context, NewListView mlistview) {
            super(context);
            this.mlistview = mlistview;
        }


        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The row layout is inflated only when there is no recycled view, and its three
            // TextViews are cached in the tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.my_wallet_item, null);
                holder.tvTranTime = (TextView) convertView.findViewById(R.id.tv_wallet_tran_time);
                holder.tvTranType = (TextView) convertView.findViewById(R.id.tv_wallet_tran_type);
                holder.tvTranMoney = (TextView) convertView.findViewById(R.id.tv_wallet_tran_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position indexes the adapter's current data list, so it must be below that list's
            // size.
            MyWalletBean bean = getDataList().get(position);
            holder.tvTranTime.setText(bean.getTranTime());
            // For example, a getMomey value of "12.5" is shown as "￥12.5".
            holder.tvTranMoney.setText("￥" + bean.getMomey());
            holder.tvTranType.setText(bean.getTranType());
            return convertView;
        }

        /**
         * The scroll callbacks are empty; they exist only because the class implements
         * AbsListView.OnScrollListener.
         */
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        /**
         * Holds the row's three TextViews so a recycled row can be rebound directly.
         */
        class ViewHolder {
            private TextView tvTranTime;
            private TextView tvTranType;
            private TextView tvTranMoney;
        }
    }
}
