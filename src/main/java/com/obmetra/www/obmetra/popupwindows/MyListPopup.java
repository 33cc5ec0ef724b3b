/*
 * Popup list that can be built three ways. The Activity constructor shows a closable list of
 * strings backed by an internal list, and forwards clicks to a listener that can be registered
 * later. The other two constructors use a different layout and pass clicks straight to the given
 * listener. One of them shows plain strings; the other shows maps read through an id key and a
 * title key. The map form fills the public ids and titles lists, which getId and getTitle then
 * read by position.
 */
package com.obmetra.www.obmetra.popupwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyListPopup extends PopupWindow {

    private TextView tv_close_window;
    private RelativeLayout ll_bg_popup;
    private ArrayList<String> arrayListData = new ArrayList<String>();
    private OnItemClickListener mlistener = null;
    /**
     * ids and titles are filled only by the map constructor's adapter. After the other two
     * constructors both stay null, so getId and getTitle need the map form.
     */
    public List<String> ids;
    public List<String> titles;

    /**
     * 普通构造列表
     *
     * @param context
     */
    public MyListPopup(Activity context) {

        super(context);

        // The adapter wraps the arrayListData object that exists at this point. setDataList(String[])
        // appends to that same list, and setDataList(ArrayList) replaces its contents.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_list_popup, null);
        ll_bg_popup = (RelativeLayout) convertView.findViewById(R.id.ll_bg_popup);
        tv_close_window = (TextView) convertView.findViewById(R.id.tv_close_windows);
        ListView lv_pop_data = (ListView) convertView.findViewById(R.id.lv_pop_data);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.item_text_list, arrayListData);
        lv_pop_data.setAdapter(arrayAdapter);
        tv_close_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv_pop_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener field is read at click time, so it can be set or changed after
                // construction. While it is null, clicks are ignored.
                if (mlistener != null) {
                    mlistener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(convertView);
        // The window takes the full parent width and wraps its content height.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        setBackgroundDrawable(dw);
        update();

    }


    /**
     * standard listAdapter构造窗口
     *
     * @param context
     * @param data
     * @param itemClickListener
     */
    public MyListPopup(Context context, List<String> data,
                       AdapterView.OnItemClickListener itemClickListener) {

        // This constructor and the map one set no width or height, so the caller must size the
        // window before showing it.
        View convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_listview_editpersioninfo, null);
        ListView mlv = (ListView) convertView.findViewById(R.id.lv_editpersion);
        // The adapter wraps the caller's list directly, so click positions index into that same
        // list.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.popupwindow_item_editpersioninfo, data);
        mlv.setAdapter(arrayAdapter);
        mlv.setOnItemClickListener(itemClickListener);
        setContentView(convertView);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        setBackgroundDrawable(dw);
        update();
    }

    /**
     * 带自定义内容的windows弹出框
     *
     * @param context
     * @param data
     * @param itemClickListener
     */
    public MyListPopup(Context context, List<Map<String, Object>> data,
                       AdapterView.OnItemClickListener itemClickListener, String idKey, String titleKey) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_listview_editpersioninfo, null);
        ListView mlv = (ListView) convertView.findViewById(R.id.lv_editpersion);
        MyListPopupAdapter myListPopupAdapter = new MyListPopupAdapter(context);
        // setData fills the outer ids and titles lists before the adapter is attached, because
        // getCount reads ids.size().
        myListPopupAdapter.setData(data, idKey, titleKey);
        mlv.setAdapter(myListPopupAdapter);
        mlv.setOnItemClickListener(itemClickListener);
        setContentView(convertView);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        setBackgroundDrawable(dw);
        update();
    }

    /**
     * Replaces the contents of the adapter-backed list in place. For example, calling with [a, b]
     * and then [c] leaves the list as [c].
     */
    public void setDataList(ArrayList<String> arrayListData) {
        this.arrayListData.clear();
        this.arrayListData.addAll(arrayListData);
    }

    /**
     * Appends rather than replaces: calling with {a, b} and then {c} leaves [a, b, c]. A null
     * array throws on length.
     */
    public void setDataList(String[] stringarrays) {
        for (int i = 0; i < stringarrays.length; i++) {
            this.arrayListData.add(stringarrays[i]);
        }
    }

    /**
     * Works only after the Activity constructor, since the other constructors never set
     * ll_bg_popup or tv_close_window.
     */
    public void setBackgroundSrc(int bgres) {
        ll_bg_popup.setBackgroundResource(bgres);
        tv_close_window.setBackgroundResource(bgres);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mlistener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id);
    }

    /**
     * Parses the stored id string at that position, so "12" gives 12. A non-numeric id throws
     * NumberFormatException, and an out-of-range position throws IndexOutOfBoundsException.
     */
    public Integer getId(int position) {
        return Integer.valueOf(ids.get(position));
    }

    public String getTitle(int postion) {
        return titles.get(postion);
    }


    class MyListPopupAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public MyListPopupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<Map<String, Object>> data, String idKey, String titleKey) {
            // getCount reads ids while getItem and getView read titles. Both lists therefore need
            // the same length, with matching entries at each position.
            ids = JsonHelper.getMapValueToList(data, idKey);
            titles = JsonHelper.getMapValueToList(data, titleKey);

        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public String getItem(int i) {
            return titles.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the parsed id string widened to long, so the same parsing rules as
            // getId apply.
            return Integer.valueOf(ids.get(i));
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.popupwindow_item_editpersioninfo, null);
            TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
            txt_type.setText(titles.get(i));
            return view;
        }


    }
}
