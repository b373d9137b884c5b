package com.soldanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldanix.bean.RGBColor;
import com.soldanix.view.DIYGridItem;

import java.util.List;

/**
 * The ten colour cells of a DIY pattern: each shows its colour at its brightness, or the cleared
 * look when the colour is marked clear.
 */
public class DIYGridAdapter extends BaseAdapter {
	private Context context;
	private List<RGBColor> colors;

	public DIYGridAdapter(Context context, List<RGBColor> colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DIYGridItem item = convertView == null ? new DIYGridItem(context) : (DIYGridItem) convertView;
		RGBColor color = colors.get(position);
		if (color.isClear()) {
			item.clear();
		} else {
			item.setColor(color.getBright(), color.getColor());
		}
		return item;
	}
}
