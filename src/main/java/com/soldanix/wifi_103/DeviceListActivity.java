/*
 * Finds lamp modules on the local network over UDP port 48899, lists them, and opens the control
 * screen that matches the tapped lamp's type. searchRunnable and queryLinkRunnable send commands
 * on background threads. receiveListener sorts each reply by its text and posts the result to
 * handler, which updates deviceListView on the UI thread. A tap calls select, which connects
 * Manager to port 8899 through ConnectThread, queries scenes and DIY data once ModeDecider
 * reports, and lets startHandler open the RGB, CT or DIM screen. Driver, network and photo choices
 * come back through onActivityResult or the photo callbacks and are stored per MAC with UtilCache.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.soldanix.bean.DeviceInfo;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.DeviceCache;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.socket.UDPManager;
import com.soldanix.util.ConnectionChangeReceiver;
import com.soldanix.util.UtilCache;
import com.soldanix.view.DeviceListView;
import com.soldanix.view.RingPlate;
import com.testin.agent.TestinAgent;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceListActivity extends PhotoSelectActivity {

    private DeviceListView deviceListView;
    private UDPManager udpManager;
    private Manager manager;
    private ModeDecider modeDecider;
    private String action;
    /**
     * Request codes that onActivityResult uses to tell the driver picker's result from the network
     * screen's result.
     */
    private final int REQUEST_DRIVER = 100;
    private final int REQUEST_RETURN = 101;
    /**
     * MAC of the lamp last acted on, set by a tap and by the driver, delete and camera buttons. It
     * names the photo file, picks the row whose type changes, and is kept across recreation by
     * onSaveInstanceState.
     */
    private String curMac;
    /**
     * Row of the last tap. startHandler reads it up to 7.1 s later, so the row must still hold the
     * same lamp by then.
     */
    private int curIndex;
    /**
     * Phone's Wi-Fi extra info, read once in onCreate and copied into every DeviceInfo. It may
     * carry surrounding quotes, which onNetClick strips.
     */
    private String wifiSSID;
    /**
     * Does the socket work off the UI thread. Sending QuitAt first means an "AT+Q\n" reply makes
     * receiveListener follow up with connectWiFi.
     */
    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                udpManager = UDPManager.getInstance(DeviceListActivity.this, 48899);
                udpManager.setUdpReceiveListener(receiveListener);
                udpManager.startUdpReceive();
                udpManager.QuitAt();

                udpManager.cmdForWifi();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same listener setup as searchRunnable, but asks each module for its link state instead of
     * starting discovery.
     */
    private Runnable queryLinkRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                udpManager = UDPManager.getInstance(DeviceListActivity.this, 48899);
                udpManager.setUdpReceiveListener(receiveListener);
                udpManager.startUdpReceive();

                udpManager.queryLink();
            } catch (SocketException e) {
                e.printStackTrace();

            }
        }
    };
    private final String ipAtFront = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}(.+?)";
    /**
     * Matches replies that start with "+ok=11", then a mode token, then three comma-separated
     * fields. The field after the first comma is taken as the SSID the module reports.
     */
    private final String ssidRegex = "((\\+ok=11)(BG||B||G||BGN||N)){1}(.+?),(.+?),(.+?)";
    /**
     * Matches "+ok=" plus an alphanumeric name plus a MAC of six upper-case hex pairs in
     * parentheses. Lower-case hex or other name characters make the match fail.
     */
    private final String connectSsidRegex = "(\\+ok=[A-Za-z0-9]+)[(][A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}:[A-F0-9]{2}[)]";
    /**
     * Lets only the first "+ok" reply of a search send cmdForWifi and queryAP. The Search button
     * sets it back to false.
     */
    private boolean isSendAP = false;
    /**
     * Counts discovery replies since the last search, reset by the Search button.
     */
    private int countDevices = 0;
    /**
     * Runs on the UDP receive thread. Every UI change is handed to handler as message 0 (new
     * device), 1 (module on an AP) or 3 (SSID of the module's link). The branches are tried in
     * order, so a reply is handled by the first pattern it fits.
     */
    private DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {

        @Override
        public void afterReceive(InetAddress address, String reply) throws InterruptedException {
            if ("AT+Q\n".equals(reply)) {// 设备退出at模式成功

                // Short pause between the module's reply and the next command sent to it.
                Thread.sleep(30);
                udpManager.connectWiFi();
            } else if (Pattern.matches(ipAtFront, reply)) {
                Thread.sleep(30);
                String mac = reply.split(",")[1];// 获取设备的mac地址
                deviceListView.setDeviceIp(mac, address.getHostAddress());
                address.getHostName();
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.ip = address.getHostAddress();
                deviceInfo.mac = mac;
                deviceInfo.wifiSSID = wifiSSID;

                // Photo path saved for this MAC by onCameraResult or onPhotoResult, so a lamp
                // keeps its picture across searches.
                deviceInfo.img = UtilCache.get(DeviceListActivity.this, "shareCache", mac);
                // Reads back the code written by saveDeviceTypes: "1" gives CT, "2" gives DIM, and
                // "0", a missing entry or any other value gives RGB.
                String type = UtilCache.get(DeviceListActivity.this, "wifi103Conf", mac);
                if ("1".equals(type)) {
                    deviceInfo.type = DeviceType.CT;
                } else if ("2".equals(type)) {
                    deviceInfo.type = DeviceType.DIM;
                } else {
                    deviceInfo.type = DeviceType.RGB;
                }

                handler.obtainMessage(0, deviceInfo).sendToTarget();
                countDevices += 1;
            } else if (Pattern.matches(ssidRegex,reply.trim())&&!TextUtils
                    .isEmpty(address.getHostAddress())) {// 模块连接上AP
                // Element 1 of the comma split is the SSID that message 1 shows beside the
                // sender's address.
                String[] deviceData = reply.split(",");
                String[] msg = new String[] {address.getHostAddress(), deviceData[1]};
                handler.obtainMessage(1, msg).sendToTarget();
            } else if (Pattern.matches(connectSsidRegex,reply.trim())) {// 模块上报已连接的ssid

                Log.i("","");
                // Drops the four characters of "+ok=" and keeps the text up to the parenthesis.
                // Example: "+ok=Home(AA:BB:CC:DD:EE:FF)" gives "Home".
                String wifiSsid = reply.substring(4,reply.indexOf("("));
                Map<String,String> resultMap = new HashMap<String, String>();
                try {
                    resultMap.put("ip",address.getHostAddress());
                    resultMap.put("wifiSsid",wifiSsid);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Message 3 carries the sender's IP and the SSID, and the UI thread matches them
                // to a row.
                handler.obtainMessage(3, resultMap).sendToTarget();
            } else if ("+ok".equals(reply)&&!isSendAP) {// 设备进入at模式

                udpManager.cmdForWifi();
                udpManager.queryAP();//查询模块连接的ssid
                isSendAP = true;
            }
        }
    };
    /**
     * Created on the main thread as a field, so handleMessage runs on the UI thread. Every
     * message, whatever its code, ends by dismissing progressDialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                deviceListView.addDevice((DeviceInfo) msg.obj);
            } else if (msg.what == 1) {
                // info[0] is the module's IP and info[1] the SSID parsed in receiveListener.
                String[] info = (String[]) msg.obj;
                deviceListView.setSSID(info[0], info[1]);
                new Thread(queryLinkRunnable).start();

                try {
                    udpManager = UDPManager.getInstance(DeviceListActivity.this, 48899);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                udpManager.setUdpReceiveListener(receiveListener);
                udpManager.startUdpReceive();

                udpManager.QuitAt();//关掉at模式

                udpManager.queryLink();
            } else if (msg.what == 2) {
                // Message 2 comes from updateDeviceInfo after the network screen returns. It
                // applies the returned SSID to the row saved in posi by onNetClick.
                deviceListView.setWifiSSID(deviceListView.getData().get(posi).getIp(), (String) msg.obj);
            }else if(msg.what ==  3){
                deviceListView.getData();
                Map<String,String> resultMap = (HashMap<String,String>)msg.obj;
                // Every listed device whose IP equals the reporting address gets the SSID. Rows
                // with other IPs are left alone.
                for(DeviceInfo info:deviceListView.getData()){
                    if(info.getIp().equals(resultMap.get("ip"))){
                        deviceListView.setWifiSSID(info.getIp(),resultMap.get("wifiSsid"));
                    }
                }
            }
            progressDialog.dismiss();
        }
    };

    /**
     * Connects and only then starts the mode decider, off the UI thread, so decideListener's
     * queries go out after connect has returned.
     */
    private class ConnectThread extends Thread {
        private String address;
        private int port;

        public ConnectThread(String address, int port) {
            this.address = address;
            this.port = port;
        }

        @Override
        public void run() {
            super.run();
            manager.connect(address, port);
            modeDecider.start();
        }
    }

    /**
     * Return value of setDeviceType from the driver picker. It is read and cleared by the next
     * select.
     */
    private boolean needSendColor;
    /**
     * MACs whose control screen has been opened. The Search button clears it.
     */
    private Map<String, Boolean> inMap;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.deviceList_del) {
                showDel();
            } else if (view.getId() == R.id.deviceList_search) {
                // Resets the list and all per-search state before starting a new discovery thread.
                // The dialog stays up until handler gets its first message.
                progressDialog.show();
                deviceListView.clear();
                inMap.clear();
                isSendAP = false;//下次点search时重新查询AP
                deviceListView.setDel(false);
                countDevices = 0;
                new Thread(searchRunnable).start();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curIndex = position;
            // 8899 is the control port. The UDP search port is 48899. select compares the tapped
            // MAC with the one whose driver was changed, so curMac follows the tap afterwards.
            select(deviceListView.getData().get(position).ip, 8899, deviceListView.getData().get(position).mac,
                    deviceListView.getData().get(position).type);
            curMac = deviceListView.getData().get(position).mac;
        }
    };

    private SharedPreferences share;
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        // Registers the connectivity receiver, which onDestroy unregisters, so the pair spans the
        // whole activity lifetime.
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", null);

        registerReceiver();
        inMap = new HashMap<String, Boolean>();

        // Built before the first search starts, because handler dismisses it on every message.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("waiting...");

        deviceListView = (DeviceListView) findViewById(R.id.deviceList_list);
        deviceListView.setOnItemClickListener(itemClickListener);
        deviceListView.setOnItemBtnClickListener(deviceBtnClickListener);

        TextView versionText = (TextView) findViewById(R.id.deviceList_version);
        PackageManager packageManager = getPackageManager();
        packageManager.getApplicationLabel(getApplicationInfo());
        try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 1);
            versionText.setText("Version: " + getString(R.string.app_name) + "  " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.deviceList_del).setOnClickListener(clickListener);
        findViewById(R.id.deviceList_search).setOnClickListener(clickListener);
        // The SSID comes from the Wi-Fi network's extra info at creation time and is not refreshed
        // by a later search.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiSSID = wifiNetworkInfo.getExtraInfo();

        // The first search runs at once, under the same dialog the Search button uses.
        progressDialog.show();
        new Thread(searchRunnable).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the Manager socket each time the list comes back to the front, so a lamp stays
        // connected only until select connects again.
        manager = Manager.instance(getApplication());
        manager.closeSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves driver types whenever the activity leaves the foreground, so the next discovery
        // reads them back.
        saveDeviceTypes();
    }

    /**
     * Maps each listed MAC to "0" for RGB, "1" for CT or "2" for DIM, the codes receiveListener
     * decodes. An empty list saves an empty map.
     */
    private void saveDeviceTypes() {
        Map<String, String> map = new HashMap<String, String>();
        for (DeviceInfo info : deviceListView.getData()) {
            String type = "0";
            switch (info.type) {
                case RGB:
                    type = "0";
                    break;
                case CT:
                    type = "1";
                    break;
                case DIM:
                    type = "2";
                    break;

                default:
                    break;
            }
            map.put(info.mac, type);
        }
        UtilCache.save(this, "wifi103Conf", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void saveDevice() {
        share = getApplicationContext().getSharedPreferences("applicationConf", Context.MODE_PRIVATE);
        edit = share.edit();
    }

    private void showDel() {
        deviceListView.setDel(!deviceListView.isDel());
    }

    /**
     * Resets isDone and stops the previous Manager session before reusing it. Reply listeners are
     * registered before ConnectThread starts, and the screen opens either when DiyCache reports
     * completion or after the 7100 ms timeout, whichever comes first.
     */
    private void select(final String address, final int port, final String mac, DeviceType type) {
        isDone = false;
        progressDialog.show();
        Manager.instance(getApplication()).stop();

        manager = Manager.instance(getApplication());
        // Runs only for the lamp whose driver type was just changed, when setDeviceType returned
        // true, and only on the select that follows. It sends that type's default at full
        // brightness 255.
        if (mac.equals(curMac) && needSendColor) {
            Light light = new Light();
            switch (type) {
                case RGB:
                    light = new Light().initRGBLight(0xffffffff);
                    break;
                case CT:
                    light = new Light().initCTLight(255, 0);
                    break;
                case DIM:
                    light = new Light().initDimLight(255);
                    break;
                default:
                    break;
            }
            light.setBright(255);
            manager.sendLight(light, true, true);
        }
        // Cleared whether or not the default was sent, so a later tap on the same lamp does not
        // send it again.
        needSendColor = false;
        // A new decider on every select, wired to decideListener, which sends the scene and DIY
        // queries.
        modeDecider = new ModeDecider(DeviceListActivity.this);
        modeDecider.setOnModeDecideListener(decideListener);
        HeartBeatSender.instance(manager).start();
        manager.setSend(true);
        Manager manager = Manager.instance(getApplication());
        // Replies with code 137 go to Cache and replies with code 138 go to DiyCache. DiyCache's
        // done callback then drives startHandler.
        manager.addOnCmdBackListener(137, Cache.instance(getApplication()));
        DiyCache.instance(getApplication()).setOnDiyDoneListener(diyDoneListener);
        manager.addOnCmdBackListener(138, DiyCache.instance(getApplication()));
        new ConnectThread(address, port).start();
        // Timeout for when the DIY replies never finish. It dismisses the dialog and opens the
        // screen anyway. A timeout left from an earlier select is dropped first.
        startHandler.removeMessages(0);
        startHandler.sendEmptyMessageDelayed(0, 7100);
    }

    /**
     * Makes startHandler act once per select, because both onDiyDone and the timeout post message
     * 0 to it.
     */
    private boolean isDone;
    private ProgressDialog progressDialog;

    /**
     * Both the DIY-done callback and the select timeout end here. The first to arrive dismisses
     * the dialog and opens the screen, and the second finds isDone already true.
     */
    private Handler startHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            progressDialog.dismiss();
            if (!isDone) {// 防止连续执行
                isDone = true;
                // The type comes from the row tapped in select. getCurrentDevice after
                // setCurrentDriver decides the screen, and any value other than RGB or CT opens
                // DIMActivity.
                DeviceType type = deviceListView.getData().get(curIndex).type;
                manager.setCurrentDriver(type);
                DeviceType device = manager.getCurrentDevice();
                DeviceCache.getInstance().setDeviceType(curIndex, device);
                Intent i;
                if (device == DeviceType.RGB) {
                    i = new Intent(DeviceListActivity.this, RGBTabActivity.class);
                } else if (device == DeviceType.CT) {
                    i = new Intent(DeviceListActivity.this, CTActivity.class);
                } else {
                    i = new Intent(DeviceListActivity.this, DIMActivity.class);
                }
                // Only CT and DIM screens use a RingPlate touch radius, taken from Manager.
                if (manager.getCurrentDevice() == DeviceType.CT || manager.getCurrentDevice() == DeviceType.DIM) {
                    RingPlate.setTouchRadius(manager.getRadius(DeviceListActivity.this));
                }
                startActivity(i);
                inMap.put(deviceListView.getData().get(curIndex).mac, true);
                // The mode broadcast goes out 500 ms after the new screen is started.
                sendBroadcastHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Sends the action reported by ModeDecider. If none was reported, it falls back to the ring
     * action.
     */
    private Handler sendBroadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (TextUtils.isEmpty(action))
                action = "com.soldanix.ltech.rgb.ring";
            sendBroadcast(new Intent(action));
        }
    };

    /**
     * Stores the decided action for sendBroadcastHandler, then queries scenes 0–8 (9 queries) and
     * DIY modes 33–40. With five entries per mode, that is 40 DIY queries.
     */
    private ModeDecider.OnModeDecideListener decideListener = new ModeDecider.OnModeDecideListener() {

        @Override
        public void modeDecided(String action) {
            DeviceListActivity.this.action = action;
            for (int i = 0; i < 9; i++) {
                manager.queryScene(i);
            }
            for (int i = 0; i < 8; i++) {
                queryDiy(i + 33);
            }
        }
    };

    private DiyCache.OnDiyDoneListener diyDoneListener = new DiyCache.OnDiyDoneListener() {

        @Override
        public void onDiyDone() {
            // Opens the screen right away instead of waiting for the 7100 ms timeout. isDone keeps
            // it from opening twice.
            startHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Asks for entries 0–4 of one DIY mode, so each call sends five queries.
     */
    private void queryDiy(int mode) {
        for (int i = 0; i < 5; i++) {
            manager.queryDIY(i, mode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps curMac across recreation, so a camera or album result arriving after a restart is
        // still stored under the right lamp.
        outState.putString("mac", curMac);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        curMac = savedInstanceState.getString("mac");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Row of the last network-button tap, read by handler message 2. It is -1 until the first tap.
     */
    private int posi = -1;
    private DeviceListView.OnItemBtnClickListener deviceBtnClickListener = new DeviceListView.OnItemBtnClickListener() {

        @Override
        public void onNetClick(int position) {
            posi = position;
            Intent intent = new Intent(DeviceListActivity.this, NetworkActivity.class);
            intent.putExtra("ip", deviceListView.getData().get(position).ip);
            // The "mac" extra carries the phone's Wi-Fi name. If it has any quote, the first and
            // last characters are dropped, so "\"Home\"" becomes "Home".
            intent.putExtra("mac",
                    deviceListView.getData().get(position).wifiSSID.contains("\"")
                            ? deviceListView.getData().get(position).wifiSSID.substring(1,
                            deviceListView.getData().get(position).wifiSSID.length() - 1)
                            : deviceListView.getData().get(position).wifiSSID);
            intent.putExtra("ssid", deviceListView.getData().get(position).ssid);
            startActivityForResult(intent, REQUEST_RETURN);
        }

        @Override
        public void onDriverClick(int position) {
            curMac = deviceListView.getData().get(position).mac;
            // The driver picker reads the current type from this static field, so it must be set
            // before the activity starts.
            DriverSelectActivity.device = deviceListView.getData().get(position).type;
            startActivityForResult(new Intent(DeviceListActivity.this, DriverSelectActivity.class), REQUEST_DRIVER);
        }

        @Override
        public void onDelClick(int position) {
            curMac = deviceListView.getData().get(position).mac;
            // Removes only the row. Its saved type and photo stay keyed by MAC in UtilCache.
            deviceListView.removeItem(position);
        }

        @Override
        public void onCameraClick(int position) {
            curMac = deviceListView.getData().get(position).mac;
            // Item 0 takes a photo and item 1 picks one from the album, and selectClickListener
            // uses these indexes.
            new AlertDialog.Builder(DeviceListActivity.this).setItems(new String[] {"拍照", "相册"}, selectClickListener)
                    .create().show();
        }
    };

    private DialogInterface.OnClickListener selectClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                // The photo file is named by the lamp's MAC under the wifi104 folder of external
                // storage.
                selectFromCamera(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wifi104/" + curMac
                        + ".png");
            } else {
                selectFromPhoto();
            }
        }
    };

    @Override
    protected void onCameraResult(String file) {
        super.onCameraResult(file);
        deviceListView.setImg(curMac, file);
        Map<String, String> params = new HashMap<String, String>();
        params.put(curMac, file);
        UtilCache.save(this, "shareCache", params);
    }

    @Override
    protected void onPhotoResult(String file) {
        super.onPhotoResult(file);
        deviceListView.setImg(curMac, file);
        Map<String, String> params = new HashMap<String, String>();
        params.put(curMac, file);
        UtilCache.save(this, "shareCache", params);
    }

    private String wifiSsid = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so neither the SSID nor the driver type
        // changes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_RETURN) {
                wifiSsid = data.getStringExtra("ssid");
                updateDeviceInfo();
            }
            if (requestCode == REQUEST_DRIVER) {
                // Codes match saveDeviceTypes: 0 RGB, 1 CT, 2 DIM. A missing extra reads as 0, and
                // any other code leaves RGB.
                int i = data.getIntExtra("type", 0);
                DeviceType deviceType = DeviceType.RGB;
                if (i == 0) {
                    deviceType = DeviceType.RGB;
                } else if (i == 1) {
                    deviceType = DeviceType.CT;
                } else if (i == 2) {
                    deviceType = DeviceType.DIM;
                }
                needSendColor = deviceListView.setDeviceType(curMac, deviceType);
                saveDeviceTypes();// kept now, so a Search at once reads the choice back
            }
        }
    }

    /**
     * Posts message 2, so the new SSID is applied to row posi on the UI thread.
     */
    private void updateDeviceInfo() {
        handler.obtainMessage(2, wifiSsid).sendToTarget();
    }

    /**
     * Created in registerReceiver during onCreate and removed with the same reference in
     * onDestroy.
     */
    ConnectionChangeReceiver myReceiver;

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(myReceiver);
    }

}
