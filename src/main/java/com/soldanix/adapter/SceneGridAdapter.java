/*
 * Fills a grid of scene Light presets, shown as SceneItem swatches with names, and marks one cell
 * as checked. Rows are recycled through a Holder tag, so getView resets the empty and checked
 * state on every call. setCheckedIndex stores the index and calls notifyDataSetChanged, which
 * redraws all cells; only the cell whose position equals checkedIndex gets setChecked(true). The
 * Light list is the caller's object and is read live.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.view.SceneItem;
import com.soldanix.wifi_103.R;

import java.util.List;

public class SceneGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<? extends Light> lights;
    /**
     * -1 checks no cell, and that stays the state until setCheckedIndex is called.
     */
    private int checkedIndex = -1;

    public SceneGridAdapter(Context ctx, List<? extends Light> lights) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.lights = lights;
    }

    @Override
    public int getCount() {
        return lights.size();
    }

    @Override
    public Object getItem(int position) {
        return lights.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.scene_item_view, null);
            holder.color = (SceneItem) convertView.findViewById(R.id.sceneItem_color);
            holder.name = (TextView) convertView.findViewById(R.id.sceneItem_name);
            convertView.setTag(holder);
        }
        // The Holder is read from the tag on both paths; for a new row this returns the Holder
        // just stored.
        holder = (Holder) convertView.getTag();
        Light light = lights.get(position);
        // setEmpty is set explicitly both ways because a recycled SceneItem may still show the
        // empty state of the position it last held.
        if (light.isEmpty()) {
            holder.color.setEmpty(true);
        } else {
            holder.color.setEmpty(false);
            if (light.isDynamic()) {
                holder.color.setDynamic(true);
            } else {
                holder.color.setColor(light.getBright(), light.getColor());
            }
        }

        if (light.getImg() != null)
            holder.color.setBitmap(light.getImg());

        if (checkedIndex == position) {
            holder.color.setChecked(true);
        } else {
            holder.color.setChecked(false);
        }
        // The SceneItem view carries its row position as a tag, so code that receives only that
        // view can find the matching Light.
        holder.color.setTag(position);
        holder.name.setText(light.getName());
        return convertView;
    }

    private class Holder {
        SceneItem color;
        TextView name;
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }
}
