/*
 * Feeds a ViewPager with one zoomable photo page per URL in imagesPath. Each page is inflated from
 * phone_item, and its image is fetched through the Volley queue given to setmQueue. The progress
 * bar is hidden once the request succeeds or fails. Each request is tagged with its page position
 * so that destroyItem can cancel it. A tap on the photo or on its frame passes the hosting
 * activity to AppManager's killActivity.
 */
package com.obmetra.www.obmetra.popupwindows.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.lidroid.xutils.util.LogUtils;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.polites.android.GestureImageView;

import java.util.ArrayList;

public class PhotoBrowseAdapter extends PagerAdapter {
	private ArrayList<String> imagesPath;
	private Bitmap bitmap;
	private LayoutInflater inflate;
	private ImageLoader mimageLoader;
	private Activity mAcitvity;
	private Dialog dialog;
	private RequestQueue mQueue;

	public RequestQueue getmQueue() {
		return mQueue;
	}

	/**
	 * Must be given a queue before the pager creates any page, because instantiateItem adds every
	 * request to mQueue and destroyItem cancels through it.
	 */
	public void setmQueue(RequestQueue mQueue) {
		this.mQueue = mQueue;
	}

	public PhotoBrowseAdapter(Activity mActivity, ArrayList<String> imagesPath, Dialog dialog, Bitmap bmp) {
		this.imagesPath = imagesPath;
		this.bitmap = bmp;
		inflate = LayoutInflater.from(mActivity);
		this.mAcitvity = mActivity;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return imagesPath.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison
		// matches a page to its object.
		return view == object;
	}


	@Override
	public Object instantiateItem(View container, final int position) {
		final FrameLayout view = (FrameLayout) inflate.inflate(R.layout.phone_item, null);
		final GestureImageView	imageView = (GestureImageView) view.findViewById(R.id.ivPhoto);
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_parent);
		final ProgressBar	progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		imageView.setOnClickListener(listener);
		frameLayout.setOnClickListener(listener);
		LogUtils.i(imagesPath.get(position));
		// Volley decodes the response scaled to fit the screen width and height, using RGB_565 at
		// 2 bytes per pixel instead of 4 to halve bitmap memory.
		ImageRequest imageRequest = new ImageRequest(imagesPath.get(position),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						imageView.setImageBitmap(response);
						imageView.invalidate();
						notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
				}, CommonTools.getScreenWidth(mAcitvity), CommonTools.getScreentHeight(mAcitvity), Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
					}
				});
		imageRequest.setTag(position);
		mQueue.add(imageRequest);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object obj) {
		// Asks the queue to cancel requests carrying this position as their tag, matching the tag
		// set in instantiateItem, before the page view is removed.
		mQueue.cancelAll(position);
		((ViewPager) container).removeView((View) obj);
	}

	View.OnClickListener listener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppManager.getInstance().killActivity(mAcitvity);
		}
	};


}
