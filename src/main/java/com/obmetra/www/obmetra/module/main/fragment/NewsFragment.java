/*
 * Shows the discover tab as a grid of four tiles. An inner adapter builds the tiles from parallel
 * title and icon arrays and recycles them through a view holder. A tap is dispatched by tile
 * position. Sharing a new charging point requires login, news swaps the host activity's fragment,
 * and the other two tiles open the nearby 4S search and rescue screens.
 */
package com.obmetra.www.obmetra.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseFragment;
import com.obmetra.www.obmetra.module.main.help.activity.Find4SShop;
import com.obmetra.www.obmetra.module.main.help.activity.RepairTheResuceActivity;
import com.obmetra.www.obmetra.module.main.main.MainWithFragmentActivity;
import com.obmetra.www.obmetra.module.main.share.activity.ShareNewChargeBarActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.utils.CommonTools;

/**
 * 【发现】主页面
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener
{
	private View   convertView;
	/**
	 * Parallel to images: the same index gives one tile's label and icon. The order must match the
	 * position cases in onItemClick, so adding a tile means changing all three.
	 */
	private String[] titles    = { "分享新电桩", "新闻资讯", "查找附近4S站点", "救援" };
	private int[]    images    = { R.mipmap.icon_find_share_new_bar, R.mipmap.icon_find_news,
			R.mipmap.icon_find_near_4s,
			R.mipmap.icon_find_help };
	private GridView gv_NewsInfo;
	private DiscoverGridViewAdapter madapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		convertView = inflater.inflate(R.layout.fragment_news, null);
		initActionBar(convertView, "发现", -1, -1, this);
		gv_NewsInfo = (GridView) convertView.findViewById(R.id.gv_NewsInfo);
		madapter = new DiscoverGridViewAdapter(getActivity());
		// Both gaps are 20dp converted to pixels for the current screen density.
		gv_NewsInfo.setHorizontalSpacing(CommonTools.dip2px(getActivity(), 20));
		gv_NewsInfo.setVerticalSpacing(CommonTools.dip2px(getActivity(), 20));
		gv_NewsInfo.setAdapter(madapter);
		bindListener();
		return convertView;
	}
	
	@Override
	public void onClick(View view)
	{
	
	}
	
	/**
	 * 发现次界面点击item时事件监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			switch (position)
			{
				// Logged-out users go to the login screen instead of the share screen. No other
				// tile checks login.
				case 0:    //分享新建充电桩
					if (!CommonTools.getIsLogin(getActivity()))
					{
						CommonTools.startActivityWithSimpleAnimation(getActivity(),
								new Intent(getActivity(), LoginActivity.class));
					} else
					{
						CommonTools.startActivityWithSimpleAnimation(getActivity(),
								new Intent(getActivity(), ShareNewChargeBarActivity.class));
					}
					break;
				case 1:    //新闻资讯
					((MainWithFragmentActivity) (getActivity())).switchFragment(new DiscoverMainFragment());
					break;
				case 2:    //查找附近的4S店去
					CommonTools.startActivityWithSimpleAnimation(getActivity(),
							new Intent(getActivity(), Find4SShop.class));
					break;
				case 3:    //救援
					CommonTools.startActivityWithSimpleAnimation(getActivity(),
							new Intent(getActivity(), RepairTheResuceActivity.class));
					break;
				
			}
		}
	};
	
	public void bindListener() { gv_NewsInfo.setOnItemClickListener(itemClickListener); }
	
	class DiscoverGridViewAdapter extends BaseAdapter
	{
		private LayoutInflater inflate;
		
		public DiscoverGridViewAdapter(Context context) { inflate = LayoutInflater.from(context); }
		
		@Override
		public int getCount() { return titles.length; }
		
		@Override
		public Object getItem(int i) { return titles[i]; }
		
		@Override
		public long getItemId(int i) { return i; }
		
		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			ViewHolder holder;
			// A fresh row is inflated only when there is no recycled view. Its holder is stored in
			// the tag so later calls skip findViewById.
			if (view == null)
			{
				holder = new ViewHolder();
				view = inflate.inflate(R.layout.item_main_find, null);
				holder.text_Item = (TextView) view.findViewById(R.id.text_item);
				holder.image_item = (ImageView) view.findViewById(R.id.image_item);
				view.setTag(holder);
			} else
			{
				holder = (ViewHolder) view.getTag();
			}
			holder.text_Item.setText(titles[i]);
			holder.image_item.setImageResource(images[i]);
			return view;
		}
		
		class ViewHolder
		{
			private TextView  text_Item;
			private ImageView image_item;
		}
	}
}
