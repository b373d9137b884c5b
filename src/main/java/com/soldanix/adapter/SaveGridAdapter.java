/*
 * Fills a grid of saved Light presets, drawing each as a SaveItem swatch with a name, and makes
 * one cell blink with a colour chosen by the caller. setCheckedIndex records the index and blink
 * values, then calls notifyDataSetChanged so getView redraws every cell and compares each position
 * with checkedIndex. getView inflates a new row on every call instead of reusing convertView, so
 * no SaveItem carries state over from another position. The starting value of -1 matches no cell,
 * so every swatch gets stopBlink.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.view.SaveItem;
import com.soldanix.wifi_103.R;

import java.util.List;

public class SaveGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<? extends Light> lights;
    /**
     * -1 means no cell is checked; any position outside 0..count-1 has the same effect.
     */
    private int checkedIndex = -1;
    /**
     * These are the blink values for the checked cell; they come from setCheckedIndex, not from
     * the Light at that position.
     */
    private int saveBright, saveColor;
    private boolean saveDynamic;

    public SaveGridAdapter(Context ctx, List<? extends Light> lights) {
        inflater = LayoutInflater.from(ctx);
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
        Holder holder = new Holder();
        convertView = inflater.inflate(R.layout.saveitemview, null);
        holder.color = (SaveItem) convertView.findViewById(R.id.saveItem_color);
        holder.name = (TextView) convertView.findViewById(R.id.saveItem_name);

        convertView.setTag(holder);
        holder = (Holder) convertView.getTag();

        Light light = lights.get(position);
        // Empty presets get no colour or dynamic setting, so the freshly inflated SaveItem keeps
        // its layout defaults.
        if (!light.isEmpty()) {
            if (light.isDynamic()) {
                holder.color.setDynamic(true);
            } else {
                holder.color.setColor(light.getBright(), light.getColor());
            }
        }

        if (light.getImg() != null)
            holder.color.setBitmap(light.getImg());

        // Example: after setCheckedIndex(2, c, b, false), cell 2 calls startBlink(b, c) and every
        // other cell calls stopBlink; with isDynamic true, cell 2 uses startBlinkDynamic and
        // ignores c and b.
        if (checkedIndex == position) {
            if (saveDynamic) {
                holder.color.startBlinkDynamic();
            } else
                holder.color.startBlink(saveBright, saveColor);
        } else {
            holder.color.stopBlink();
        }

        holder.name.setText(light.getName());
        return convertView;
    }

    private class Holder {
        SaveItem color;
        TextView name;
    }

    /**
     * The arguments come colour first, then brightness, while startBlink takes brightness first,
     * then colour; getView puts them back in that order.
     */
    public void setCheckedIndex(int index, int color, int bright, boolean isDynamic) {
        this.checkedIndex = index;
        this.saveColor = color;
        this.saveBright = bright;
        this.saveDynamic = isDynamic;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }
}
