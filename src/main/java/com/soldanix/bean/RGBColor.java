package com.soldanix.bean;

import java.io.Serializable;

/**
 * One colour cell of a DIY pattern: an ARGB colour and its brightness (0-255). A cleared cell holds
 * colour 0 (transparent), which goes out to the lamp as 0,0,0.
 */
public class RGBColor implements Serializable {
	private static final long serialVersionUID = 4120393215512406523L;
	private int color;
	private int bright = 255;

	public RGBColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public boolean isClear() {
		return color == 0;
	}

	public void setClear(boolean isClear) {
		if (isClear) {
			color = 0;
		}
	}
}
