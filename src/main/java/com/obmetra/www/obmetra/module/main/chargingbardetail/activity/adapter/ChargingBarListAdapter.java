/*
 * Binds ChargingBarBean items to list rows that show the first image, address, fast and slow
 * counts, distance, a state label and name. Each row also has a navigation button. The adapter
 * sets itself as the pull-to-refresh list's scroll listener, so the single BitmapUtils that loads
 * every row's image is paused during a fling and resumed otherwise. The button's click handler
 * reads the start point from the "ChargingBar" shared preferences and passes it, together with the
 * bar's coordinates and name, to CommonTools.launchNavigator.
 */
package com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.ChargingBarBean;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

public class ChargingBarListAdapter extends MyBaseAdapter<ChargingBarBean> implements AbsListView.OnScrollListener {

	/**
	 * Every call to getItemView overwrites this field, so it only ever refers to the row bound
	 * last.
	 */
	public ViewHolder holder = null;
	private PullToRefreshListView listView;
	private Activity activity;
	private BitmapUtils bitmapUtils;

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	/**
	 * Shared by all rows and reassigned from the bean's state just before each setText.
	 */
	private String CHARGINGBAR_STATE;

	public ChargingBarListAdapter(Activity activity, PullToRefreshListView listView) {
		super(activity);
		// One BitmapUtils instance serves every row and is the same one that onScrollStateChanged
		// pauses and resumes.
		bitmapUtils = XBitmapHelper.getBitmapUtilTwo(context);
		this.activity = activity;
		this.listView = listView;
		// This replaces any scroll listener the list already had.
		this.listView.setOnScrollListener(this);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and stores the view lookups in a holder set as its
		// tag. Recycled rows get the holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_charging_list, null);
			holder.imgBg_car = (ImageView) convertView
					.findViewById(R.id.charging_image); // 图片
			holder.txtAddress = (TextView) convertView
					.findViewById(R.id.charging_address); // 地址
			holder.txtChargingCount = (TextView) convertView
					.findViewById(R.id.charging_chargingCount); // 快慢充数量
			holder.txtChargingName = (TextView) convertView
					.findViewById(R.id.charging_name); // 名字
			holder.txtState = (TextView) convertView
					.findViewById(R.id.charging_state); // 状态
			holder.txtDistance = (TextView)
					convertView.findViewById(R.id.tv_distance); // 距离
			holder.chargefastGPS = (TextView)
					convertView.findViewById(R.id.charging_fastGPS); // 导航
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChargingBarBean cbean = getItem(position);

		// Only the first image path is displayed; a null or empty list throws here.
		bitmapUtils.display(holder.imgBg_car, cbean.getImgPaths().get(0));
		holder.txtAddress.setText(cbean.getBarAddress());
		// For example, quickNum 2 and slowNum 4 give "快充x2\t慢充x4".
		holder.txtChargingCount.setText("快充x" + cbean.getQuickNum() + "\t" + "慢充x" + cbean.getSlowNum());
		holder.txtDistance.setText(cbean.getDistance());

		// State 1 shows 测试中 and 2 shows 维修中; 0 and any other value fall through to 营业中.
		if (cbean.getBarState() == ChargingBarBean.STATE_DEBUG) {
			CHARGINGBAR_STATE = "测试中";
		} else if (cbean.getBarState() == ChargingBarBean.STATE_MAINTAINING) {
			CHARGINGBAR_STATE = "维修中";
		} else {
			CHARGINGBAR_STATE = "营业中";
		}
		holder.txtState.setText(CHARGINGBAR_STATE);
		holder.txtChargingName.setText(cbean.getBarName());

		// A new listener is attached on every bind and captures this position's bean, so a
		// recycled view navigates to the bar it currently shows.
		holder.chargefastGPS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = activity.getSharedPreferences("ChargingBar", Activity.MODE_PRIVATE);
				// The start coordinates are stored as floats and widened to double. When they are
				// absent, fixed defaults and the label 我的位置 are used.
				double startlatitude = sp.getFloat("start_Latitude", 40.05087f);
				double startlonitude = sp.getFloat("start_Longitude", 116.30142f);
				String startName = sp.getString("start_Name", "我的位置");
				CommonTools.launchNavigator(activity, startlatitude, startlonitude, startName, cbean.getBarLat(), cbean.getBarLon(), cbean.getBarName());
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView imgBg_car;
		private TextView txtAddress, txtChargingCount, txtChargingName, txtState, txtDistance, chargefastGPS;
	}


	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// AbsListView reports idle, touch-scroll or fling, so only a fling pauses loading. Idle
		// and finger dragging resume it.
		if (SCROLL_STATE_IDLE != scrollState && SCROLL_STATE_TOUCH_SCROLL != scrollState) {
			bitmapUtils.pause();// 暂停线程加载图片
		} else {
			bitmapUtils.resume();// 恢复线程加载图片
		}
	}

	/**
	 * Nothing is done per scroll frame; the method exists only because the interface requires it.
	 */
	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {

	}
}
