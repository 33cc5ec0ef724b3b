/*
 * Binds each friend-feed post to a row with an avatar, name, time, text, a like checkbox and a
 * grid of images. Rows reuse their views through ViewHolder. Each bind fetches the avatar through
 * the shared xUtils BitmapUtils and builds a fresh ImageAdapter for the inner grid, whose cell
 * size depends on how many images the post has. The column count is pushed to both the grid view
 * and its ImageAdapter so the two agree on cell width. Tapping an image opens ShowImagesActivity
 * with the post's image list and the tapped index.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.util.LogUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.customviews.ActionBarView;
import com.obmetra.www.obmetra.customviews.NewGridView;
import com.obmetra.www.obmetra.customviews.NewListView;
import com.obmetra.www.obmetra.module.main.friendzone.activity.ShowImagesActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendZoneAdapter2 extends MyBaseAdapter<FriendZone> {
	private PullToRefreshScrollView mRefreshScrollView = null;
	private BitmapUtils mBitmapUtils = null;
	private int screenHeight;
	private int screenWidth;
	private boolean isFirstShow = true;
	private NewListView mlistView;
	private List<ImageLoader.ImageContainer> listContainers;
	private ImageLoader imageLoader;
	private RequestQueue mQueue;
	private ActionBarView actionbar;

    public ActionBarView getActionbar() {
		return actionbar;
	}

	public void setActionbar(ActionBarView actionbar) {
		this.actionbar = actionbar;
	}

    public List<ImageLoader.ImageContainer> getListContainers() {
		return listContainers;
	}

	public PullToRefreshScrollView getmRefreshScrollView() {
		return mRefreshScrollView;
	}

	public void setmRefreshScrollView(
			PullToRefreshScrollView mRefreshScrollView) {
		this.mRefreshScrollView = mRefreshScrollView;
	}


	/**
	 * Registers a scroll listener on the given list, so the list must not be null; with these
	 * flags, image loading pauses only while the list flings, not during a drag. Screen size is
	 * read once here and drives every image size computed later.
	 */
	public FriendZoneAdapter2(Context context,NewListView listView) {
		super(context);
        mlistView=listView;
		screenHeight = CommonTools.getScreentHeight(context);
		screenWidth = CommonTools.getScreenWidth(context);
		mBitmapUtils = XBitmapHelper.getBitmapUtil(context);
		mlistView.setOnScrollListener(new PauseOnScrollListener(mBitmapUtils,false,true));

	}


	public BitmapUtils getmBitmapUtils() {
		return mBitmapUtils;
	}


	@SuppressWarnings("static-access")
	@Override
	public View getItemView(final int groupposition, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A recycled row keeps its ViewHolder in the view tag, so findViewById runs once per
		// inflated row rather than on every bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_friend_zone,null);
			holder = new ViewHolder(convertView, groupposition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		final FriendZone bean = getItem(groupposition);
		// 好友头像
		holder.iv_head_image.setTag(groupposition);

		// The avatar is decoded no larger than a quarter of the screen width and in RGB_565, which
		// takes two bytes per pixel instead of four.
		BitmapDisplayConfig bitmapconfig = new BitmapDisplayConfig();
		bitmapconfig.setBitmapMaxSize(new BitmapSize(screenWidth/4, screenWidth/4));
		bitmapconfig.setBitmapConfig(Bitmap.Config.RGB_565);
		mBitmapUtils.display(holder.iv_head_image, bean.getFriendHeadImg(),bitmapconfig,new BitmapLoadCallBack<CircleImageView>() {
			@Override
			public void onLoadCompleted(CircleImageView circleImageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
				// The loaded bitmap is rescaled to exactly a quarter-width square; on a
				// 1080-pixel-wide screen that is 270 by 270.
				circleImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, screenWidth/4, screenWidth/4, true));
			}

			@Override
			public void onLoadFailed(CircleImageView circleImageView, String s, Drawable drawable) {
				   circleImageView.setImageDrawable(drawable);
			}
		});


		// 用户名称
		holder.tv_nick_name.setText(bean.getFriendName());
		// 好友动态发表时间
		holder.tv_share_time.setText(bean.getPublishTime());
		// 好友发表动态的内容
		holder.tv_share_content.setText(bean.getContent());
		// 点赞
		holder.check_islike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked)
				{
					bean.setLike(isChecked);

				}
				else
				{
					bean.setLike(isChecked);
				}

			}
		});
		holder.check_islike.setChecked(bean.isLike());//内容与状态绑定

		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// A new image adapter is made on every bind, so grid contents never carry over from
		// another post on a recycled row.
		ImageAdapter mimageAdapter = new ImageAdapter(context);
		// 更新图片


		String[] images = context.getResources().getStringArray(R.array.img_url);
		List<String> listImagePaths = new ArrayList<>();

		for (int i = 0; i < images.length; i++)
		{
            if(i<(groupposition-3))
			{
                listImagePaths.add(images[i]);
			}
		}

		bean.setImagePaths(listImagePaths);
		// One image gets one column two thirds of the screen wide (720 on a 1080-wide screen), and
		// two images get columns a third wide (360). Three or more, or none, use three columns a
		// fifth wide (216). The ImageAdapter must get the same count, since it sizes its cells
		// from it.
		switch (listImagePaths.size())
		{
			case 1:
				holder.gv_images.setNumColumns(1);
				mimageAdapter.setNumColumns(1);
				holder.gv_images.setColumnWidth(screenWidth/3*2);
				break;
			case 2:
				holder.gv_images.setNumColumns(2);
				mimageAdapter.setNumColumns(2);
				holder.gv_images.setColumnWidth(screenWidth/3);
				break;
			case 3:
				holder.gv_images.setNumColumns(3);
				mimageAdapter.setNumColumns(3);
				holder.gv_images.setColumnWidth(screenWidth/5);
				break;
			default:
				holder.gv_images.setNumColumns(3);
				mimageAdapter.setNumColumns(3);
				holder.gv_images.setColumnWidth(screenWidth/5);
				break;
		}
		mimageAdapter.setDataToAdapter(listImagePaths);
		holder.gv_images.setAdapter(mimageAdapter);
		holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ImageAdapter tags each cell's ImageView with its position, so this finds the
				// tapped cell's image; if none is found, nothing opens.
				ImageView iv_img = (ImageView)parent.findViewWithTag(position);//查找GridView中存在该图片tag的imageview
				if(iv_img == null){
					LogUtils.i("iv_img ------------ =null");
				}else{
					Intent intent = new Intent(context,ShowImagesActivity.class);
					Bundle bundle = new Bundle();
					if(bean.getImagePaths() == null){
						LogUtils.i("bean.getImagePaths() == null");
					}else{
						bundle.putInt("indexnumber",position);//图片的index值
						// The cast holds because the paths were stored as an ArrayList during this
						// bind. The activity reads the index and the list from the bundle put
						// under the ImagePath extra.
						bundle.putStringArrayList("ImagePath", (ArrayList<String>) bean.getImagePaths());
						intent.putExtra("ImagePath", bundle);
						context.startActivity(intent);
					}
				}
			}
		});


		// The row was inflated with no parent, so it has no list layout params of its own;
		// wrap-content params are set on every bind.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(lp);
		return convertView;

	}

	/**
	 * 好友动态的holder
	 */
	private class ViewHolder {
		private CircleImageView iv_head_image;
		private TextView tv_nick_name;
		private TextView tv_share_time;
		private TextView tv_comment;
		private ImageView iv_comment;
		private TextView tv_share_content;
		private CheckBox check_islike;
		private NewGridView gv_images;

		ViewHolder(View view,int position) {
			iv_head_image = (CircleImageView) view.findViewById(R.id.iv_head_image);
			tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
			tv_share_time = (TextView) view.findViewById(R.id.tv_share_time);
			tv_share_content = (TextView) view.findViewById(R.id.tv_share_content);
			check_islike = (CheckBox) view.findViewById(R.id.check_islike);
			iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			gv_images = (NewGridView) view.findViewById(R.id.gv_images);
		}
	}

	// 显示图片
	private class ImageAdapter  extends MyBaseAdapter<String> {
		/**
		 * Column count set by the outer adapter. It picks the cell size, and any value other than
		 * 1 to 3 leaves that size at zero.
		 */
		private int  NumColumns=1;

		public void setNumColumns(int setNumColumns) {
			this.NumColumns = setNumColumns;
		}
		public ImageAdapter(Context context) {
			super(context);
		}
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			int  picWidth=0;

			// These are the same widths as in the outer column switch, so the cells match the
			// grid's column width.
			switch (NumColumns)
			{
				case 1:
					 picWidth=screenWidth/3*2;
					break;
				case 2:
					picWidth=screenWidth/3;
					break;
				case 3:
					picWidth=screenWidth/5;
					break;
			}

			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_image, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_image);
				// Cell size is set only when a cell is first inflated; a reused cell keeps it.
				convertView.setLayoutParams(new AbsListView.LayoutParams(picWidth, picWidth));
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder)convertView.getTag();
			}
			// The outer click handler searches for this position tag with findViewWithTag.
			holder.iv.setTag(position);
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
			displayConfig.setBitmapMaxSize(new BitmapSize(picWidth, picWidth));
			// Loads the path at this position with the loader's default settings.
			mBitmapUtils.display(holder.iv, getItem(position));


			return convertView;
		}

		private class MyViewHolder {
			private ImageView iv;
		}

	}

}
