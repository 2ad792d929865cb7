/*
 * Lists Hotspot entries, each row showing a date, title and cover image, plus a nested list of
 * sub-hotspots built inside a container layout. Layouts, ids and the divider colour are resolved
 * by name at runtime from the context's package. Taps on the cover and on each sub-entry go to
 * small listener objects that forward their bound Hotspot to the single OnHotClick callback set
 * through setOnHotClick. When no callback is set, taps do nothing. Images are requested through
 * the ApiClient singleton on every bind.
 */
package com.welrivel.os.qx_os_sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.entry.Hotspot;

import java.util.List;

public class HotAdapter extends BaseAdapter {
    Context mContext;
    List<Hotspot> data;
    /**
     * Receiver of taps, possibly null. The click wrappers read it at tap time, so a callback set
     * after rows were built still takes effect.
     */
    OnHotClick click;
    LayoutInflater inflater;
    public HotAdapter(Context context, List<Hotspot> data){
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hotspot hotspot = data.get(position);
        ViewHolder holder;
        // The first bind of a row inflates it and caches its child views in a ViewHolder. Later
        // binds of a recycled row take them from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(mContext.getResources().getIdentifier("welrivel_hotspot_item","layout",mContext.getPackageName()), null);
            holder.tv_date = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_tv_date","id",mContext.getPackageName()));
            holder.tv_title = (TextView)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_tv_title","id",mContext.getPackageName()));
            holder.iv_cover = (ImageView)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_iv_cover","id",mContext.getPackageName()));
            holder.ll_container = (LinearLayout)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_ll_container","id",mContext.getPackageName()));
            holder.rl_cover = (RelativeLayout)convertView.findViewById(mContext.getResources().getIdentifier("welrivel_rl_cover","id",mContext.getPackageName()));
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(hotspot.getDate());
        holder.tv_title.setText(hotspot.getTitle());
        // Exceptions while starting the cover load are caught and ignored, so the rest of the row
        // is still bound.
        try {
            ApiClient.getInstance(mContext).getNetBitmap(hotspot.getCover(),holder.iv_cover);
        }catch (Exception e){}
        // A new listener is attached on every bind, replacing the one for the row's previous
        // Hotspot, so a recycled row reports the entry it now shows.
        holder.rl_cover.setOnClickListener(new HotClick(hotspot));
        // A recycled row still holds the sub-views of its previous Hotspot. Emptying the container
        // first keeps sub-entries from piling up across binds.
        holder.ll_container.removeAllViews();
        if (hotspot.getSubHotspots()!= null){
            // Each sub-entry adds two children: a one-pixel full-width divider, then an inflated
            // sub-row. For example, three sub-hotspots give six children, with a divider above
            // every sub-row, including the first.
            for (int i = 0; i < hotspot.getSubHotspots().size(); i++){
                final Hotspot subHot = hotspot.getSubHotspots().get(i);
                View line = new View(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                line.setLayoutParams(lp);
                line.setBackgroundColor(mContext.getResources().getColor(mContext.getResources().getIdentifier("welrivel_line","color",mContext.getPackageName())));
                holder.ll_container.addView(line);
                View sub = inflater.inflate(mContext.getResources().getIdentifier("welrivel_hotspot_item_subitem","layout",mContext.getPackageName()), null);
                TextView tv_sub = (TextView)sub.findViewById(mContext.getResources().getIdentifier("welrivel_tv_sub_title","id",mContext.getPackageName()));
                ImageView iv_sub = (ImageView)sub.findViewById(mContext.getResources().getIdentifier("welrivel_iv_sub_icon","id",mContext.getPackageName()));
                LinearLayout ll_sub = (LinearLayout)sub.findViewById(mContext.getResources().getIdentifier("welrivel_ll_sub","id",mContext.getPackageName()));

                tv_sub.setText(subHot.getTitle());
                ll_sub.setOnClickListener(new HotSubClick(subHot));
                try {
                    ApiClient.getInstance(mContext).getNetBitmap(subHot.getCover(),iv_sub);
                }catch (Exception e){e.printStackTrace();}
                holder.ll_container.addView(sub);
            }
        }
        return convertView;
    }
    class ViewHolder{
        TextView tv_date;
        TextView tv_title;
        ImageView iv_cover;
        LinearLayout ll_container;
        LinearLayout ll_sub;
        RelativeLayout rl_cover;
    }
    /**
     * Binds one Hotspot when it is created, so the tap reports that entry rather than a position
     * that may since have changed.
     */
    class HotClick implements View.OnClickListener{
        Hotspot hotspot;
        public HotClick(Hotspot h){
            this.hotspot = h;
        }
        @Override
        public void onClick(View v) {
            if (click != null){
                click.clickHot(hotspot);
            }
        }
    }
    /**
     * Works like HotClick but routes to clickSubHot, so the receiver can tell a sub-entry tap from
     * a cover tap.
     */
    class HotSubClick implements View.OnClickListener{
        Hotspot hotspot;
        public HotSubClick(Hotspot h){
            this.hotspot = h;
        }
        @Override
        public void onClick(View v) {
            if (click != null){
                click.clickSubHot(hotspot);
            }
        }
    }
    public void setOnHotClick(OnHotClick click){
        this.click = click;
    }

    public interface OnHotClick{
        void clickHot(Hotspot hotspot);
        void clickSubHot(Hotspot hotspot);
    }
}
