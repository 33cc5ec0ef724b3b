/*
 * Binds FriendZone entries into ListView rows that show the publish day, the month, the text and
 * the first image. The constructor takes the list, gets the bitmap loader from XBitmapHelper, and
 * installs a PauseOnScrollListener that is also handed this adapter. It also sets an item click
 * listener on the list. Rows are reused through ViewHolder tags, and image loading is paused while
 * the list flings and resumed in other scroll states.
 */
package com.obmetra.www.obmetra.module.main.user.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

public class HomePageAdapter2 extends MyBaseAdapter<FriendZone> implements AbsListView.OnScrollListener {
    private ListView listView=null;
    /**
     * 异步加载图片
     */
    private BitmapUtils mBitmapUtils =null;

    public HomePageAdapter2(Context context, ListView listView) {
        super(context);
        this.listView=listView;
        mBitmapUtils= XBitmapHelper.getBitmapUtil(context);
        // The list's only scroll listener is this PauseOnScrollListener. This adapter is passed in
        // as its extra listener so that the scroll callbacks below also take part.
        this.listView.setOnScrollListener(new PauseOnScrollListener(mBitmapUtils,false,true,this));
        listView.setOnItemClickListener(homepageItemclickListener);
    }

    /**
     * 首页列表item的点击事件
     */
    private AdapterView.OnItemClickListener homepageItemclickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    @Override
    public View getItemView(int position, View view,ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            // Views are looked up once per new row and kept in the tag. A recycled row skips these
            // lookups and reuses its holder.
            view = layoutInflater.inflate(R.layout.item_home_page_list,
                    null);
            holder = new ViewHolder();
            holder.iv_item_content_image= (ImageView) view.findViewById(R.id.iv_item_image);
            holder.tv_share_content= (TextView) view.findViewById(R.id.tv_union_Content);
            holder.tv_share_day= (TextView) view.findViewById(R.id.tv_day);
            holder.tv_month= (TextView) view.findViewById(R.id.tv_month);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FriendZone bean=getItem(position);
        // The publish time is parsed as a number, then formatted twice: the pattern dd gives the
        // day and the pattern MM月 gives the month label.
        holder.tv_share_day.setText(CommonTools.TimeStampString("dd",Long.valueOf(bean.getPublishTime())));
        holder.tv_month.setText(CommonTools.TimeStampString("MM月",Long.valueOf(bean.getPublishTime())));
        holder.tv_share_content.setText(bean.getContent());
        // Only the first image path is displayed, even when an entry has several.
        if(bean.getImagePaths().size()>0) {
            BitmapDisplayConfig bitmapconfig=new BitmapDisplayConfig();
            mBitmapUtils.display(holder.iv_item_content_image,bean.getImagePaths().get(0),bitmapconfig);
            holder.iv_item_content_image.setVisibility(View.VISIBLE);
        } else{
            // Visibility is set for every bind because rows are reused. Without this, a row first
            // bound to an entry with no image would keep its image view hidden for a later entry
            // that has one.
            holder.iv_item_content_image.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading is paused only during a fling. The idle and touch-scroll states both resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mBitmapUtils.pause(); // 暂停加载
        } else {
            mBitmapUtils.resume(); //恢复加载
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    class ViewHolder {
        private TextView tv_share_day; //日
        private TextView tv_month; //月份
        private TextView tv_share_content; //内容
        private ImageView iv_item_content_image;//正文的图片
    }
}
