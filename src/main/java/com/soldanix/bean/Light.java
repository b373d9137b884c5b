/*
 * Holds one saved light preset: a plain colour, colour temperature, dimmer or dynamic setting,
 * plus a name and an optional preview bitmap. The init methods are instance factories that each
 * build and return a new Light, and the grid adapters draw from getBright, getColor, isDynamic,
 * isEmpty and getImg. Presets are Serializable, but img is transient, so after deserialization
 * getImg returns null until setImg is called again.
 */
package com.soldanix.bean;

import android.graphics.Bitmap;

import com.soldanix.wifi_103.R;

import java.io.Serializable;

public class Light implements Serializable {
    private static final long serialVersionUID = -2114194930835030373L;
    /**
     * The defaults of brightness 0 and colour 0xff000000 hold until a setter or init method
     * changes them.
     */
    private int bright = 0;
    private int color = 0xff000000;
    private String name;
    private int ctW, ctWW;

    private int dimW;

    private boolean isEmpty = false;

    private boolean isDynamic;

    private int mode;

    private int speed;

    private int brt;

    private int brtP;

    private DIYLight diyLight;

    /**
     * Transient, so it is not serialized; only the other fields survive a serialization round
     * trip.
     */
    private transient Bitmap img;

    /**
     * Builds a new empty preset and leaves the receiver untouched; setEmpty also forces the colour
     * to 0xff000000, the same value set on the line before it.
     */
    public Light initEmptyLight() {
        Light l = new Light();
        l.setColor(0xff000000);
        l.setEmpty(true);
        return l;
    }

    public Light initRGBLight(int color) {
        Light l = new Light();
        l.setColor(color);
        l.setDynamic(false);
        return l;
    }

    public Light initCTLight(int ctW, int ctWW) {
        Light l = new Light();
        l.setCtW(ctW);
        l.setCtWW(ctWW);
        l.setDynamic(false);
        return l;
    }

    public Light initDimLight(int dimW) {
        Light l = new Light();
        l.setDimW(dimW);
        // bright mirrors dimW because the adapters draw swatches from getBright, not getDimW.
        l.setBright(dimW);
        l.setDynamic(false);
        return l;
    }

    /**
     * Unlike the other factories, this one also writes the new DIYLight into the receiver's own
     * diyLight field, so the receiver and the returned Light share one DIYLight object. brt is
     * copied into bright for the same drawing reason as in initDimLight.
     */
    public Light initDynamicLight(int mode, int s, int brt, int diyMode) {
        Light l = new Light();
        l.setMode(mode);
        l.setSpeed(s);
        l.setBrt(brt);
        l.setBright(brt);
        l.setDynamic(true);
        diyLight = new DIYLight(diyMode);
        l.setDiyLight(diyLight);
        return l;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCtW() {
        return ctW;
    }

    public void setCtW(int ctW) {
        this.ctW = ctW;
    }

    public int getCtWW() {
        return ctWW;
    }

    public void setCtWW(int ctWW) {
        this.ctWW = ctWW;
    }

    public int getDimW() {
        return dimW;
    }

    public void setDimW(int dimW) {
        this.dimW = dimW;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    /**
     * Returns the same drawable whatever the mode or other fields are.
     */
    public int getDynamicBitmapResId() {
        return R.drawable.box2;
    }

    /**
     * Any call, with true or false, resets the colour to 0xff000000, so a colour must be set after
     * setEmpty, not before.
     */
    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        this.color = 0xff000000;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBrt() {
        return brt;
    }

    public void setBrt(int brt) {
        this.brt = brt;
    }

    public DIYLight getDiyLight() {
        return diyLight;
    }

    public void setDiyLight(DIYLight diyLight) {
        this.diyLight = diyLight;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setBrtP(int brtP) {
        this.brtP = brtP;
    }

    public int getBrtP() {
        return brtP;
    }
}
