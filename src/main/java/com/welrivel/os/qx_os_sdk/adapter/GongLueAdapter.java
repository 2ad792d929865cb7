/*
 * Feeds a list widget with one row per GongLue entry, showing its title, read count and date. The
 * row layout and view ids are looked up by resource name at runtime against the context's package.
 * Each inflated row caches its three TextViews in an Item holder stored as the view tag, so
 * recycled rows skip those lookups.
 */
package com.welrivel.os.qx_os_sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.entry.GongLue;

import java.util.List;

public class GongLueAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    Context mContext;
    List<GongLue> data;
    /**
     * Keeps a reference to the caller's list, so changes to it appear once the list widget is told
     * the data changed.
     */
    public GongLueAdapter(Context c, List<GongLue> data){
        this.layoutInflater = LayoutInflater.from(c);
        this.mContext = c;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids stay tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GongLue gongLue = data.get(position);
        Item item;
        // A new row is inflated and its views are looked up by name once; a recycled row takes
        // them back from its tag.
        if (convertView == null){
            item = new Item();
            convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("welrivel_gonglue_item","layout",mContext.getPackageName()), null);
            item.title = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_title","id",mContext.getPackageName()));
            item.reader = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_reader","id",mContext.getPackageName()));
            item.time = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_time","id",mContext.getPackageName()));
            convertView.setTag(item);
        }else{
            item = (Item) convertView.getTag();
        }
        item.title.setText(gongLue.title);
        item.reader.setText(gongLue.readNum);
        item.time.setText(gongLue.datetime);
        return convertView;
    }
    /**
     * Holder for the three text views of one row, attached with setTag so getView can reuse them.
     */
    class Item{
        TextView title;
        TextView reader;
        TextView time;
    }
}
