/*
 * A list adapter that fills one row per RepairTheBean with its name and phone. Recycled rows are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.obmetra.www.obmetra.module.main.help.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.help.activity.bean.RepairTheBean;

/**
 * 修理救援列表: 名称, 电话
 */
public class RepairTheResuceAdapter extends MyBaseAdapter<RepairTheBean> {

    public RepairTheResuceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its two TextViews; a recycled row returns
        // its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_repair, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean's name goes into the view with id tv_title.
        RepairTheBean bean = getItem(position);
        holder.tv_title.setText(bean.getName());
        holder.tv_phone.setText(bean.getPhone());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_title, tv_phone;
    }
}
