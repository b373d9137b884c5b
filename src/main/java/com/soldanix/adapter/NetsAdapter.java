/*
 * Binds a list of WifiCell scan results to rows of the network_item layout for an AdapterView. The
 * constructor keeps the caller's list by reference, so a caller that changes the list must call
 * notifyDataSetChanged for the rows to update. getView reuses recycled rows through a Holder
 * stored as the view's tag. It then sets the SSID text and shows or hides two icons based on the
 * cell's lock and current-network flags.
 */
package com.soldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.bean.WifiCell;
import com.soldanix.wifi_103.R;

import java.util.List;

public class NetsAdapter extends BaseAdapter {
    /**
     * This is the caller's own list object; getCount and getView read it directly, so the size and
     * contents are whatever the caller holds at draw time.
     */
    private List<WifiCell> wifiCells;
    private LayoutInflater inflater;

    public NetsAdapter(Context ctx, List<WifiCell> nets) {
        this.inflater = LayoutInflater.from(ctx);
        this.wifiCells = nets;
    }

    @Override
    public int getCount() {
        return this.wifiCells.size();
    }

    @Override
    public Object getItem(int position) {
        return this.wifiCells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row already carries
        // its Holder in the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = this.inflater.inflate(R.layout.network_item, null);
            holder.selImg = (ImageView) convertView.findViewById(R.id.netItem_selImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.netItem_name);
            holder.pwdImg = (ImageView) convertView.findViewById(R.id.netItem_pwd);
            holder.wifiImg = (ImageView) convertView.findViewById(R.id.netItem_wifi);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        WifiCell wifiCell = this.wifiCells.get(position);
        holder.nameText.setText(wifiCell.getSsid());

        // getIsLock is true only when getSecurityType yields "NONE", and then pwdImg is hidden;
        // otherwise it is shown. INVISIBLE keeps the icon's space so the names stay aligned.
        if (wifiCell.getIsLock()) {
            holder.pwdImg.setVisibility(View.INVISIBLE);
        } else {
            holder.pwdImg.setVisibility(View.VISIBLE);
        }

        // Both branches set visibility because a recycled row keeps the state from its previous
        // position.
        if (wifiCell.isCurrentNet()) {
            holder.selImg.setVisibility(View.VISIBLE);
        } else {
            holder.selImg.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class Holder {
        ImageView selImg, pwdImg, wifiImg;
        TextView nameText;
    }
}
