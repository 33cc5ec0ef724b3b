/*
 * Fills comment rows from CommentBean items. Recycled row views are reused through a holder kept
 * in the view's tag, so the three TextView lookups happen only when a row is first inflated. The
 * comment time goes through Long.valueOf and CommonTools.TimeStampString before it is shown.
 */
package com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.CommentBean;
import com.obmetra.www.obmetra.utils.CommonTools;

/**
 * This adapter shows each comment's user, time and content in a row.
 */
public class CommentListViewAdapter extends MyBaseAdapter<CommentBean> {

	public CommentListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row, so the layout is inflated and the holder is
		// attached with setTag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_comment, null);
			holder.commentUser= (TextView) convertView.findViewById(R.id.tv_comment_user);
			holder.commentContent= (TextView) convertView.findViewById(R.id.tv_comment_Content);
			holder.commentTime= (TextView) convertView.findViewById(R.id.tv_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = getItem(position);
		// The pattern "MM/dd HH:mm" shows month and day followed by 24-hour time, with no year.
		holder.commentTime.setText(CommonTools.TimeStampString("MM/dd HH:mm", Long.valueOf(bean.getCommentTime())));
		holder.commentUser.setText(bean.getCommentuser());
		holder.commentContent.setText(bean.getCommentContent());
		return convertView;
	}
	class ViewHolder {
		private TextView commentUser, commentContent, commentTime;
	}
}
