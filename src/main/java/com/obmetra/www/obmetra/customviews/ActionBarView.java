/*
 * Custom title bar that inflates layout_actionbar into itself and keeps the title text, title
 * image, and left and right image and text views. Each initActionBar overload sets the title and
 * then handles each side: an int id shows an image resource, and a String shows a text label. The
 * single listener is wired to whichever view is filled, and a sentinel value hides that side's
 * image view instead.
 */
package com.obmetra.www.obmetra.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;

public class ActionBarView extends LinearLayout {

	private TextView tv_actionbar_title;
	private ImageView iv_actionbar_left;
	private ImageView iv_actionbar_right;
	private TextView tv_actionbar_left;
	private TextView tv_actionbar_right;
	private ImageView iv_actionbar_title;


	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first, because the findViewById calls below search the inflated
		// children.
		inflate(context, R.layout.layout_actionbar, this);

		tv_actionbar_title = (TextView) findViewById(R.id.tv_title);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_left);
		iv_actionbar_right = (ImageView) findViewById(R.id.iv_right);
		tv_actionbar_left = (TextView) findViewById(R.id.tv_left);
		tv_actionbar_right = (TextView) findViewById(R.id.tv_right);
		iv_actionbar_title = (ImageView) findViewById(R.id.iv_title);

	}

	/* 初始化ActionBarView
	 */
	public void initActionBar(String title, int leftResID, int rightResID,
			OnClickListener listener) {
		tv_actionbar_title.setText(title);
		// -1 is the only int sentinel; any other value is passed to setImageResource as a resource
		// id.
		if (leftResID == -1) {
			iv_actionbar_left.setVisibility(INVISIBLE);
		} else {
			iv_actionbar_left.setImageResource(leftResID);
			iv_actionbar_left.setOnClickListener(listener);
		}

		if (rightResID == -1) {
			iv_actionbar_right.setVisibility(INVISIBLE);
		} else {
			iv_actionbar_right.setImageResource(rightResID);
			iv_actionbar_right.setOnClickListener(listener);
		}
	}

	public void initActionBar(String title, String leftResID,
			String rightResID, OnClickListener listener) {
		tv_actionbar_title.setText(title);

		// The sentinels differ by side: the left hides on "-1" and the right on the empty string.
		// Hiding changes only the image view, and the text view keeps its layout state. Both
		// strings must be non-null because equals is called on them.
		if (leftResID.equals("-1")) {
			iv_actionbar_left.setVisibility(INVISIBLE);
		} else {
			tv_actionbar_left.setText(leftResID);
			tv_actionbar_left.setOnClickListener(listener);
		}
		if (rightResID.equals("")) {
			iv_actionbar_right.setVisibility(INVISIBLE);
		} else {
			tv_actionbar_right.setText(rightResID);
			tv_actionbar_right.setOnClickListener(listener);
		}
	}

	public void initActionBar(String title, int leftResID, String rightResID,
			OnClickListener listener) {
		tv_actionbar_title.setText(title);
		if (leftResID == -1) {
			iv_actionbar_left.setVisibility(INVISIBLE);
		} else {
			iv_actionbar_left.setImageResource(leftResID);
			iv_actionbar_left.setOnClickListener(listener);
		}
		if (rightResID.equals("")) {
			iv_actionbar_right.setVisibility(INVISIBLE);
		} else {
			tv_actionbar_right.setText(rightResID);
			tv_actionbar_right.setOnClickListener(listener);
		}

	}

	public void initActionBar(String title, String leftResID,
			int rightResID, OnClickListener listener) {
		tv_actionbar_title.setText(title);
		// Unlike the all-String overload, this one treats both "-1" and "" as hidden for the left
		// label.
		if (leftResID.equals("-1") || leftResID.equals("")) {
			iv_actionbar_left.setVisibility(INVISIBLE);
		} else {
			tv_actionbar_left.setText(leftResID);
			tv_actionbar_left.setOnClickListener(listener);
		}
		if (rightResID == -1) {
			iv_actionbar_right.setVisibility(INVISIBLE);
		} else {
			iv_actionbar_right.setImageResource(rightResID);
			iv_actionbar_right.setOnClickListener(listener);
		}

	}

	public void initActionBar(int title, int leftResID,
							  int rightResID, OnClickListener listener) {
		// Here title is a drawable id. The text title is removed from layout with GONE, and the
		// image title shows the resource instead.
		tv_actionbar_title.setVisibility(GONE);
		iv_actionbar_title.setImageResource(title);
		if (leftResID == -1) {
			iv_actionbar_left.setVisibility(INVISIBLE);
		} else {
			iv_actionbar_left.setImageResource(leftResID);
			iv_actionbar_left.setOnClickListener(listener);
		}
		if (rightResID == -1) {
			iv_actionbar_right.setVisibility(INVISIBLE);
		} else {
			iv_actionbar_right.setImageResource(rightResID);
			iv_actionbar_right.setOnClickListener(listener);
		}

	}
}
