/*
 * A list adapter that fills one row per Shop4sBean with its title, address and phone. Recycled
 * rows are reused through a ViewHolder kept in each row's tag.
 */
package com.obmetra.www.obmetra.module.main.help.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.module.main.help.activity.bean.Shop4sBean;

/**
 * 附近4S店列表: 店名, 地址, 电话
 */
public class NearShop4SAdapter extends MyBaseAdapter<Shop4sBean> {

    public NearShop4SAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up the three TextViews only for a new row; a recycled
        // convertView already carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_* attributes on the row root are not
            // applied from the list.
            convertView = layoutInflater.inflate(R.layout.item_near_shop, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem reads MyBaseAdapter's data list, which must hold at least position + 1 entries.
        Shop4sBean bean = getItem(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_address.setText(bean.getAddress());
        holder.tv_phone.setText(bean.getPhone());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_title, tv_address, tv_phone;
    }
}
