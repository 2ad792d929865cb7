/*
 * Backs a single-choice list of strings, each row a label with a radio button. The buttons do not
 * keep their own checked state. getView checks only the row whose index equals selectPosition, so
 * recycled rows always reflect the current choice. Callers change the choice with
 * setSelectPosition, and rows redraw only when they are next bound.
 */
package com.welrivel.os.qx_os_sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> datas;
    private LayoutInflater layoutInflater;
    /**
     * -1 matches no row, so no button starts checked.
     */
    int selectPosition = -1;
    public ListDialogAdapter(Context context,List<String> list){
        this.mContext = context;
        this.datas = list;
        this.layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        if (convertView == null){
            item = new Item();
            convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("welrivel_dialog_list_item","layout",mContext.getPackageName()), null);
            item.textView = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("textview","id",mContext.getPackageName()));
            item.radioButton = (RadioButton)convertView.findViewById(mContext.getResources().getIdentifier("rb","id",mContext.getPackageName()));
            convertView.setTag(item);
        }else{
            item = (Item) convertView.getTag();
        }
        item.textView.setText(datas.get(position));
        // Both branches are needed because a recycled row may still carry the check from the row
        // it showed before.
        if(selectPosition == position){
            item.radioButton.setChecked(true);
        } else {
            item.radioButton.setChecked(false);
        }
        return convertView;
    }
    class Item{
        TextView textView;
        RadioButton radioButton;
    }
    /**
     * Only stores the index, with no range check. A value outside the list leaves every button
     * unchecked.
     */
    public void setSelectPosition(int position){
        this.selectPosition = position;
    }
}
