/*
 * Stacks a percentage label, a down arrow and a RectPlate vertically and centered. It passes
 * background, color and listener calls on to the plate and keeps the label matched to the 0-255
 * value.
 */
package com.soldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.wifi_103.R;

/**
 * 矩形颜色板(类似ps取色器)
 * 
 * 
 */
public class RectColorPlate extends LinearLayout {

	private RectPlate plate;
	/** 值 */
	private TextView value;

	public RectColorPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 居中对齐
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);

		// 值
		value = new TextView(context);
		value.setTextSize(14);
		value.setGravity(Gravity.CENTER);
		addView(value);
		// 下箭头
		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.down_arrow);
		addView(img);
		plate = new RectPlate(context);

		// Added last, so the plate sits below the arrow.
		addView(plate);
	}

	/** 设置版面的背景 */
	public void setPlateBackground(int color) {
		plate.setPlateBackground(color);
	}

	/** 设置颜色进度(0-255) */
	public void setColorProcess(int colorProcess) {
		plate.setColor255(colorProcess);
		// setColorProcess updates both the plate and the label; setValue alone changes only the
		// label.
		setValue(colorProcess);
	}

	public void setValue(int c) {
		double f = (c * 1.0 / 255);
		// The value is truncated, not rounded. Example: 128/255 = 0.502 gives 50%, 254 gives 99%,
		// and 255 gives 100%.
		int v = (int) (f * 100);
		value.setText(String.valueOf(v) + "%");
	}

	/** 设置颜色改变事件 */
	public void setOnColorChangedListener(
			ColorPlate.OnColorChangedListener colorChangedListener) {
		plate.setOnColorChangeListener(colorChangedListener);
	}
}
