/*
 * Image tile for a scene slot. The image source is a selection frame, one drawable when checked
 * and another when not. The background carries the scene content: a color with brightness as
 * alpha, a fixed drawable, black, or a bitmap scaled to the screen. The checked flag is stored so
 * callers can read it back and toggle it. A static helper scales a size laid out for a 480 by 854
 * reference screen to the current display.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldanix.wifi_103.R;

public class SceneItem extends ImageView {

    private boolean isChecked;
    private int width, height;

    public SceneItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SceneItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SceneItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every tile starts in the unchecked frame, and FIT_XY stretches the frame over the whole tile
     * whatever its aspect.
     */
    private void init(Context context) {
        setImageResource(R.drawable.bottom3_w);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 选中时添加效果
     *
     * @param isChecked
     */
    public void setChecked(boolean isChecked) {
        // The flag is stored first so isCheck matches what is drawn. Only the image is swapped, so
        // a color set through setColor stays visible under the frame.
        this.isChecked = isChecked;
        if (isChecked) {
            setImageResource(R.drawable.box1);
        } else {
            setImageResource(R.drawable.bottom3_w);
        }
    }

    /**
     * 设置背景空
     */
    public void setEmpty(boolean isEmpty) {
        // Only true changes anything; false leaves the current background in place.
        if (isEmpty) {
            setBackgroundResource(R.drawable.box_21);
        }
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public void setColor(int bright, int color) {
        // Keeps the hue of color but takes alpha from bright, e.g. bright 96 with opaque green
        // gives argb(96, 0, 255, 0).
        int c = Color.argb(bright, Color.red(color), Color.green(color),
                Color.blue(color));
        setBackgroundColor(c);
    }

    /**
     * 设置场景背景
     *
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {

        // Asks for 88 by 88 on the 480 by 854 reference screen; on a 1080 by 1920 display this
        // becomes 198 by 197.
        int[] size = SceneItem.getMatchSize(getContext(), 480, 854, 88, 88);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1],
                true);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), scaledBitmap);
        setBackgroundDrawable(drawable);

    }

    /**
     * 设置背景动效
     */
    public void setDynamic(boolean isDynamic) {
        if (isDynamic) {
            setBackgroundResource(R.drawable.box2);
        } else {
            setBackgroundColor(Color.BLACK);
        }
    }

    public boolean isCheck() {
        return isChecked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    // 参照尺寸作预设

    public static int[] getMatchSize(Context context, int screenWidth,
                                     int screenHeight, int width, int height) {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int sw = windowManager.getDefaultDisplay().getWidth();
        int sh = windowManager.getDefaultDisplay().getHeight();
        // Each axis scales on its own and truncates toward zero: 88 * 1920 / 854 is about 197.8,
        // giving 197.
        int rw = (int) (width * sw * 1.0 / screenWidth);
        int rh = (int) (height * sh * 1.0 / screenHeight);

        return new int[]{rw, rh};
    }
}
