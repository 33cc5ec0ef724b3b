/*
 * Dropdown under the map search box that lists matching sites. The constructor stores the site
 * list and the caller's item click listener, then initView builds an adapter, hands it that list
 * and refreshes it once. Each row shows an icon chosen by the site's type id and the site title.
 * Each row also carries the site id as a keyed tag on the row view, where the click listener can
 * read it.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.MyBaseAdapter;
import com.obmetra.www.obmetra.customviews.NewListView;
import com.obmetra.www.obmetra.module.main.main.beans.SiteBean;
import com.obmetra.www.obmetra.utils.CommonTools;

import java.util.List;

/**
 * 首页地图模式搜索关键词的搜索框结果PopupWindow
 */
public class MainSearchBoxPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private NewListView lv_search;
    private SearchBoxAdapter adapter;
    private List<SiteBean> sitebeans;
    private AdapterView.OnItemClickListener onItemClickListener;


    public MainSearchBoxPopupWindow(Context context, List<SiteBean> sitebeans,
                                    AdapterView.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.sitebeans = sitebeans;
        this.onItemClickListener = onItemClickListener;
        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_searchlist, null);
        lv_search = (NewListView) contentView.findViewById(R.id.lv_search);
        // Clicks go straight to the caller's listener, and this popup does not dismiss itself on
        // selection.
        lv_search.setOnItemClickListener(onItemClickListener);
        adapter = new SearchBoxAdapter(context);
        lv_search.setAdapter(adapter);
        adapter.setDataToAdapter(sitebeans);
        adapter.notifyDataSetChanged();
        setWidth(CommonTools.dip2px(context, 150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        // Outside touches may close the window, but unlike the other popups here it is not made
        // focusable.
        setOutsideTouchable(true);
        // An alpha of 0xAA gives a partly see-through white background.
        ColorDrawable colorDrawable = new ColorDrawable(0xAAFFFFFF);
        setBackgroundDrawable(colorDrawable);
        update();
    }


    class SearchBoxAdapter extends MyBaseAdapter<SiteBean> {


        public SearchBoxAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHodler hodler = null;
            // View-holder reuse: a freshly inflated row stores its holder in the default tag, so a
            // recycled row skips the findViewById lookups.
            if (convertView == null) {
                hodler = new ViewHodler();
                convertView = layoutInflater.inflate(R.layout.item_search_site, null);
                hodler.iv_site = (ImageView) convertView.findViewById(R.id.iv_site);
                hodler.tv_site = (TextView) convertView.findViewById(R.id.tv_site_title);

                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            SiteBean bean = (SiteBean) getItem(position);

            // The type id strings map to icons: '0' and '1' each get their own icon, '2' and '3'
            // share one, and '4' has another. Any other id sets no icon here, and a null type id
            // throws NullPointerException in the string switch.
            switch (bean.getTypeId()) {
                case "0":
                    hodler.iv_site.setImageResource(R.mipmap.icon_public_bar);
                    break;
                case "1":
                    hodler.iv_site.setImageResource(R.mipmap.icon_home_bar);
                    break;
                case "2":
                case "3":
                    hodler.iv_site.setImageResource(R.mipmap.icon_consult);
                    break;
                case "4":
                    hodler.iv_site.setImageResource(R.mipmap.icon_collection);
                    break;
            }

            hodler.tv_site.setText(bean.getTitle());
            // The site id goes under the chargingbar_type_id keyed tag, apart from the holder
            // stored in the default tag, so both can live on the same row view.
            convertView.setTag(R.id.chargingbar_type_id, bean.getId());
            return convertView;
        }

        class ViewHodler {
            private ImageView iv_site;
            private TextView tv_site;
        }

    }


}
