/*
 * A single shared controller for a networked light. It keeps the session state: the selected
 * device type, the working lights and the open/play flags. It turns user actions into Cmd frames
 * sent through SocketManager, stores scenes through SqliteManager, stores raw frame bytes through
 * SqliteUtil, and keeps settings in SharedPreferences. Each outgoing frame is built the same way:
 * create a Cmd, set its frame type, set the device code from the current type, fill the data units
 * with initRGB, initCT or initDim, then send getCmd(). Callers must obtain the object through
 * instance(context); stop() drops it so the next call builds a fresh one.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.bean.Style;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.sqliteUtil.SqliteUtil;
import com.soldanix.util.Constant;
import com.soldanix.util.UtilBitmap;
import com.soldanix.wifi_103.SaveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Manager {

    /**
     * The lazily created shared instance. instance() fills it and stop() clears it.
     */
    private static Manager manager;

    private SocketManager socketManager;

    private SqliteManager sqliteManager;


    private Light ringLight;

    private Light diyLight;
    private Light saveLight;

    private DeviceType device;

    /**
     * Callers hold the open/play state here. sendLight and turnOutScene take their own open/play
     * arguments and do not read these fields.
     */
    private boolean isOpen, isPlay, isSaved;

    private String path;

    private final boolean isDebug = true;

    private boolean isFromEdit, isCamera;

    /**
     * Stays -1 until a scene is chosen. setSceneIndex stores its value unchanged, while
     * turnOutScene stores the slot number, which is the 0-based index plus one.
     */
    private int sceneIndex = -1;

    /**
     * Starts as a white RGB light, so getTempLight has a value before anything calls setTempLight.
     */
    private Light tempLight = new Light().initRGBLight(Color.WHITE);
    private List<Light> sceneLights;

    private List<Light> diyLights;

    /**
     * Starts true, so sendLight drops every frame until setWaiting(false) is called.
     */
    private boolean isWaiting = true;

    private SqliteUtil sqliteUtil;

    /**
     * The preferences file and key read once in the constructor to pick the device type. The
     * stored int is compared with RING_RGB, RING_CT or RING_DIM.
     */
    public static final String RING_CONFIG = "conf";
    public static final String RING_STYLE = "ringStyle";
    public static final int RING_RGB = 0;
    public static final int RING_CT = 1;
    public static final int RING_DIM = 2;
    private int exitCount;
    private Light styleLight;
    /**
     * Set only when external storage is mounted. It is the base folder for scene images.
     */
    private String sdPath;

    private Manager(Context context) {
        socketManager = SocketManager.instance();
        sqliteManager = SqliteManager.instance(context);
        sqliteUtil = new SqliteUtil(context);
        // getConfigInt returns 0 when the key is absent, and 0 equals RING_RGB. So an unset value
        // gives RGB, 1 gives CT, 2 gives DIM, and any other number also falls back to RGB.
        int ring = getConfigInt(context, RING_CONFIG, RING_STYLE);
        if (ring == RING_CT) device = DeviceType.CT;
        else if (ring == RING_DIM) device = DeviceType.DIM;
        else device = DeviceType.RGB;
        // Reads the storage path only when the state string equals MEDIA_MOUNTED. Otherwise sdPath
        // stays null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdPath = Environment.getExternalStorageDirectory().getPath();
        }
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void save(String key, byte[] value) {
        sqliteUtil.insert(key, value);
    }

    public void save(String key, List<byte[]> value) {
        sqliteUtil.insert(key, value);
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public byte[] query(String key) {
        return sqliteUtil.queryByte(key);
    }

    public List<byte[]> queryByteList(String key) {
        return sqliteUtil.queryByteList(key);
    }

    public boolean isWifiOK(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public boolean openWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.setWifiEnabled(true);
    }

    public List<ScanResult> getWifiResults(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getScanResults();
    }

    public WifiInfo getConnectedInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * DIM 调光
     * CT 调温
     * RGB 彩色
     */
    public void setCurrentDriver(DeviceType driver) {
        this.device = driver;
    }

    /**
     * If the type is null, it sets the field to RGB and returns RGB, so later calls return the
     * same value.
     */
    public DeviceType getCurrentDevice() {
        if (device == null) {
            setCurrentDriver(DeviceType.RGB);
            return DeviceType.RGB;
        }
        return device;
    }


    public void setTempLight(Light light) {
        tempLight = light;
    }

    public Light getTempLight() {
        return tempLight;
    }

    public void setFromEdit(boolean fromEdit) {
        isFromEdit = fromEdit;
    }

    public boolean isFromEdit() {
        return isFromEdit;
    }

    public void goSaveLight(Context context, Light light) {
        Intent i = new Intent(context, SaveActivity.class);
        i.putExtra(SaveActivity.LIGHT_SAVE, light);
        context.startActivity(i);
    }

    /**
     * Works as a one-shot handoff. The light comes back only while isSaved is true, the flag is
     * cleared on the way out, and a second call returns null until isSaved is set again.
     */
    public Light getSaveLight() {
        if (isSaved) {
            isSaved = false;
            return saveLight;
        }
        return null;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setSceneIndex(int sceneIndex) {
        this.sceneIndex = sceneIndex;
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public void setRingLight(Light light) {
        this.ringLight = light;
    }

    public Light getRingLight() {
        return ringLight;
    }

    public void setStyleLight(Light light) {
        this.styleLight = light;
    }

    public Light getStyleLight() {
        return styleLight;
    }

    public void setDIYLight(Light light) {
        this.diyLight = light;
    }

    public Light getDIYLight() {
        return diyLight;
    }


    /**
     * Builds labels that are 1-based and prefixed. For example, the first entry of MODE_NAMES
     * becomes "M1." followed by that name.
     */
    public List<String> getModes() {
        List<String> modes = new ArrayList<String>();
        String[] names = Constant.MODE_NAMES;
        for (int i = 0, count = names.length; i < count; i++) {
            String name = "M" + (i + 1) + "." + names[i];
            modes.add(name);
        }
        return modes;
    }

    /**
     * Makes SPEED_COUNT entries tagged "S", numbered 1 to SPEED_COUNT inclusive. getBrts does the
     * same with "B" and BRT_COUNT.
     */
    public List<Style> getSpeeds() {
        List<Style> speeds = new ArrayList<Style>();
        for (int i = 1; i <= Constant.SPEED_COUNT; i++) {
            Style speed = new Style("S", i);
            speeds.add(speed);
        }
        return speeds;
    }

    public List<Style> getBrts() {
        List<Style> brts = new ArrayList<Style>();
        for (int i = 1; i <= Constant.BRT_COUNT; i++) {
            Style brt = new Style("B", i);
            brts.add(brt);
        }
        return brts;
    }


    public void setIp(Context context, String ip) {
        setConfig(context, "ltech", "ip", ip);
    }

    /**
     * getConfig returns "" for a missing key, so an unset or empty value falls back to
     * Constant.DEFAULT_IP. getPort works the same way with DEFAULT_PORT.
     */
    public String getIp(Context context) {
        String ip = getConfig(context, "ltech", "ip");
        if (ip == null || TextUtils.isEmpty(ip))
            return Constant.DEFAULT_IP;
        return ip;
    }

    public void setPort(Context context, String port) {
        setConfig(context, "ltech", "port", port);
    }

    public String getPort(Context context) {
        String port = getConfig(context, "ltech", "port");
        if (port == null || TextUtils.isEmpty(port))
            return Constant.DEFAULT_PORT;
        return port;
    }

    /**
     * commit() writes synchronously before returning, so a get right after it sees the new value.
     */
    public void setConfig(Context context, String config, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setConfig(Context context, String config, String key, int value) {
        SharedPreferences pre = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * All entries go into one editor, so they are written together in a single commit.
     */
    public void setConfigs(Context context, String config, Map<String, String> values) {
        SharedPreferences pre = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        for (String key : values.keySet())
            editor.putString(key, values.get(key));
        editor.commit();
    }

    public String getConfig(Context context, String name, String key) {
        SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pre.getString(key, "");
    }

    /**
     * Returns 0 when the key is missing. The constructor's device choice and getRadius both rely
     * on this default.
     */
    public int getConfigInt(Context context, String name, String key) {
        SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pre.getInt(key, 0);
    }


    public DeviceType connectDevice() {
        return DeviceType.RGB;
    }


    /**
     * Loads the RGB scenes from the database once and caches them. Passing null to setSceneLights
     * forces a reload on the next call. getCTLights, by contrast, goes to the database on every
     * call.
     */
    public List<Light> getSceneLights() {
        if (sceneLights == null) sceneLights = sqliteManager.getRGBLights();
        return sceneLights;
    }

    public void setSceneLights(List<Light> sceneLights) {
        this.sceneLights = sceneLights;
    }

    public List<Light> getCTLights() {
        return sqliteManager.getCTLights();
    }

    public void setDiyLights(List<Light> lights) {
        diyLights = lights;
    }

    /**
     * An empty or null cache is rebuilt from the eight database entries with ids MODE_DIY_MIN
     * through MODE_DIY_MIN+7, in that order. Any non-empty list passed to setDiyLights is returned
     * as is.
     */
    public List<Light> getDiyLights() {
        //进入第一次为空，第二次以后则不为空
        if (diyLights == null || diyLights.size() <= 0) {
            diyLights = new ArrayList<Light>();
            for (int i = 0; i < 8; i++) {
                Light l = sqliteManager.getDiyLight(i + Constant.MODE_DIY_MIN);
                diyLights.add(l);
            }
            return diyLights;
        } else return diyLights;
    }


    public void connect(String ip, int port) {
        socketManager.connect(ip, port);
    }

    public void closeSocket() {
        socketManager.close();
    }

    /**
     * **********************终端操作*********************************
     **/


    public void queryCurrentMode() {
        // Frame type 8 is sent without setting a device code. Cmd.resetAddress() runs before
        // getCmd() builds the bytes.
        Cmd cmd = new Cmd();
        Cmd.resetAddress();
        cmd.setFrameType(8);
        socketManager.send(cmd.getCmd());
    }

    public void setWaiting(boolean isWaiting) {
        this.isWaiting = isWaiting;
    }

    /***
     * 直接点击颜色发送
     ***/
    public void sendLight(Light light, boolean isOpen, boolean isPlay) {
        // Drops the frame while isWaiting is true, which is the starting state.
        if (isWaiting) return;
        Cmd cmd = new Cmd();
        cmd.setFrameType(1);
        // The device code and the data layout below both follow the current device field, so
        // changing the device type changes how the same light is encoded.
        initCmdDevice(cmd);
        // Slot 0 and frame type 1 mark a direct send, as opposed to the numbered slots used by
        // save and turn-out frames.
        int play = getIsOpenIsPlay(isOpen, isPlay);
        switch (device) {
            case RGB:
                initRGB(light, 0, play, cmd);
                break;
            case CT:
                initCT(light, 0, play, cmd);
                break;
            case DIM:
                initDim(light, 0, play, cmd);
                break;
        }
        socketManager.send(cmd.getCmd());
    }

    /***
     * 下发编辑的场景到指定index
     **/
    public void saveRGBLight(Light light, int index) {
        new Cmd().setDevice(0x03);
        // Turns the 0-based index into slot index+1. It writes the database first, then sends, so
        // the stored scene exists even if the socket send does nothing.
        Cmd cmd = saveRGB(light, index);
        sqliteManager.saveRGBScene(index, light);
        socketManager.send(cmd.getCmd());
    }

    public void saveDiy(Light light) {
        sqliteManager.saveDIYLight(light);
    }

    public void saveCTLight(Light light, int index) {
        new Cmd().setDevice(0x02);
        Cmd cmd = saveCT(light, index);
        sqliteManager.saveCTScene(index, light);
        socketManager.send(cmd.getCmd());
    }

    /**
     * Writes to the database only, with no frame sent. The table is chosen by the current device
     * type.
     */
    public void saveScene(Light light, int index) {
        switch (device) {
            case RGB:
                sqliteManager.saveRGBScene(index, light);
                break;
            case CT:
                sqliteManager.saveCTScene(index, light);
                break;
            case DIM:
                sqliteManager.saveDIMScene(index, light);
                break;
        }
    }

    private Cmd saveRGB(Light light, int index) {
        Cmd cmd = new Cmd();
        cmd.setFrameType(3);
        cmd.setDevice(0x03);
        // Save frames always use play code 1, which getIsOpenIsPlay also returns for open and
        // playing.
        initRGB(light, index + 1, 1, cmd);
        return cmd;
    }


    private Cmd saveCT(Light light, int index) {
        Cmd cmd = new Cmd();
        cmd.setFrameType(3);
        cmd.setDevice(0x02);
        initCT(light, index + 1, 1, cmd);
        return cmd;
    }

    public void turnOutScene(int index, Light light, boolean isOpen, boolean isPlay) {
        //调出场景
        Cmd command = new Cmd();
        command.setFrameType(2);
        initCmdDevice(command);
        // Slot numbers on the wire are 1-based, so index 0 is sent as slot 1.
        initLightData(light, index + 1, isOpen, isPlay, command);
        socketManager.send(command.getCmd());
        // Records the 1-based slot just sent, for example 3 after turnOutScene(2, ...).
        sceneIndex = index + 1;
    }

    private void initLightData(Light light, int index, boolean isOpen, boolean isPlay, Cmd cmd) {
        switch (device) {
            case RGB:
                initRGB(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
                break;
            case CT:
                initCT(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
                break;
            case DIM:
                initDim(light, index, getIsOpenIsPlay(isOpen, isPlay), cmd);
                break;
        }
    }

    /**
     * Fills two layouts. Units 4 to 6 hold play code, slot and brightness in both; they differ in
     * unit 0 and in units 1 to 3 or unit 7.
     */
    private void initRGB(Light light, int index, int play, Cmd cmd) {
        if (light.isDynamic()) {
            // Dynamic layout: unit 0 is the mode number and unit 7 is speed+1, so speed 0 goes out
            // as 1. Units 1 to 3 are left unset.
            cmd.setDataUnit(0, (byte) light.getMode());
            cmd.setDataUnit(4, (byte) play);
            cmd.setDataUnit(5, (byte) index);
            cmd.setDataUnit(6, (byte) light.getBright());
            cmd.setDataUnit(7, (byte) (light.getSpeed() + 1));
        } else {
            int color = light.getColor();
            // Static layout: unit 0 is the marker 0xfe, followed by the red, green and blue
            // channels. For example, color 0xFFFF8000 gives red 255, green 128, blue 0, which
            // become the bytes -1, -128 and 0 after the casts.
            cmd.setDataUnit(0, (byte) 0xfe);
            cmd.setDataUnit(1, (byte) Color.red(color));
            cmd.setDataUnit(2, (byte) Color.green(color));
            cmd.setDataUnit(3, (byte) Color.blue(color));
            cmd.setDataUnit(4, (byte) play);
            cmd.setDataUnit(5, (byte) index);
            cmd.setDataUnit(6, (byte) light.getBright());
        }
    }

    /**
     * Units 1 and 2 carry brightness and the getCtWW value. Unit 3 is not written, and units 4 and
     * 5 match the RGB layout.
     */
    private void initCT(Light light, int index, int play, Cmd cmd) {
        cmd.setDataUnit(0, (byte) 0xfe);
        cmd.setDataUnit(1, (byte) light.getBright());
        cmd.setDataUnit(2, (byte) light.getCtWW());
        cmd.setDataUnit(4, (byte) play);
        cmd.setDataUnit(5, (byte) index);
    }

    /**
     * Only brightness is carried, in unit 1. The other units match the CT layout.
     */
    private void initDim(Light light, int index, int play, Cmd cmd) {
        cmd.setDataUnit(0, (byte) 0xfe);
        cmd.setDataUnit(1, (byte) light.getBright());
        cmd.setDataUnit(4, (byte) play);
        cmd.setDataUnit(5, (byte) index);
    }

    public void queryScene(int index) {
        Cmd command = new Cmd();
        command.setFrameType(0x09);
        initCmdDevice(command);
        // Queries use the same 1-based slot numbering, so queryScene(0) asks about slot 1.
        command.setDataUnit(5, (byte) (index + 1));
        socketManager.send(command.getCmd());
    }

    /**
     * Device codes: DIM is 1, CT is 2 and RGB is 3. saveRGB and saveCT set 3 and 2 directly
     * instead of calling this.
     */
    private void initCmdDevice(Cmd cmd) {
        switch (device) {
            case RGB:
                cmd.setDevice(0x03);
                break;
            case CT:
                cmd.setDevice(0x02);
                break;
            case DIM:
                cmd.setDevice(0x01);
                break;
        }
    }

    /**
     * All four cases are covered. Open and playing gives 1, closed and playing gives 0, closed and
     * paused gives 2, open and paused gives 3. The starting value 1 is always overwritten.
     */
    private int getIsOpenIsPlay(boolean isOpen, boolean isPlay) {
        int p = 0x01;
        if (!isOpen && isPlay) p = 0x00;
        if (isOpen && isPlay) p = 0x01;
        if (!isOpen && !isPlay) p = 0x02;
        if (isOpen && !isPlay) p = 0x03;
        return p;
    }

    /***编辑完之后点击调出的时候**/
    public void queryDIY(int index, int mode) {
        Cmd cmd = new Cmd();
        cmd.setFrameType(0x0A);
        // Packs the index into the high nibble and mode-33 into the low one. For example, index 2
        // and mode 35 give 2*16+2 = 34. The sum must stay within 0 to 255 before the byte cast.
        cmd.setDataUnit(0, (byte) (index * 16 + (mode - 33)));
        socketManager.send(cmd.getCmd());
    }

    /***
     * 编辑完DIY之后点击发送DIY灯光
     ***/
    public void sendDIY(Light light) {
        // DIY mode 0 sets the top bit (type 1). Mode 1, and any other mode, leaves it clear.
        int type = 0;
        if (light.getDiyLight().getMode() == 0) type = 1;
        else if (light.getDiyLight().getMode() == 1) type = 0;
        // Sends a preview first, through sendLight, so it is dropped while isWaiting is true. The
        // DIY frames below are sent regardless of that flag.
        sendLight(light, true, true);//预览
        DIYLight dl = light.getDiyLight();
        int index = 0;
        List<byte[]> results = new ArrayList<>();
        // Builds five frames (i = 0, 2, 4, 6, 8). Each frame carries two colors, so colors 0 to 9
        // of the DIY light are used, and index counts frames from 0 to 4.
        for (int i = 0; i < 10; i = i + 2) {
            Cmd cmd = new Cmd();
            initCmdDevice(cmd);
            cmd.setFrameType(0x04);
            // Packs the type bit, the frame number and the mode offset. For example, type 1, frame
            // 2 and light mode 32 give 128+32+0 = 160, sent as the byte -96.
            cmd.setDataUnit(0, (byte) (type * 128 + index * 16 + (light.getMode() + 1 - 33)));
            if (light.getDiyLight().getMode() == 2)
                cmd.setDataUnit(9, (byte) 1);//跳变
            RGBColor rgbColor1 = dl.getColor(i);
            int c1 = rgbColor1.getColor();
            cmd.setDataUnit(1, (byte) Color.red(c1));
            cmd.setDataUnit(2, (byte) Color.green(c1));
            cmd.setDataUnit(3, (byte) Color.blue(c1));
            cmd.setDataUnit(4, (byte) rgbColor1.getBright());

            RGBColor rgbColor2 = dl.getColor(i + 1);
            int c2 = rgbColor2.getColor();
            cmd.setDataUnit(5, (byte) Color.red(c2));
            cmd.setDataUnit(6, (byte) Color.green(c2));
            cmd.setDataUnit(7, (byte) Color.blue(c2));
            cmd.setDataUnit(8, (byte) rgbColor2.getBright());
            index++;
            byte[] b = cmd.getCmd();
            socketManager.send(b);
            results.add(b);
        }
        // Keeps the five frames as sent, keyed by the light's mode number as a string, so
        // queryByteList with that key can read them back.
        sqliteUtil.insert(String.valueOf(light.getMode()), results);
    }

    public void pauseDiy(Light light) {
        Cmd cmd = new Cmd();
        cmd.setFrameType(1);
        initCmdDevice(cmd);
        // Uses play code 3 (open, paused) and slot 0. Unlike sendLight, it ignores isWaiting.
        int play = getIsOpenIsPlay(true, false);
        initRGB(light, 0, play, cmd);
        socketManager.send(cmd.getCmd());
    }

    /*************************接口回调*******************************/

    public void addOnCmdBackListener(int actionId, OnCmdResultListener backListener) {
        socketManager.addCmdListener(actionId, backListener);
    }

    public void removeOnCmdResultListener(OnCmdResultListener resultListener) {
        socketManager.removeCmdListener(resultListener);
    }

    public void setSend(boolean isSend) {
        socketManager.setSend(isSend);
    }

    public void sendHeartbeat() {
        // The heartbeat reuses a scene query for slot 1.
        queryScene(0);
    }

    public void startAuto() {
        // Frame type 1 with unit 0 set to 0xFD and unit 4 set to 1. No device code is set, so
        // Cmd's default is used.
        Cmd cmd = new Cmd();
        cmd.setFrameType(0x01);
        cmd.setDataUnit(0, (byte) 0xFD);
        cmd.setDataUnit(4, (byte) 0x01);
        socketManager.send(cmd.getCmd());
    }

    public void stopAuto() {

    }

    /**
     * Builds the instance on first use. The context matters only for that first call; later calls
     * return the existing object.
     */
    public static Manager instance(Context context) {
        if (manager == null)
            manager = new Manager(context);
        return manager;
    }


    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void saveRadius(Context context, int r) {
        setConfig(context, "ltech", "radius", r);
    }

    public int getRadius(Context context) {
        return getConfigInt(context, "ltech", "radius");
    }

    public void saveRGBSceneImg(Context context, Bitmap b, int index) {
        // The image is saved under sdPath/ltech with the name rgb<index>. Its path, ending in
        // .png, is stored in the "ltech" preferences under the index as a string; removeRGBImg and
        // getRGBSceneImg build the same path.
        UtilBitmap.saveBitmap(b, sdPath + "/ltech", "rgb" + index);
        setConfig(context, "ltech", String.valueOf(index), sdPath + "/ltech/rgb" + index + ".png");
    }

    public void removeRGBImg(Context context, int index) {
        SharedPreferences pre = context.getSharedPreferences("ltech", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.remove(String.valueOf(index));
        editor.commit();
        // The preferences entry is removed before the file, using the same path that
        // saveRGBSceneImg records.
        UtilBitmap.deleteBitmap(sdPath + "/ltech/rgb" + index + ".png");
    }

    public Bitmap getRGBSceneImg(int index) {
        // Reads the image from the path that saveRGBSceneImg records, passing the arguments 100
        // and 100.
        return UtilBitmap.getBitmap(sdPath + "/ltech/rgb" + index + ".png", 100, 100);
    }

    public void disconnectCurrentNet(String ip) {
    }

    public void connectCurrentNet(String ip) {
    }

    public void stop() {
        // Only the static reference is cleared. The next instance() call builds a new Manager and
        // reads the ring config again.
        manager = null;
    }
}
