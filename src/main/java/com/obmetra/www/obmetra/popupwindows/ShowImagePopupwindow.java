/*
 * Shows a full-screen, focusable popup whose ViewPager pages through image URLs with
 * PhotoBrowseAdapter, along with the current page position and the total count. The constructor
 * builds the views, then a non-cancelable progress dialog, then the adapter. The adapter receives
 * that dialog, a Volley RequestQueue from VolleyHelper and the default bitmap. Setting a new URL
 * list rebuilds the adapter, and that rebuild is the only point where the current default bitmap
 * is picked up.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.popupwindows.adapter.PhotoBrowseAdapter;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowImagePopupwindow extends PopupWindow {
	private Context context;
	private ViewPager vpImagePager;
	private TextView tv_imageCount,tv_pageIndex;
	private PhotoBrowseAdapter adapter;
	/**
	 * The list starts empty, so the adapter built by the constructor has no pages and the count
	 * reads /0.
	 */
	private ArrayList<String> listImageUrls = new ArrayList<String>();
	private Bitmap defaultDrawable = null;
	private Dialog mDialog;
	private boolean isLoaded = false;
	private RequestQueue mQueue = null;

	public Bitmap getDefaultDrawable() {
		return defaultDrawable;
	}

	/**
	 * The bitmap is read only when the adapter is built, so call setListImageUrls afterwards for a
	 * new bitmap to take effect.
	 */
	public void setDefaultDrawable(Bitmap defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	public List<String> getListImageUrls() {
		return listImageUrls;
	}

	/**
	 * The given list is kept as is, without copying, and the pager and its total are set up again.
	 */
	public void setListImageUrls(ArrayList<String> listImageUrls) {
		this.listImageUrls = listImageUrls;
		initVIewPage();
	}

	public ShowImagePopupwindow(Context context) {
		super(context);
		this.context = context;
		initView();
		showDialog();
		initVIewPage();
	}

	/**
	 * loadImage runs first so that the queue handed to the adapter is set. The context is cast to
	 * Activity here, so the popup must be created with an Activity. Each call replaces the adapter
	 * and the page listener; a list of 5 URLs shows /5.
	 */
	private void initVIewPage() {
		loadImage();
		adapter = new PhotoBrowseAdapter((Activity) context, listImageUrls, mDialog, defaultDrawable);
		adapter.setmQueue(mQueue);
		vpImagePager.setAdapter(adapter);
		tv_imageCount.setText("/"+listImageUrls.size());
		vpImagePager.setOnPageChangeListener(pageChangeListener);
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.layout_show_image_popupwindow, null);
		vpImagePager = (ViewPager) contentView.findViewById(R.id.vpImgBrowse);
        tv_imageCount=(TextView) contentView.findViewById(R.id.tv_pageCount);
		tv_pageIndex=(TextView) contentView.findViewById(R.id.tv_pageIndex);




		setHeight(CommonTools.getScreentHeight(context));
		setWidth(CommonTools.getScreenWidth(context));
		setContentView(contentView);
		this.setFocusable(true);
		// 设置可以触摸弹出框以外的区域
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		update();

	}

	private void showDialog() {
		ProgressBar bar=new ProgressBar(context);
		bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		mDialog = new Dialog(context, R.style.transparnt_dialog);
		mDialog.setContentView(bar);
		// The progress dialog cannot be cancelled with the back key.
		mDialog.setCancelable(false);
	}

	private void loadImage() {
		mQueue = VolleyHelper.getQueue(context);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so the first page shows 1 next to the /N total.
			tv_pageIndex.setText(String.valueOf(position+1));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};
}
