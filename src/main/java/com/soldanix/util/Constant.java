/*
 * Shared constants: names for a preferences file and its keys, a default IP and port, brightness
 * and mode limits, dotted identifier strings named as actions, two press flags, a debug switch and
 * the display names of the lighting modes. Everything is static and read directly by other
 * classes; no method here computes anything.
 */
package com.soldanix.util;

public class Constant {

	/** 存放全局默认的配置数据 */
	public static final String CONFIG = "ltech";
	/**
	 * Plain literal key names; a stored value is found only under the exact same string.
	 */
	public static final String CONFIG_BRIGHT = "bright";
	public static final String CONFIG_R = "r";
	public static final String CONFIG_G = "g";
	public static final String CONFIG_B = "b";
	public static final String CONFIG_IP = "ip";
	public static final String CONFIG_PORT = "port";
	public static final String CONFIG_EDITOR = "editor";

	/** 存放各项配置文件 */
	public static final String SHARE_CACHE = "shareCache";

	/** 默认的ip和端口 */
	public static final String DEFAULT_IP = "10.10.100.254";
	/**
	 * The port is kept as a String, like the IP, so any numeric use has to parse it first.
	 */
	public static final String DEFAULT_PORT = "8899";

	/** 亮度最小值 */
	public static final int BRIGHT_MIN = 12;

	/** 模式 DIY颜色模式 */
	public static final int MODE_DIY_MIN = 32;

	/** 模式数量 */
	public static final int MODE_COUNT = 32;

	/** 亮度数量 */
	public static final int BRT_COUNT = 8;
	/** 速度数量 */
	public static final int SPEED_COUNT = 8;

	/** 事件 */
	public static final String ACTION_RGB_RING = "com.soldanix.ltech.rgb.ring";
	/**
	 * Each action value is an exact string, so whoever sends one and whoever matches it must use
	 * the identical spelling.
	 */
	public static final String ACTION_CT_RING = "com.soldanix.ltech.ct.ring";
	public static final String ACTION_DIM_RING = "com.soldanix.ltech.dim.ring";
	public static final String ACTION_CLOSE = "com.soldanix.ltech.close";
	public static final String ACTION_RGB_SCENE = "com.soldanix.litech.rgb.scene";
	public static final String ACTION_DIM_SCENE = "com.soldanix.ltech.dim.scene";
	public static final String ACTION_CT_SCENE = "com.soldanix.ltech.ct.scene";
	public static final String ACTION_RGB_DIY = "com.soldanix.litech.rgb.diy";
	public static final String ACTION_RGB_STYLE = "com.soldanix.litech.rgb.style";

	/**
	 * Key name string, kept next to the press flags and the debug switch.
	 */
	public static final String RADIUS = "radius";
	/** 判断是否按下 */
	public static final boolean UNPRESS_Scene = false;
	/**
	 * PRESS_SCENE is true and UNPRESS_Scene is false, so a boolean pressed state can be compared
	 * directly against either.
	 */
	public static final boolean PRESS_SCENE = true;
	/** 是否打开Log调试 */
	public static final boolean DEBUG = true;

	/**
	 * The array holds 32 names, one per mode, matching MODE_COUNT, so a mode index from 0 to 31
	 * picks its name. The field is not final, so the array itself can be replaced at run time.
	 */
	public static String[] MODE_NAMES = { "Static red", "Static green",
			"Static blue", "Static yellow", "Static purple", "Static cyan",
			"Static white", "RGB skipping", "7 colors skipping",
			"White strobe", "7 colors strobe", "Red fade out and fade in",
			"Green fade out and fade in", "Blue Fade out and fade in",
			"Yellow fade out and fade in", "Purple fade out and fade in",
			"Cyan fade out and fade in", "White fade out and fade in",
			"RGB fade out and fade in", "Red Green color smooth",
			"Red Blue color smooth", "Green Blue color smooth",
			"Red Yellow color smooth", "Green Cyan color smooth",
			"Blue purple color smooth", "Green Yellow color smooth",
			"Blue Cyan color smooth", "Red Purple color smooth",
			"Blue White color smooth", "Yellow Purple Cyan color smooth",
			"RGB color smooth", "Full-color smooth" };

}
