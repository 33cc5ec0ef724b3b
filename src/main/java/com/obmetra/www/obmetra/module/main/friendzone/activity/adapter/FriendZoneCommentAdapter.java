/*
 * Binds the comment rows of one post. A reply shows the commenter's name, then 回复, then the name
 * of the user replied to, with those two characters in black; a plain comment shows the
 * commenter's name and a visible time. Every row also carries tags for click handling: the post
 * position given at construction, the comment id, the commenting user's id, and this adapter
 * itself.
 */
package com.obmetra.www.obmetra.module.main.friendzone.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZoneComment;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendZoneCommentAdapter extends MyBaseAdapter<FriendZoneComment> {
	private BitmapUtils bitmapUtils;
	/**
	 * Index of the post these comments belong to. The position parameter of getItemView shadows
	 * it, so it is read as this.position.
	 */
	private int position;

	public FriendZoneCommentAdapter(Context context,int position) {
		super(context);
		bitmapUtils=XBitmapHelper.getBitmapUtil(context);
		this.position=position;
	}

    /**
     * Reused across binds and overwritten each time a reply row is built.
     */
    private SpannableString msg;

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		final FriendZoneComment commentBean = getItem(position);
		CommentViewHolder holder;
		if(convertView ==null)
		{
			holder=new CommentViewHolder();
			convertView=layoutInflater.inflate(R.layout.item_comm_friendzone,null);
			holder.tv_comment_nickname= (TextView) convertView.findViewById(R.id.tv_nick_name);
			holder.tv_comment_content= (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.tv_comment_time= (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.iv_head_image= (CircleImageView )convertView.findViewById(R.id.iv_head_image);
			holder.tv_comment_content= (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		}
		else
		{
			holder= (CommentViewHolder) convertView.getTag();
		}
		// The row is tagged with the post position fixed at construction, not with the comment
		// row's own position.
		convertView.setTag(R.id.iv_delete,this.position);
		if(commentBean.isReply())
		{
			   
			    String cnickname=commentBean.getCommentUserbean().getNickName();
			    // The name's length is where 回复 begins: for a three-letter commenter name the
			    // black span covers characters 3 and 4, since the end index 5 is exclusive.
			    int cNickNameLen=cnickname.length();
			   String rnickname=commentBean.getReplyUserBean().getNickName();
		      String nickname=cnickname+"回复"+rnickname;
		      msg = new SpannableString(nickname);
		      // “回复”两字显示为黑色
		      msg.setSpan(new ForegroundColorSpan(Color.BLACK), cNickNameLen,cNickNameLen+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		      holder.tv_comment_nickname.setText(msg);
		      convertView.setTag(R.id.tag_comment_id,commentBean.getCommentId());
	 		  convertView.setTag(R.id.tag_commengUser_id, commentBean.getCommentUserbean().getUserId());
		}
		else
		{
			String nickname=commentBean.getCommentUserbean().getNickName();
			holder.tv_comment_nickname.setText(nickname);
			holder.tv_comment_time.setText(commentBean.getCommentTime());
			holder.tv_comment_time.setVisibility(View.VISIBLE);
			convertView.setTag(R.id.tag_comment_id,commentBean.getCommentId());
			convertView.setTag(R.id.tag_commengUser_id, commentBean.getCommentUserbean().getUserId());
		}
		holder.tv_comment_content.setText(commentBean.getCommentContent());

		// The avatar is loaded and shown only when the commenter has a non-empty head image path.
		if(!TextUtils.isEmpty(commentBean.getCommentUserbean().getHeadImage()))
		 {
		     bitmapUtils.display(holder.iv_head_image, commentBean.getCommentUserbean().getHeadImage());
			 holder.iv_head_image.setVisibility(View.VISIBLE);
		 }
		// Stores this adapter on the row, so code that holds only the view can reach it.
		convertView.setTag(R.id.tv_agreement,this);
		return convertView;
	}





	class CommentViewHolder
	{
		private CircleImageView iv_head_image;
		private TextView tv_comment_nickname;
		private TextView  tv_comment_time;
		private TextView  tv_comment_content;
	}


}
