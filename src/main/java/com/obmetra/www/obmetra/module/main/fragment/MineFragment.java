/*
 * Drives the user profile tab. On view creation it injects the annotated views, registers with
 * EventBus, wires up click handling, shows the cached user's avatar and display name, and fetches
 * the customer service phone number in the background. The login flag read through CommonTools
 * decides whether the tab refreshes the profile or sends the user to the login screen, both on
 * start and after any activity result. One switch in onClick routes taps on the rows, the action
 * bar and logout, while annotated handlers cover the avatar and the help tab. String events on the
 * bus that carry an http address replace the avatar.
 */
package com.obmetra.www.obmetra.module.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseFragment;
import com.obmetra.www.obmetra.module.main.friendzone.activity.bean.UserBean;
import com.obmetra.www.obmetra.module.main.help.activity.HelpActivity;
import com.obmetra.www.obmetra.module.main.user.activity.EditPersonInfoActivity;
import com.obmetra.www.obmetra.module.main.user.activity.FeedBookActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MineHomePageActivity;
import com.obmetra.www.obmetra.module.main.user.activity.MyWalletActivity;
import com.obmetra.www.obmetra.module.main.user.activity.PersonInfoActivity;
import com.obmetra.www.obmetra.module.main.user.activity.SettingsActivity;
import com.obmetra.www.obmetra.module.main.user.activity.WantBuiltBarActivity;
import com.obmetra.www.obmetra.module.main.user.activity.WebviewActivity;
import com.obmetra.www.obmetra.popupwindows.MyDialog;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;
import com.obmetra.www.obmetra.utils.XBitmapHelper;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【我的】主页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Created in onCreateView before upDateInfo runs, because both upDateInfo and onEvent display
	 * images through it.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Profile shown in the header. It is read from CommonTools' cached info, or created empty by
	 * LoadUserInfo and then filled in by the server reply.
	 */
	private UserBean    userBean;
	//【第一部分】
	@ViewInject(R.id.iv_user_head_img)//用户头像imageView
	private CircleImageView iv_head_image;
	@ViewInject(R.id.iv_goto_home_page)//个人页面的箭头
	private ImageView       iv_goto_home_page;
	@ViewInject(R.id.tv_user_name)//用户名textView
	private TextView        tv_user_name;
	@ViewInject(R.id.tv_my_home_page)//我的主页
	private TextView        tv_my_home_page;
	
	/**
	 * This field and the next have no ViewInject, so initView must look them up before
	 * bindListeners attaches listeners to them.
	 */
	private TextView tv_feedback;
	private TextView tv_official_website;
	
	//【第二部分】
	@ViewInject(R.id.tv_request_built_new_chargebar)//申请建造新的充电桩
	private TextView tv_request_built_new_chargebar;
	
	//【第三部分】
	@ViewInject(R.id.tv_MyWallet)//我的钱包
	private TextView tv_MyWallet;
	@ViewInject(R.id.tv_contact_us)//联系我们
	private TextView tv_contact_us;
	@ViewInject(R.id.tv_agreement)//协议
	private TextView tv_agreement;
	
	//退出登陆
	@ViewInject(R.id.btn_logout)//退出登陆
	private Button btn_logout;
	
	/**
	 * Root of the inflated layout, which initView searches.
	 */
	private View view;
	
	/**
	 * Logout confirmation dialog. It is built on the first logout tap and reused on every later
	 * tap.
	 */
	private MyDialog myDialog;
	
	/**
	 * Stays empty until getCustomerService succeeds, so a dial tap before then opens the dialer
	 * with "tel:" and no number.
	 */
	private String CustomerServicePhone = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_mine, null);
		// Injection must follow inflation so the annotated fields point into this layout. It must
		// also come before bindListeners, which dereferences those fields.
		ViewUtils.inject(this, view);
		// Passing this as the listener lets onClick's iv_left and tv_right cases handle the bar's
		// settings icon and the customer service text.
		initActionBar(view, "我的", R.mipmap.icon_mine_setting, "客服电话", this);
		// Paired with the unregister in onDestroyView. String posts on the bus arrive in onEvent.
		EventBus.getDefault().register(this);
		initView();                //初始化控件
		bindListeners();        //绑定监听器
		// Must come before upDateInfo on the next line, which calls display on this object.
		bitmapUtils = XBitmapHelper.getBitmapUtil(getActivity());
		upDateInfo();
		getCustomerService();
		//个人中心的id
		tv_my_home_page.setTag(R.id.tag_comment_id, CommonTools.getUserID(getActivity()));
		return view;
	}
	
	//更新用户信息
	private void upDateInfo()
	{
		// When logged out only a toast appears, and the header keeps whatever it last showed.
		if (!CommonTools.getIsLogin(getActivity()))
		{
			ToastUtil.showToast(getActivity(), "未登录!请先登录。");
		} else
		{
			userBean = CommonTools.getUserInfo(getActivity());
			if (userBean != null)
			{
				// A non-empty head image path beginning with "/" is made absolute by prefixing the
				// server base address. The length check keeps substring from throwing on an empty
				// string.
				if (userBean.getHeadImage() != null && userBean.getHeadImage().length() > 0 && "/"
						.equals(userBean.getHeadImage().substring(0,
								1)))
				{
					userBean.setHeadImage("http://www.app-server.example/" + userBean.getHeadImage());
				}
				bitmapUtils.display(iv_head_image, userBean.getHeadImage());
				// Only an empty nickname falls back to the user name. A null nickname is passed
				// through as is.
				tv_user_name.setText("".equals(userBean.getNickName()) ? userBean.getUserName()
						: userBean.getNickName());
			} else
			{
				// LoadUserInfo makes sure userBean is non-null and then sends an asynchronous
				// request. The fields read below are those of that bean until the reply arrives
				// and upDateInfo runs again.
				LoadUserInfo();
				if (userBean.getHeadImage() != null && userBean.getHeadImage().length() > 0 && "/"
						.equals(userBean.getHeadImage().substring(0,
								1)))
				{
					userBean.setHeadImage("http://www.app-server.example/" + userBean.getHeadImage());
				}
				bitmapUtils.display(iv_head_image, userBean.getHeadImage());
				tv_user_name.setText("".equals(userBean.getNickName()) ? userBean.getUserName()
						: userBean.getNickName());
			}
		}
	}
	
	/**
	 * 获取用户信息
	 */
	public void LoadUserInfo()
	{
		if (userBean == null)
		{
			userBean = new UserBean();
		}
		RequestParams params = new RequestParams();
		// The server identifies the user by the uid stored in CommonTools.
		params.addBodyParameter("uid", CommonTools.getUserID(getActivity()));
		
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/api/index/user_info", params,
        new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment has detached. Without this return, every
                // getActivity call below would get null.
                if (getActivity() == null) return;
                // Only code "200" is handled. Other codes, and request failures, leave the bean
                // unchanged.
                String code = JsonHelper.getValue(responseInfo.result, "code");
                if (code != null && code.equals("200")) {
                    String data = JsonHelper.getValue(responseInfo.result, "data");
                    try {
                        JSONObject obj = new JSONObject(data);
                        	// Sex "1" maps to male ("男") and any other value to female. Unlike
                        	// upDateInfo, img is prefixed without checking for a leading slash.
                        	userBean.setSex(obj.getString("sex").equals("1") ? "男" : "女");
                            userBean.setHeadImage("http://www.app-server.example/" + obj.getString("img"));
                            userBean.setUserName(obj.getString("uname"));
                            userBean.setNickName(obj.getString("nickname"));
                            userBean.setModels(obj.getString("models"));
                            userBean.setCharge(obj.getString("charge"));
                            userBean.setSignature(obj.getString("sign"));
                        // Saves the bean, then upDateInfo reads it back through getUserInfo, so
                        // the header shows exactly what was stored.
                        CommonTools.UpdateUserInfo(userBean, getActivity());
                        upDateInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
	}
	
	public void onResume()
	{
		super.onResume();
		// Records 85 as the current page in CommonTools each time the tab resumes.
		CommonTools.setNowPage(getActivity(), 85);
	}
	
	/**
	 * 初始化所有控件
	 */
	public void initView()
	{
		tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);    //意见反馈
		tv_official_website = (TextView) view.findViewById(R.id.tv_official_website);// 官方网站
	}
	
	/**
	 * 为栏目绑定各种事件监听器
	 */
	private void bindListeners()
	{
		//【第一部分】绑定事件监听器
		tv_my_home_page.setOnClickListener(this);
		
		//【第三部分】更多
		tv_contact_us.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		//个人页面的箭头
		iv_goto_home_page.setOnClickListener(this);
		//【第二部分】绑定事件监听器
		tv_request_built_new_chargebar.setOnClickListener(this);
		//退出登陆
		btn_logout.setOnClickListener(this);
		tv_MyWallet.setOnClickListener(this);
		
		// These two views come from initView, so initView must run before this method. Every view
		// bound here has a case in onClick. The avatar, name and help tab are wired by @OnClick
		// through ViewUtils.inject.
		tv_feedback.setOnClickListener(this);// 意见反馈
		tv_official_website.setOnClickListener(this);// 官方网站
	}
	
	/**
	 * 帮助
	 */
	@OnClick(R.id.tab_help)
	private void onHelpClick(View view)
	{
		// Runs only because ViewUtils.inject in onCreateView scanned this annotation against the
		// inflated layout.
		CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), HelpActivity.class));
	}
	
	/**
	 * 编辑个人信息
	 */
	@OnClick(R.id.iv_user_head_img)
	private void onClickImage(View view)
	{
		CommonTools.startActivityWithSimpleAnimation(getActivity(),
				new Intent(getActivity(), EditPersonInfoActivity.class));
	}
	
	@OnClick(R.id.tv_user_name)
	private void onClickName(View view)
	{
		
	}
	
	@Override
	public void onClick(View v)
	{
		int viewID = v.getId();
		switch (viewID)
		{
			//【第一部分】个人主页
			case R.id.tv_my_home_page://我的个人主页
			Intent i = new Intent(getActivity(), MineHomePageActivity.class);
			// The id comes from the cached user info at tap time, not from the tag set in
			// onCreateView.
			i.putExtra("userId", CommonTools.getUserInfo(getActivity()).getUserId());
			CommonTools.startActivityWithSimpleAnimation(getActivity(), i);
			break;
			case R.id.iv_goto_home_page://箭头，个人页面
			CommonTools.startActivityWithSimpleAnimation(getActivity(),
					new Intent(getActivity(), PersonInfoActivity.class));
			break;
			
			//【第二部分】
			case R.id.tv_request_built_new_chargebar://申请建造新的充电桩
			CommonTools.startActivityWithSimpleAnimation(getActivity(),
					new Intent(getActivity(), WantBuiltBarActivity.class));
			break;
			
			//工具栏左键设置
			case R.id.iv_left:
			CommonTools.startActivityWithSimpleAnimation(getActivity(),
					new Intent(getActivity(), SettingsActivity.class));
			break;
			
			//客服热线
			case R.id.tv_right:
			// ACTION_DIAL only pre-fills the number, and the user still places the call.
			Uri telUri = Uri.parse("tel:" + CustomerServicePhone);
			Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
			CommonTools.startActivityWithSimpleAnimation(getActivity(), intent);
			break;
			//【第三部分】联系我们
			case R.id.tv_contact_us:
			// Contact, agreement and website pages all open in WebviewActivity, which takes the
			// page address in "url" and its title in "actionBarName".
			Intent tn = new Intent(getActivity(), WebviewActivity.class);
			tn.putExtra("url", "http://www.app-server.example/api/index/Single?id=4");
			tn.putExtra("actionBarName", "联系我们");
			CommonTools.startActivityWithSimpleAnimation(getActivity(), tn);
			break;
			//【第三部分】使用协议
			case R.id.tv_agreement:
			Intent xn = new Intent(getActivity(), WebviewActivity.class);
			xn.putExtra("url", "http://www.app-server.example/api/index/Single?id=5");
			xn.putExtra("actionBarName", "使用协议");
			CommonTools.startActivityWithSimpleAnimation(getActivity(), xn);
			break;
			//官方网站
			case R.id.tv_official_website:
			Intent gn = new Intent(getActivity(), WebviewActivity.class);
			gn.putExtra("url", "http://app-server.example/");
			gn.putExtra("actionBarName", "官方网站");
			CommonTools.startActivityWithSimpleAnimation(getActivity(), gn);
			break;
			
			//反馈
			case R.id.tv_feedback:
			CommonTools.startActivityWithSimpleAnimation(getActivity(),
					new Intent(getActivity(), FeedBookActivity.class));
			break;
			
			//退出登陆
			case R.id.btn_logout:
			if (myDialog == null)
			{
				// The confirm listener clears the login flag and the cached user info, opens the
				// login screen, and then dismisses the dialog.
				myDialog = new MyDialog(getActivity(), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						CommonTools.setIsLogin(getActivity(), false);
						CommonTools.removeUserInfo(getActivity());
						CommonTools.startActivityWithSimpleAnimation(getActivity(),
								new Intent(getActivity(), LoginActivity.class));
						myDialog.dismiss();
					}
				});
			}
			// The title is set again before each show, including when the dialog is reused.
			myDialog.SetTitle("确定要退出吗");
			myDialog.show();
			break;
			
			//【第三部分】我的钱包
			case R.id.tv_MyWallet:
			CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), MyWalletActivity.class));
			break;
			default:
			break;
		}
	}
	
	
	/**
	 * 检查是否登陆
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Checked each time the fragment starts. A logged-out user is sent to login, otherwise the
		// header is refreshed so edits made on other screens appear.
		if (!CommonTools.getIsLogin(getActivity()))
		{
			ToastUtil.showToast(getActivity(), "未登录,清闲登录");
			CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), LoginActivity.class));
		} else
		{
			upDateInfo();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Repeats the onStart check after returning from an activity started for a result.
		if (!CommonTools.getIsLogin(getActivity()))
		{
			ToastUtil.showToast(getActivity(), "未登录,清闲登录");
			CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), LoginActivity.class));
		} else
		{
			upDateInfo();
		}
	}
	
	private void getCustomerService()
	{
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/api/index/contact", new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				if (getActivity() == null) return;
				String code = JsonHelper.getValue(responseInfo.result, "code");
				LogUtils.i("------phone-------" + responseInfo.result);
				if ("200".equals(code))
				{
					String data = JsonHelper.getValue(responseInfo.result, "data");
					// The phone number sits inside the "data" object. It is also saved under
					// CustomerPhoneNumber in the host activity's own private preferences, since
					// getPreferences is scoped to that activity.
					CustomerServicePhone = JsonHelper.getValue(data, "phone");
					SharedPreferences sp = getActivity().getPreferences(Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("CustomerPhoneNumber", CustomerServicePhone);
					editor.commit();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s)
			{
				if (getActivity() == null) return;
				ToastUtil.showToast(getActivity(), "加载失败");
			}
		});
		
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Balances the register in onCreateView so the bus stops delivering events to a fragment
		// without a view.
		EventBus.getDefault().unregister(this);
	}
	
	//EventBus接收头像改变 方法
	public void onEvent(String title)
	{
		// Every String posted on the bus reaches this method. Only values starting with "http" are
		// treated as avatar addresses, and all others are ignored.
		if (title.startsWith("http")) bitmapUtils.display(iv_head_image, title);
		
	}
}
