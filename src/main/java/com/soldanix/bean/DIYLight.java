/*
 * Holds a custom light sequence: a mode taken from the three MODE constants and a list of RGBColor
 * slots that starts at ten. reset and setColor change that list in place, and getColors returns
 * the live list rather than a copy.
 */
package com.soldanix.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DIYLight implements Serializable {
    private static final long serialVersionUID = -776879538209891475L;
    public static final int MODE_GRADUAL = 0;
    public static final int MODE_JUMP = 1;
    public static final int MODE_STROBE = 2;
    private List<RGBColor> colors;
    private int mode;

    public DIYLight(int mode) {
        this.mode = mode;
        colors = new ArrayList<RGBColor>();
        // Starts with 10 clear slots: setClear makes each one transparent (colour 0).
        for (int i = 0; i < 10; i++) {
            RGBColor rgb = new RGBColor(0xff000000);
            rgb.setClear(true);
            colors.add(rgb);
        }
    }

    /**
     * Replaces the slot through List.set, so the index must be within 0..size-1 or an
     * IndexOutOfBoundsException is thrown; this method never grows the list.
     */
    public void setColor(int index, RGBColor color) {
        colors.set(index, color);
    }

    public List<RGBColor> getColors() {
        return colors;
    }

    public void setColors(List<RGBColor> colors) {
        this.colors = colors;
    }

    /**
     * Rewrites each existing RGBColor object to the constructor's value instead of creating new
     * ones, so references handed out earlier see the reset too.
     */
    public void reset() {
        mode = MODE_GRADUAL;
        for (RGBColor color : colors) {
            color.setColor(0xff000000);
        }
    }

    public RGBColor getColor(int index) {
        // An index at or past the end returns null instead of throwing, as getColor(10) does with
        // the default ten slots; a negative index still throws from get.
        return index < colors.size() ? colors.get(index) : null;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
