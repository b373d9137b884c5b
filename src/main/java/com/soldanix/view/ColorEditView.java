package com.soldanix.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 一个颜色编辑框，无法输入小数点
 * 
 * 
 */
public class ColorEditView extends EditText {

	/** 是否处于编辑状态 */
	private boolean isInEdit;

	/** 颜色值改变的事件 */
	private ColorEditView.OnColorEditChangeListener changeListener;

	/**
	 * Accepts whole numbers from 0 to 255, removes dots, and reports values only while isInEdit is
	 * set.
	 */
	public ColorEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ColorEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorEditView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		addTextChangedListener(watcher);
	}

	/** 监听，无法输入小数点 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().contains(".")) {
				// Drops the dots and keeps the digits around them. For example, typing "." inside
				// "12" gives "12". setText runs this watcher again.
				s = getText().toString().replace(".", "");
				setText(s);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setSelection(getText().length());
			// Outside edit mode, text set by code is neither normalised nor reported.
			if (isInEdit) {
				int progress = 0;
				if (TextUtils.isEmpty(s)) {// 当内容为空时
					// An empty field becomes "0". That re-enters the watcher, which reports 0.
					setText("0");
				} else if (s.toString().startsWith("0") && s.length() > 1) {// 当第一个数字0时
					// Removes one leading zero per pass. For example, "007" becomes "07" and then
					// "7", and only the final pass calls the listener.
					setText(s.subSequence(1, s.length()));
				} else {
					String ns = getText().toString().trim();
					if (!TextUtils.isEmpty(ns)) {
						// Throws NumberFormatException for text that is not digits; more than three
						// digits are over 255 whatever their value.
						progress = ns.length() > 3 ? 256 : Integer.valueOf(ns);
						if (progress > 255) {
							// Returns early so the oversized value is never reported. The
							// re-entered pass reports 255.
							setText("255");
							return;
						}
					}
					setSelection(getText().length());
					if (changeListener != null) {
						changeListener.onColorChange(ColorEditView.this,
								progress);
					}
				}
			}
		}
	};

	public boolean isInEdit() {
		return isInEdit;
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		if (!isInEdit) {
			// Leaving edit mode also drops focus.
			clearFocus();
		}
	}

	/** 设置改变颜色值的事件 */
	public void setOnColorEditChangeListener(
			OnColorEditChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * 改变颜色值的事件
	 * 
	 * 
	 */
	public interface OnColorEditChangeListener {
		/**
		 * 颜色值改变
		 * 
		 * @param colorEdit
		 *            颜色值编辑框
		 * @param value
		 *            值
		 */
		void onColorChange(View colorEdit, int value);

	}
}
