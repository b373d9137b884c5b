package com.soldanix.bean;

import java.io.Serializable;

/**
 * One colour cell of a DIY pattern: an ARGB colour, its brightness (0-255) and whether the cell
 * has been cleared.
 */
public class RGBColor implements Serializable {
	private static final long serialVersionUID = 4120393215512406523L;
	private int color;
	private int bright = 255;
	private boolean isClear;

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
		return isClear;
	}

	public void setClear(boolean isClear) {
		this.isClear = isClear;
	}
}
