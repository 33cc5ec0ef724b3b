/*
 * Lists friend-feed posts as comment notices: each row shows the post's head image, its first
 * image, and the first comment's author name, text and time. The adapter registers itself as the
 * list's scroll listener at construction, then pauses or resumes the shared BitmapUtils loader as
 * the scroll state changes.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZoneComment;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

public class FriendZoneCommentListAdapter extends MyBaseAdapter<FriendZone> implements AbsListView.OnScrollListener {
	private ListView mlistview;
	private BitmapUtils bitmapUtils;

	public FriendZoneCommentListAdapter(Context context,ListView listView) {
		super(context);
		bitmapUtils = XBitmapHelper.getBitmapUtil(context);
		mlistview=listView;
		// Replaces any scroll listener the list already had, so this adapter alone controls
		// pausing.
		mlistview.setOnScrollListener(this);
	}
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_friendzone_comment,null);
			holder.iv_head_image= (ImageView) convertView.findViewById(R.id.iv_head_image);
			holder.iv_union_image= (ImageView) convertView.findViewById(R.id.iv_union_image);
			holder.tv_user_name= (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_comment_Content= (TextView) convertView.findViewById(R.id.tv_comment_Content);
            holder.tv_comment_time= (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(holder);
		} else {
			holder= (ViewHolder) convertView.getTag();
		}

		// Each bean needs at least one image path and one comment. The get(0) calls below throw on
		// an empty list, and a null list throws too.
		FriendZone fzcommentbean=getDataList().get(position);

        bitmapUtils.display(holder.iv_head_image,fzcommentbean.getFriendHeadImg());
		bitmapUtils.display(holder.iv_union_image, fzcommentbean.getImagePaths().get(0));
		holder.tv_user_name.setText(fzcommentbean.getFzcomments().get(0).getCommentUserbean().getNickName());
		holder.tv_comment_Content.setText(fzcommentbean.getFzcomments().get(0).getCommentContent());
		holder.tv_comment_time.setText(fzcommentbean.getFzcomments().get(0).getCommentTime());

		return convertView;
	}



	class ViewHolder {
		private ImageView iv_head_image;
		private ImageView iv_union_image;
		private TextView tv_user_name;
		private TextView tv_comment_Content;
		private TextView tv_comment_time;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loading resumes while the finger drags and when the list is idle, and pauses only during
		// a fling.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState  ||  SCROLL_STATE_IDLE == scrollState ) {
			bitmapUtils.resume();
		}else  if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			bitmapUtils.pause();
		}
	}

	/**
	 * Required by the interface; the scroll position itself plays no part in pausing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
