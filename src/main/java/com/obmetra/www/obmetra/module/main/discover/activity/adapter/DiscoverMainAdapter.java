/*
 * Binds a list of DiscoverBean items to rows showing picture, title, content and time, and
 * recycles row views through the nested holder. The constructor registers the adapter as the
 * scroll listener of the given pull-to-refresh list. Image loading is paused while the list flings
 * and resumed when it settles or is dragged.
 */
package com.obmetra.www.obmetra.module.main.discover.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.discover.activity.entity.DiscoverBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

public class DiscoverMainAdapter extends MyBaseAdapter<DiscoverBean> implements AbsListView.OnScrollListener
{
    //图片异步加载
    private BitmapUtils bitmapUtils;

    /**
     * The list is passed in only so this adapter can attach itself as its scroll listener.
     */
    public DiscoverMainAdapter(Context context, PullToRefreshListView Listview)
    {
        super(context);
        bitmapUtils = XBitmapHelper.getBitmapUtil(context);
        Listview.setOnScrollListener(this);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder = null;
        // A new row is inflated and its child views cached in the tag only when there is no view
        // to recycle; otherwise the cached holder is reused.
        if (view == null)
        {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_discover, null);
            holder.showImage = (ImageView) view.findViewById(R.id._discover_image);
            holder.contentText = (TextView) view.findViewById(R.id.discover_content_tv);
            holder.titleText = (TextView) view.findViewById(R.id.discover_title_tv);
            holder.timeText = (TextView) view.findViewById(R.id.discover_time_tv);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }
        DiscoverBean discoverBean = getDataList().get(position);
        bitmapUtils.display(holder.showImage, discoverBean.getImagePath());
        holder.titleText.setText(discoverBean.getTitle());
        holder.contentText.setText(discoverBean.getContent());
        // Here the time field holds a raw numeric timestamp string, parsed as a long and formatted
        // as month/day hour:minute.
        String time = CommonTools.TimeStampString("MM/dd HH:mm", Long.valueOf(discoverBean.getDataTime()));
        holder.timeText.setText(time);
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        // Loading continues while the list is idle or being dragged by the finger, and pauses only
        // during a fling.
        if (SCROLL_STATE_IDLE == scrollState || SCROLL_STATE_TOUCH_SCROLL == scrollState)
        {
            bitmapUtils.resume();
        } else
        {
            bitmapUtils.pause();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    /**
     * This nested holder is the one getItemView uses; it shadows the package-level class of the
     * same name.
     */
    class ViewHolder
    {
        private ImageView showImage;
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
    }
}
