/*
 * Shows and changes the Wi-Fi network of the device whose ip, "mac" and "ssid" values arrive as
 * intent extras. The LAN toggle's listener connects through Manager and starts a NetworkDao scan,
 * or disconnects and reboots the device. NetworkDao shares the wifiCells list with the list
 * adapter and reports back through wifiDataResult and rebootResult. Both callbacks post to a
 * handler that closes the progress dialog and refreshes the list. Rows, the password screen and
 * the user-settings screen all feed NetworkDao send calls or finish with a result.
 */
package com.soldanix.wifi_103;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.soldanix.adapter.NetsAdapter;
import com.soldanix.bean.Device;
import com.soldanix.bean.WifiCell;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.NetworkDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络选择界面
 */
public class NetworkActivity extends Activity implements OnClickListener {

	/**
	 * Intent extra keys: SSID reads the key "mac" and SSIDADDR the key "ssid", and SSIDADDR also
	 * carries the network name back in this activity's result.
	 */
	public static final String IP = "ip";
	public static final String SSID = "mac";
	public static final String SSIDADDR = "ssid";
	private String ip;
	private String ssid;
	private String ssidaddr;
	private LinearLayout showLAN;

	private ToggleButton lanTgBtn;
	private Button userSetBtn;
	private ListView wirelessList;

	/**
	 * Request codes let onActivityResult tell the password screen's result from the user-settings
	 * screen's.
	 */
	private final int NETREQ_COD = 101;
	private final int USERSETTING_COD = 102;

	private NetsAdapter netsAdapter = null; // WIFI列表的适配器

	// 设备连接wifi
	private NetworkDao netWorkDao;
	/**
	 * One list instance goes to NetworkDao in onCreate and to NetsAdapter, so rows filled in by
	 * the dao show after notifyDataSetChanged without copying.
	 */
	private List<WifiCell> wifiCells;

	private ProgressDialog progressDialog;

	// Handler消息对应的what
	private final int H_WIFI_DATA_RESULT = 200;
	private final int H_DISMISS_PROGRESS_DIALOG = 201;
	/**
	 * Created without a Looper, the handler posts to the thread that builds the activity, so the
	 * public callbacks may run on any thread while dialog and list changes happen here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case H_WIFI_DATA_RESULT:
				if (wifiCells != null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The adapter is built on the first result and reused after that, since it
					// already holds the shared list.
					if (netsAdapter == null) {
						netsAdapter = new NetsAdapter(NetworkActivity.this,
								wifiCells);
						wirelessList.setAdapter(netsAdapter);
					}
					wirelessList.setVisibility(View.VISIBLE);
					netsAdapter.notifyDataSetChanged();
					// The list is resized after each refresh so that every row is visible at full
					// height.
					setListViewHeightBasedOnChildren(wirelessList);
				}
				break;
			case H_DISMISS_PROGRESS_DIALOG:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (buttonView == lanTgBtn) {
				// On: show the LAN panel, connect by ip and scan with the "mac" extra. Off: hide
				// the panel, disconnect and reboot the device.
				if (isChecked) {
					showLAN.setVisibility(View.VISIBLE);
					Manager.instance(NetworkActivity.this).connectCurrentNet(ip);
					searchWiFi(ssid);
				} else {
					showLAN.setVisibility(View.GONE);
					Manager.instance(NetworkActivity.this).disconnectCurrentNet(
							ip);
					reboot();// 重启
				}
			}

		}
	};
	/**
	 * Row tapped last, read again when the password screen returns, so it must still index the
	 * same wifiCells entry.
	 */
	private int selectIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
		Intent intent = getIntent();
		ip = intent.getStringExtra(IP);
		ssid = intent.getStringExtra(SSID);
		ssidaddr = intent.getStringExtra(SSIDADDR);

		showLAN = (LinearLayout) findViewById(R.id.showLAN_setting);
		lanTgBtn = (ToggleButton) findViewById(R.id.lanTgBtn);
		userSetBtn = (Button) findViewById(R.id.user_setting_btn);

		wirelessList = (ListView) findViewById(R.id.wirelessList);

		lanTgBtn.setOnCheckedChangeListener(onCheckedChangeListener);
		userSetBtn.setOnClickListener(this);
		wirelessList.setOnItemClickListener(selectWifiListener);

		findViewById(R.id.network_back).setOnClickListener(this);
		findViewById(R.id.network_search).setOnClickListener(this);
		findViewById(R.id.network_search).setOnClickListener(this);

		// The list must exist before NetworkDao.instance gets it and before setChecked below can
		// start a scan.
		wifiCells = new ArrayList<WifiCell>();
		Device device = new Device();
		device.setIp(ip);
		netWorkDao = NetworkDao.instance(NetworkActivity.this, wifiCells,
				device);

		// 是否开启局域网
		String wifiSSID = getIntent().getStringExtra(SSID);
		WifiManager wifiManager = (WifiManager) NetworkActivity.this
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String currentSSID = wifiInfo.getSSID();
			ConnectivityManager conman = (ConnectivityManager) NetworkActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A quoted name such as "\"Home\"" is cut to Home by dropping the first and last
			// characters.
			if (netinfo.getExtraInfo() != null && netinfo.getExtraInfo().contains("\"")) {
				currentSSID = netinfo.getExtraInfo().substring(1,
						netinfo.getExtraInfo().length() - 1);
			} else {
				currentSSID = netinfo.getExtraInfo();
			}
			// The toggle starts off when the "mac" extra is null, empty or equal to the "ssid"
			// extra, and on otherwise or when Wi-Fi is not enabled. setChecked calls the listener
			// only if this changes the state.
			if ((wifiSSID == null || wifiSSID.equals(""))
					|| wifiSSID.equals(ssidaddr)) {
				lanTgBtn.setChecked(false);
			}else{
				lanTgBtn.setChecked(true);
			}
		} else {
			lanTgBtn.setChecked(true);
		}
	}

	public void wifiDataResult() {
		handler.sendEmptyMessage(H_WIFI_DATA_RESULT);
	}

	/**
	 * Closes the dialog through the handler, then returns the given network name under SSIDADDR
	 * and finishes.
	 */
	public void rebootResult(String ssid) {
		handler.sendEmptyMessage(H_DISMISS_PROGRESS_DIALOG);
		Intent intent = new Intent();
		intent.putExtra(SSIDADDR, ssid);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 搜索wifi
	 */
	private void searchWiFi(String ssid) {
		showProgress("Search...");
		netWorkDao.searchWifiTab(ssid);
	}

	/**
	 * 重启
	 */
	private void reboot() {
		showProgress("Restart device...");
		netWorkDao.reboot();
	}

	private OnItemClickListener selectWifiListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			selectIndex = position;
			chosenWifiSSID = wifiCells.get(position).getSsid();
			// When getIsLock is true, only a confirmation is shown and the index is sent without a
			// password. Otherwise the password screen opens.
			if (wifiCells.get(position).getIsLock()) {
				showConnectDialog(position);
			} else {
				setPassword();
			}
		}
	};
	String chosenWifiSSID = null;

	/**
	 * 无密码(对话框)
	 */
	private void showConnectDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you connect to this WIFI")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showProgress("Connectting...");// 显示连接进度
						netWorkDao.sendNoPassword(position);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 设置密码界面
	 */
	private void setPassword() {
		Intent intent = new Intent(NetworkActivity.this,
				WifiPasswordActivity.class);
		startActivityForResult(intent, NETREQ_COD);
	}

	/**
	 * 调用返回数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NETREQ_COD && resultCode == RESULT_OK) {
			// The password comes back under the key "sssidPw" and is sent with the row index saved
			// at tap time.
			showProgress("Connectting...");// 显示连接进度
			String wifiConnectpwd = data.getStringExtra("sssidPw");
			netWorkDao.sendHavePassword(selectIndex, wifiConnectpwd);
		}
		if (requestCode == USERSETTING_COD && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra(SSIDADDR, ssid);// the lamp's network did not change
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 显示进度对话框
	 */
	private void showProgress(String tips) {
		// The field always holds the newest dialog, which is the one the handler and the back
		// button dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(tips);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public void onClick(View v) {

		// While a dialog shows, back only closes it, and a second press finishes the activity.
		if (v.getId() == R.id.network_back) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.user_setting_btn) {// 用户设置

			Intent intent = new Intent(NetworkActivity.this,
					UserSettingActivity.class);
			Device d = new Device();
			// The user-settings screen gets this row's lamp (the ip extra) and the lamp's AP name.
			d.setIp(ip);
			d.setName(ssidaddr);
			intent.putExtra(UserSettingActivity.DEVICE, d);
			startActivityForResult(intent, USERSETTING_COD);
		} else if (v.getId() == R.id.network_search) {// 重新搜索
			// A rescan uses the "ssid" extra, while the toggle scans with the "mac" extra.
			searchWiFi(ssidaddr);
		}
	}

	/**
	 * Listview动态适应组件高度
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		NetsAdapter listAdapter = (NetsAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 50 px with 2 px dividers give 150 + 2 × 2 + 20 = 174. With no rows
		// the result is 20 minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 20;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
