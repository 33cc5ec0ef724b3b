/*
 * Shows a paged feed of posts, each with its comments and replies, in a pull-to-refresh list whose
 * header holds the user's avatar and a profile background image loaded from the server.
 * onCreateView registers with EventBus, builds the adapter, adds the header and requests page 1.
 * Pull-down reloads page 1, pull-up asks for the next page, and each parsed response is appended
 * to the shared fzbeans list, which is then handed to the adapter. Tapping your own comment offers
 * deletion, after which the feed reloads; tapping someone else's comment opens a reply screen and
 * keeps a pending reply in refreshCommentBean until a CommentBean event adds it to the list.
 */
package com.obmetra.www.obmetra.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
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
import com.obmetra.www.obmetra.baseclass.BaseFragment;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.CommentBean;
import com.obmetra.www.obmetra.module.main.friendzone.activity.CommentActivity;
import com.obmetra.www.obmetra.module.main.friendzone.activity.adapter.FriendZoneAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.adapter.FriendZoneCommentAdapter;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZone;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.FriendZoneComment;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.RefreshCommentBean;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.module.main.share.activity.PublishCircleActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MineHomePageActivity;
import com.obmetra.www.obmetra.popupwindows.RemoveCommentDialog;
import com.obmetra.www.obmetra.popupwindows.ShareBarDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps on the action bar's items and on the reload text all arrive at the single onClick below.
 */
public class FriendZoneFragment extends BaseFragment implements View.OnClickListener{
	@ViewInject(R.id.lv_friend_share)
	private PullToRefreshListView lv_friend_share=null;//桩友圈分享列表
	@ViewInject(R.id.ll_data_parent)
	private LinearLayout ll_data_parent;
	@ViewInject(R.id.tv_reload)
	private TextView tv_reload;//重新加载
	/**
	 * Stays true until at least one post has been parsed; while true, a failed load hides the list
	 * and shows the reload prompt, and after that, failures leave the list on screen.
	 */
	private boolean isfirstLoad = true;//第一次加载数据
	private ShareBarDialog loadDialog;
	private RemoveCommentDialog removedialog;//评论删除
	/**
	 * Read only by upLoadMineHomePageBg when uploading; addHead and onStart declare local
	 * variables with the same name, so they never assign this field.
	 */
	private String headPath;
	private ImageView iv_back_ground;
	private CircleImageView iv_head_image;
	/**
	 * Holds the reply started by the last tap on another user's comment: that comment's adapter, a
	 * placeholder comment and the post's position. onEvent(CommentBean) uses it once the reply is
	 * posted.
	 */
	private RefreshCommentBean refreshCommentBean;
	private Intent in=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_friend_zone, null);
		EventBus.getDefault().register(this);
		if(CommonTools.getPhoneVersion() < 19) {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		else{
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
		}
		loadDialog = new ShareBarDialog(getActivity(), R.style.transparnt_dialog);
		// Injection has to run before bindListener and addHead, which use the @ViewInject fields;
		// until it runs those fields are null.
		ViewUtils.inject(this, convertView);
		// This fragment is the action bar's click listener, so its taps are handled by onClick.
		initActionBar(convertView, "桩友圈", "", "发表说说", this);
		CommonTools.setNowPage(getActivity(), 0x44);
		bindListener();
		// The feed request's callbacks dismiss this dialog.
		loadDialog.show();
		initData();
		addHead();
		initFrienZonedData();
		return convertView;
	}
	private void initData() {
		// The adapter must exist before addHead, which attaches it to the list.
		madapter = new FriendZoneAdapter(getActivity(), lv_friend_share);
		madapter.setCommentItemClickListener(commentItemclickListener);
	}
	/**
	 * Comment rows carry tags: the commenter id, the comment id, the comment adapter stored under
	 * tv_agreement, and the post's feed position stored under iv_delete.
	 */
	private AdapterView.OnItemClickListener commentItemclickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
			//说说评论的点击事件
			String friendId = view.getTag(R.id.tag_commengUser_id).toString();
			// A comment is "own" when its commenter id matches the logged-in user's id.
			if (friendId.equals(CommonTools.getUserID(getActivity()))) {
				//自己的评论，弹出删除
				removedialog = new RemoveCommentDialog(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RequestParams params = new RequestParams();
						LogUtils.i("-------id------"+view.getTag(R.id.tag_comment_id));
						params.addBodyParameter("id", view.getTag(R.id.tag_comment_id)+"");
						removeComment(params);
						removedialog.dismiss();
					}
				});
				// The dialog is anchored to the list's parent at bottom centre, with a vertical
				// offset of 20.
				removedialog.showAtLocation(ll_data_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
			} else {
				//他人的评论，转到回复界面
				in=new Intent(getActivity(), CommentActivity.class);
				in.putExtra("type", CommentActivity.REPLY);
				in.putExtra("commentId",view.getTag(R.id.tag_comment_id).toString());
				in.putExtra("byUserId",view.getTag(R.id.tag_commengUser_id).toString());
				CommonTools.startActivityWithSimpleAnimation(getActivity(), in);
				refreshCommentBean=new RefreshCommentBean();
				refreshCommentBean.setAdapter((FriendZoneCommentAdapter) view.getTag(R.id.tv_agreement));
				FriendZoneComment friendZoneComment=new FriendZoneComment();
				friendZoneComment.setReply(true);
				friendZoneComment.setCommentUserbean(CommonTools.getUserInfo(getActivity()));
				friendZoneComment.getCommentUserbean().setHeadImage("");
				// position is the row index inside this post's comment adapter, so it picks the
				// comment being replied to.
				friendZoneComment.setReplyUserBean(refreshCommentBean.getAdapter().getItem(position).getCommentUserbean());
				friendZoneComment.setCommentTime(CommonTools.dateAndNowDateChanBie(System.currentTimeMillis()/1000));
				refreshCommentBean.setFriendZoneComment(friendZoneComment);
				// The post's index in the feed, which onEvent(CommentBean) uses to find the post
				// to update.
				refreshCommentBean.setPosition((Integer) view.getTag(R.id.iv_delete));
			}
		}
	};
	/**
	 * Inflates the header, shows the avatar, enables both pull directions, attaches the adapter
	 * and requests the background image. The header is added before setAdapter because older
	 * ListView versions require that order.
	 */
	private void addHead(){
		bitmapUtils= XBitmapHelper.getBitmapUtil(getActivity());
		LayoutInflater i = LayoutInflater.from(getActivity());
		View v=i.inflate(R.layout.layout_my_head_view, null);
		lv_friend_share.getRefreshableView().addHeaderView(v);
		iv_back_ground = (ImageView) v.findViewById(R.id.iv_back_ground);
		iv_head_image = (CircleImageView)v.findViewById(R.id.iv_head_image);
		String headPath =CommonTools.getUserInfo(getActivity()).getHeadImage();
		// A path starting with "/" is treated as relative to the server and gets the base address
		// in front of it. A null or empty path is passed to the display call unchanged.
		if (headPath != null && headPath.length() > 0 && "/".equals(headPath.substring(0, 1)))
		{
			headPath = "http://www.pilecircle.example/" + headPath;
		}
		bitmapUtils.display(iv_head_image, headPath);
		iv_head_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), MineHomePageActivity.class));
			}
		});
		// BOTH turns on pull-down (reload page 1) and pull-up (load the next page).
		lv_friend_share.setMode(PullToRefreshBase.Mode.BOTH);
		lv_friend_share.setOnRefreshListener(refreshListener2);
		lv_friend_share.setAdapter(madapter);
		// false means fetch the existing background, not upload a new one.
		upLoadMineHomePageBg(false);
	}
	BitmapUtils bitmapUtils;
	public void bindListener(){
		tv_reload.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int viewID=v.getId();
			switch (viewID){
				case R.id.tv_reload:
                    // 重新加载
					loadDialog.show();
					tv_reload.setVisibility(View.GONE);
					initFrienZonedData();
					break;
				case R.id.iv_left:
					// The left action-bar item closes the host activity through AppManager.
					AppManager.getInstance().killActivity(getActivity());
					break;
				case R.id.tv_right://发表说说
					CommonTools.startActivityWithSimpleAnimation(getActivity(),
							new Intent(getActivity(),
									PublishCircleActivity.class));
					break;
				default:
					break;
			}
	}
	/**
	 * 上拉下拉监听
	 */
	PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			// The list is cleared and redrawn before page 1 is requested, so the response replaces
			// the earlier posts instead of being added after them.
			fzbeans.clear();
			madapter.notifyDataSetChanged();
			pageIndex = 1;
			initFrienZonedData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// The page number is increased before the request, and the posts that come back are
			// appended to fzbeans.
			pageIndex += 1;
			initFrienZonedData();
		}
	};
	private FriendZoneAdapter madapter;
	/**
	 * Created on the first request and shared by every load. It is cleared on pull-down, after a
	 * deleted comment and on the new-post event.
	 */
	private List<FriendZone> fzbeans = null;
	private int pageIndex = 1;
	/**
	 * Posts uid and page. Code "200" parses the "data" array into FriendZone objects appended to
	 * fzbeans, then gives the whole list to the adapter. Code "400" only ends the refresh and
	 * shows the list. Any other code, or a network failure, ends the refresh and shows the reload
	 * prompt only if nothing has loaded yet.
	 */
	public void initFrienZonedData() {
		if (fzbeans == null) {
			fzbeans=new ArrayList<FriendZone>();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", CommonTools.getUserInfo(getActivity()).getUserId());
		params.addBodyParameter("page",pageIndex+"");
		HttpUtils hUtils = new HttpUtils();
		hUtils.send(HttpRequest.HttpMethod.POST, "http://www.pilecircle.example/api/index/circle", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						FriendZone fzbean=null;
						String resultcode=JsonHelper.getValue(responseInfo.result,"code");
						JSONObject obj=null;
						if(resultcode!=null&&resultcode.equals("200")){
							String data=JsonHelper.getValue(responseInfo.result, "data");
							JSONArray bar;
							try {
								bar = new JSONArray(data);
								// Each array element is one post. Numeric fields arrive as strings
								// and are parsed with Integer.valueOf or Long.valueOf.
								for(int i=0;i<bar.length();i++){
									fzbean=new FriendZone();
									obj=bar.getJSONObject(i);
									fzbean.setId(Integer.valueOf(obj.getString("id")));
									fzbean.setFrendID(obj.getString("uid"));
									fzbean.setContent(obj.getString("content"));
									fzbean.setFriendName(obj.getString("nickname"));
									// The time is passed in seconds, the same unit the reply
									// placeholder gets from currentTimeMillis()/1000.
									fzbean.setPublishTime(CommonTools.dateAndNowDateChanBie(Long.valueOf(obj.getString("time"))));
									// A like value of 0 means not liked; any other integer means
									// liked.
									fzbean.setLike(obj.getInt("like")==0?false:true);
									fzbean.setLikeNum(Integer.valueOf(obj.getString("likenum")));
									fzbean.setUname(obj.getString("uname"));
									String path=obj.getString("img");
									// An empty img leaves the avatar unset, a leading "/" gets the
									// base address in front, and any other value is used as given.
									if(path.length()>0){
										if("/".equals(path.substring(0,1))){
											fzbean.setFriendHeadImg("http://www.pilecircle.example/"+obj.getString("img"));
										}else{
											fzbean.setFriendHeadImg(obj.getString("img"));
										}
									}
									//设置图片
									JSONArray marray=obj.getJSONArray("imgpaths");
									List<String> imgs=new ArrayList<String>();
									for(int m=0;m<marray.length();m++){
										// Image paths always get the base address in front,
										// whatever their first character.
										imgs.add("http://www.pilecircle.example/"+marray.getJSONObject(m).getString("img"));
									}
									fzbean.setImagePaths(imgs);
									// 设置评论
									List<FriendZoneComment> fzcomments=new ArrayList<FriendZoneComment>();
									JSONArray carray=obj.getJSONArray("review");
									for(int c=0;c<carray.length();c++){
										JSONObject cobj=carray.getJSONObject(c);
										FriendZoneComment comment=new FriendZoneComment();
										comment.setReply(false);
										comment.setFriendId(fzbean.getFrendID());
										UserBean ubean=new UserBean();
										ubean.setNickName(cobj.getString("nickname"));
										ubean.setUserName(cobj.getString("uname"));
										ubean.setUserId(cobj.getString("uid"));
										comment.setCommentUserbean(ubean);
										comment.setCommentId(Integer.valueOf(cobj.getString("id")));
										// The union id links the comment to its post's id.
										comment.setUnionId(fzbean.getId());
										comment.setCommentContent(cobj.getString("content"));
										comment.setCommentTime(CommonTools.dateAndNowDateChanBie(Long.valueOf(cobj.getString("time"))));
										fzcomments.add(comment);
										// 评论的回复
										JSONArray rarray=cobj.getJSONArray("reply");
										for(int r=0;r<rarray.length();r++){
											FriendZoneComment rcomment=new FriendZoneComment();
											// obj is reused for the reply here; the post's own
											// fields were all read from it earlier in this pass.
											obj=rarray.getJSONObject(r);
											rcomment.setReply(true);
											ubean=new UserBean();
											ubean.setUserId(obj.getString("uid"));
											// The a_ fields name the user who replied; the b_
											// fields and rid name the user being replied to.
											ubean.setNickName(obj.getString("a_nickname"));
											ubean.setUserName(obj.getString("a_uname"));
                                            rcomment.setCommentUserbean(ubean);
                                            ubean=new UserBean();
                                            ubean.setNickName(obj.getString("b_nickname"));
                                            ubean.setUserName(obj.getString("b_uname"));
                                            ubean.setUserId(obj.getString("rid"));
                                            rcomment.setReplyUserBean(ubean);
                                            rcomment.setCommentContent(obj.getString("content"));
                                            rcomment.setCommentId(Integer.valueOf(obj.getString("id")));
                                            rcomment.setCommentTime(CommonTools.dateAndNowDateChanBie(Long.valueOf(obj.getString("time"))));
											fzcomments.add(rcomment);
										}
									}

									fzbean.setFzcomments(fzcomments);
									fzbeans.add(fzbean);
									// Any parsed post clears the first-load flag and makes the
									// list visible.
									isfirstLoad=false;
									ll_data_parent.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadDialog.dismiss();
							}
							// The adapter is given the whole accumulated list, not just this page.
							madapter.setDataToAdapter(fzbeans);
							madapter.notifyDataSetChanged();
							lv_friend_share.onRefreshComplete();
							loadDialog.dismiss();

						}else if(resultcode!=null&&resultcode.equals("400")){
							if (loadDialog.isShowing()){
								loadDialog.dismiss();
							}
							ll_data_parent.setVisibility(View.VISIBLE);
							lv_friend_share.onRefreshComplete();
						}else{
							lv_friend_share.onRefreshComplete();
							loadDialog.dismiss();
							if(isfirstLoad){
								//加载数据失败，提示重新加载
								ll_data_parent.setVisibility(View.GONE);
								tv_reload.setVisibility(View.VISIBLE);
							}
						}
					}
				@Override
                public void onFailure(HttpException e, String s) {
                    lv_friend_share.onRefreshComplete();
                    if (isfirstLoad) {
                        ll_data_parent.setVisibility(View.GONE);
                        tv_reload.setVisibility(View.VISIBLE);
                        loadDialog.dismiss();
                    }
                }
            });
	}

	@Override
	public void onStart() {
		super.onStart();
		String headPath = CommonTools.getUserInfo(getActivity()).getHeadImage();
		if (headPath != null && headPath.length() > 0 && "/".equals(headPath.substring(0, 1))) {
			headPath = "http://www.pilecircle.example/" + headPath;
		}
		bitmapUtils.display(iv_head_image, headPath);
		upLoadMineHomePageBg(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	//上传或加载个人主页背景图片
	public void upLoadMineHomePageBg(final boolean isupload) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		if (!isupload){
			params.addBodyParameter("id", CommonTools.getUserInfo(getActivity()).getUserId());
		}else{
			File f = new File(headPath);
			params.addBodyParameter("id", CommonTools.getUserInfo(getActivity()).getUserId());
			params.addBodyParameter("img", f);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.pilecircle.example/api/index/img_bg", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> objectResponseInfo) {
				String code=JsonHelper.getValue(objectResponseInfo.result, "code");
				LogUtils.i("--------result------"+objectResponseInfo.result+"");
				if(code!=null){
					// Code "200" displays the image or reports success, depending on the mode.
					// Code "400" reports an upload or load failure. Any other code, a missing code
					// or a network failure shows the upload-failed toast.
					if(code.equals("200")&&!isupload){
						String imagedata = JsonHelper.getValue(objectResponseInfo.result, "data");
						String iamgepath=JsonHelper.getValue(imagedata,"img_bg");
						XBitmapHelper.getBitmapUtil(getActivity()).display(iv_back_ground,"http://www.pilecircle.example/"+iamgepath);
					}else if(code.equals("200")&&isupload){
						ToastUtil.showToast(getActivity(),"上传成功");
					}else if(code.equals("400")&&isupload){
						ToastUtil.showToast(getActivity(),"上传失败");
					}else if(code.equals("400")&&!isupload){
						ToastUtil.showToast(getActivity(),"头像加载失败");
					}else{
						ToastUtil.showToast(getActivity(),"上传失败");
					}
				}else{
					ToastUtil.showToast(getActivity(),"上传失败");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtil.showToast(getActivity(),"上传失败");
			}
		});
	}
	// 删除评论
	private void removeComment(RequestParams params) {
		HttpUtils hUtils = new HttpUtils() ;
		hUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.pilecircle.example/api/index/review_delete", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> objectResponseInfo) {
						String code=JsonHelper.getValue(objectResponseInfo.result, "code");
						LogUtils.i("------result-0----"+objectResponseInfo.result+"");
						if("200".equals(code)){
							//刷新整个列表
							fzbeans.clear();
							pageIndex = 1;
							initFrienZonedData();
							ToastUtil.showToast(getActivity(), "删除成功");
						}else{
							ToastUtil.showToast(getActivity(), "删除失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtil.showToast(getActivity(), "删除失败");
					}
				}) ;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.i("------正在刷新请稍后-- onDestroyView---");
		// Matches the register call in onCreateView, so each created view has exactly one
		// registration.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Fetches the background again using the same request as the non-upload path. A failure is
	 * ignored and the old image stays.
	 */
	public void onEvent(MineHomePageActivity.EventBackGround eventBackGround) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", CommonTools.getUserInfo(getActivity()).getUserId());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.pilecircle.example/api/index/img_bg", requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> objectResponseInfo) {
				String code = JsonHelper.getValue(objectResponseInfo.result, "code");
				if("200".equals(code)){
					String data = JsonHelper.getValue(objectResponseInfo.result, "data");
					String img_bg = JsonHelper.getValue(data, "img_bg");
					XBitmapHelper.getBitmapUtil(getActivity()).display(iv_back_ground, "http://www.pilecircle.example/" + img_bg);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}
	/**
	 * Once the reply screen reports success, adds the placeholder reply, now with the server's id
	 * and content, to the post's comment list and to that post's comment adapter.
	 */
	public void onEvent(CommentBean commentBean) {
		if (refreshCommentBean!=null) {
			((FriendZone) madapter.getDataList().get(refreshCommentBean.getPosition())).getFzcomments().add(refreshCommentBean.getFriendZoneComment());
			refreshCommentBean.getFriendZoneComment().setCommentId(Integer.valueOf(commentBean.getId()));
			refreshCommentBean.getFriendZoneComment().setCommentContent(commentBean.getCommentContent());
			refreshCommentBean.getAdapter().addDataToAdapter(refreshCommentBean.getFriendZoneComment());
			refreshCommentBean.getAdapter().notifyDataSetChanged();
		}
	}
	/**
	 * Any String event posted on the bus clears the feed and reloads it from page 1.
	 */
	public void onEvent(String content){//发表说说成功
		fzbeans.clear();
		pageIndex = 1;
		initFrienZonedData();
	}
}
