/*
 * Lists devices from a list it holds. Each mutator finds DeviceInfo entries by mac or ip, edits
 * them in place and, except setDeviceIp, tells the inner adapter to redraw. The adapter builds
 * every row from devicelist_item, takes the ring image from the device's image path or else its
 * type, and tags each row button with its position so the click listeners can pass that index to
 * the single OnItemBtnClickListener. Device types are mirrored into DeviceCache by position, so
 * the list order and the cache order must match.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.DeviceInfo;
import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.DeviceCache;
import com.soldanix.util.UtilBitmap;
import com.soldanix.wifi_103.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListView extends ListView {

	/**
	 * The same list object the adapter reads; setDevices replaces it, and getData returns it.
	 */
	private List<DeviceInfo> devices;
	/** 是否显示删除按钮 */
	private boolean isDel;
	/** 按键点击事件 */
	private OnItemBtnClickListener itemBtnClickListener;

	public DeviceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DeviceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DeviceListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		devices = new ArrayList<DeviceInfo>();
		setAdapter(new DeviceAdapter());
	}

	public void setDevices(List<DeviceInfo> devices) {
		// Keeps the caller's list itself, so getData and later edits share it. Null is tolerated
		// only by getCount and the methods that check for it; addDevice, notifyTypeChange and
		// clear need a non-null list.
		this.devices = devices;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	/** 设置是否可删除 */
	public void setDel(boolean isDel) {
		this.isDel = isDel;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	/** 移除某个项 */
	public void removeItem(int index) {
		// Only the upper bound is checked; the index must also be non-negative.
		if (devices != null && index < devices.size()) {
			devices.remove(index);
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/** 设置设备的ip地址 */
	public void setDeviceIp(String mac, String ip) {
		// Every entry with this mac is updated. The ip is not shown in any row, so no redraw is
		// requested. A null mac throws.
		if (devices != null) {
			for (DeviceInfo deviceInfo : devices) {
				if (mac.equals(deviceInfo.mac)) {
					deviceInfo.ip = ip;
				}
			}
		}
	}

	/** 设置设备的ssid */
	public void setSSID(String ip, String ssid) {
		if (devices != null) {
			for (DeviceInfo deviceInfo : devices) {
				// The match is by ip, so the ip must already be set, for example through
				// setDeviceIp.
				if (ip.equals(deviceInfo.ip)) {
					deviceInfo.ssid = ssid;
				}
			}
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/** 设置设备当先连接的wifi */
	public void setWifiSSID(String ip, String wifiSsid) {
		if (devices != null) {
			for (DeviceInfo deviceInfo : devices) {
				if (ip.equals(deviceInfo.ip)) {
					deviceInfo.wifiSSID = wifiSsid;
				}
			}
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/** 设置设备的类型 */
	public boolean setDeviceType(String mac, DeviceType type) {
		// Reports true if any matching entry had a different type, even when several entries share
		// the mac.
		boolean isChanged = false;
		if (devices != null) {
			int i = 0;
			for (DeviceInfo deviceInfo : devices) {
				if (mac.equals(deviceInfo.mac)) {
					if (deviceInfo.type != type) {
						isChanged = true;
					}
					deviceInfo.type = type;
					// i counts every entry, matched or not, so the cache slot equals the list
					// position. Example: mac matches at positions 0 and 2, so cache slots 0 and 2
					// are written.
					DeviceCache.getInstance().setDeviceType(i, type);
				}
				i++;
			}
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
		return isChanged;
	}

	/** 设置图片 */
	public void setImg(String mac, String img) {
		if (devices != null) {
			for (DeviceInfo deviceInfo : devices) {
				if (mac.equals(deviceInfo.mac)) {
					deviceInfo.img = img;
				}
			}
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/** 添加一个设备 */
	public void addDevice(DeviceInfo device) {
		// An entry with the same mac is a duplicate, and the call returns without adding or
		// redrawing.
		for (DeviceInfo deviceInfo : devices) {
			if (device.mac.equals(deviceInfo.mac)) {
				return;
			}
		}
		devices.add(device);
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	/** 通知控制类型改变 */
	public void notifyTypeChange() {
		// The reverse of setDeviceType: each position's type is read back from the cache at the
		// same index.
		for (int i = 0; i < devices.size(); i++) {
			devices.get(i).type = DeviceCache.getInstance().getDeviceType(i);
		}
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	public void clear() {
		devices.clear();
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes the caller makes show up in the rows after the next
	 * notify.
	 */
	public List<DeviceInfo> getData() {
		return devices;
	}

	public boolean isDel() {
		return isDel;
	}

	/** 设置按键点击事件 */
	public void setOnItemBtnClickListener(OnItemBtnClickListener clickListener) {
		this.itemBtnClickListener = clickListener;
	}

	/***
	 * 判断当前是否连接了wifi
	 * 
	 * @param context
	 *            the context
	 * @return true, if is wifi connected
	 */
	public static boolean isWifiConnected(Context context) {
		// Checks only the Wi-Fi network. getView calls it once for every row it draws.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.isConnected();
	}

	/** 设备的显示适配器 */
	private class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows instead of failing.
			return devices == null ? 0 : devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so it moves when an earlier item is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// New rows inflate the layout and cache their child views in a Holder tag; recycled
			// rows reuse them, so every field below must be reset each time.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.devicelist_item, null);
				holder.ringView = (ImageView) convertView
						.findViewById(R.id.deviceItem_colorImg);
				holder.ringText = (TextView) convertView
						.findViewById(R.id.deviceItem_colorText);
				holder.wifiImg = (ImageView) convertView
						.findViewById(R.id.deviceItem_wifiImg);
				holder.ssidText = (TextView) convertView
						.findViewById(R.id.deviceItem_ssid);
				holder.macText = (TextView) convertView
						.findViewById(R.id.deviceItem_mac);

				holder.connectText = (TextView) convertView
						.findViewById(R.id.deviceItem_connect);

				holder.netBtn = (Button) convertView
						.findViewById(R.id.deviceItem_netBtn);
				holder.driverBtn = (Button) convertView
						.findViewById(R.id.deviceItem_driverBtn);
				holder.cameraBtn = (ImageButton) convertView
						.findViewById(R.id.deviceItem_cameraBtn);
				holder.delBtn = (Button) convertView
						.findViewById(R.id.deviceItem_del);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			DeviceInfo device = devices.get(position);
			String img = device.img;
			// A type outside the three cases keeps the recycled row's earlier image and text.
			if (TextUtils.isEmpty(img)) {
				switch (device.type) {
				case RGB:// RGB
					holder.ringView.setImageResource(R.drawable.color_big);
					holder.ringText.setText("RGB");
					break;
				case CT:// CT
					holder.ringView.setImageResource(R.drawable.color_big2);
					holder.ringText.setText("CT");
					break;
				case DIM:// DIM
					holder.ringView.setImageResource(R.drawable.color_big3);
					holder.ringText.setText("DIM");
					break;
				}
			} else {
				// Decodes the image file again on each getView call; ringText is not set in this
				// branch and keeps whatever text the recycled row had.
				Bitmap b = UtilBitmap.getBitmap(img, 150, 150);
				b = UtilBitmap.normalBitmap(b, img);
				holder.ringView.setImageBitmap(b);
			}
			if (isWifiConnected(getContext())) {
				holder.wifiImg.setBackgroundResource(R.drawable.network_wifi_on);
			} else {
				holder.wifiImg
						.setBackgroundResource(R.drawable.network_wifi_off);
			}
			holder.ssidText.setText(device.ssid);
			holder.macText.setText(device.mac);
			// A null wifiSSID shows up as the text "null" through string concatenation.
			holder.connectText.setText("Connect to WiFi " + device.wifiSSID);
			holder.netBtn.setOnClickListener(netClickListener);
			// The position is stored as a boxed Integer, which the listeners cast back.
			holder.netBtn.setTag(position);
			holder.driverBtn.setOnClickListener(driverClickListener);
			holder.driverBtn.setTag(position);
			holder.cameraBtn.setOnClickListener(cameraClickListener);
			holder.cameraBtn.setTag(position);
			if (isDel) {
				holder.delBtn.setOnClickListener(delClickListener);
				holder.delBtn.setTag(position);
				holder.delBtn.setVisibility(View.VISIBLE);
			} else {
				// When hidden, the delete button keeps any earlier listener, but it cannot be
				// clicked.
				holder.delBtn.setVisibility(View.GONE);
			}
			return convertView;
		}

		/** 网络按键点击事件 */
		private OnClickListener netClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, clicks are ignored.
				if (itemBtnClickListener != null) {
					itemBtnClickListener.onNetClick((Integer) v.getTag());
				}
			}
		};
		/** 驱动按键点击事件 */
		private OnClickListener driverClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemBtnClickListener != null) {
					itemBtnClickListener
							.onDriverClick((Integer) v.getTag());
				}
			}
		}; /** 拍照按键点击事件 */
		private OnClickListener cameraClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemBtnClickListener != null) {
					itemBtnClickListener
							.onCameraClick((Integer) v.getTag());
				}
			}
		}; /** 删除按键点击事件 */
		private OnClickListener delClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemBtnClickListener != null) {
					itemBtnClickListener.onDelClick((Integer) v.getTag());
				}
			}
		};

		private class Holder {
			/** 控制模式颜色图像 */
			ImageView ringView;
			/** 控制方式文本 */
			TextView ringText;
			/** wifi标记 */
			ImageView wifiImg;
			/** ssid */
			TextView ssidText;
			/** mac地址 */
			TextView macText;
			/** 是否连接wifi */
			TextView connectText;
			/** 网络按键 */
			Button netBtn;
			/** 驱动按键 */
			Button driverBtn;
			/** 拍照按键 */
			ImageButton cameraBtn;
			/** 删除按键 */
			Button delBtn;
		}

	}

	/** 项按键点击事件 */
	public static interface OnItemBtnClickListener {
		/** 网络按键点击事件 */
		void onNetClick(int position);

		/** 驱动按键点击事件 */
		void onDriverClick(int position);

		/** 拍照按键点击事件 */
		void onCameraClick(int position);

		/** 删除按键点击事件 */
		void onDelClick(int position);
	}
}
