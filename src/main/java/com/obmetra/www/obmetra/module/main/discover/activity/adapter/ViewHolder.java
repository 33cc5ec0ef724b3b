/*
 * Public holder fields for one image view and one title view.
 */
package com.obmetra.www.obmetra.module.main.discover.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
    public ImageView image;
    public TextView title;
}
