/*
 * Lets the user pick a light mode on a wheel and set speed and brightness with seek bars, keeping
 * one Light object in step with the controls and sending it through the Manager. Each control
 * change writes into light, records the newest value and posts a delayed message to playHandler.
 * The handler sends the light only when the values carried by the messages it has handled match
 * the newest ones, so a quick run of changes gives one send. Every change also checks the power
 * and play boxes, whose listener can send the light as well. The save button hands the light to
 * SaveActivity.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StyleActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Manager manager;
	private WheelView modeWheel;
	private List<String> modes;
	private TextView speedView;
	private SeekBar speedBar;
	private CheckBox switchBox;
	private Light light;
	/**
	 * Tags placed in Message.arg1 so playHandler knows which value arg2 carries; the what field is
	 * always 0.
	 */
	private final int mode = 0, speed = 1, brt = 2;
	private CheckBox play;
	private SeekBar brtBar;
	private TextView brtView;

	/** Mode, speed and brightness carried by the last delayed message; arg1 0 is mode, 1 is speed, 2 is brightness. */
	private int oldMode, oldSpeed, oldBrt;
	/**
	 * Latest values written by the listeners; playHandler compares the old fields against these
	 * before sending.
	 */
	private int newMode, newSpeed, newBrt;

	/** Re-runs init after a 500 ms delay. */
	private Handler wheelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			init();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style);

		manager = Manager.instance(getApplication());
		manager.setWaiting(true);
		modes = manager.getModes();
		modeWheel = (WheelView) findViewById(R.id.style_mode);
		modeWheel.setOffsetY(30);
		modeWheel.setViewAdapter(new StyleWheelAdapter(modes));
		modeWheel.addChangingListener(wheelChangedListener);

		switchBox = (CheckBox) findViewById(R.id.style_switch);
		switchBox.setOnCheckedChangeListener(this);
		speedView = (TextView) findViewById(R.id.style_speedview);
		speedBar = (SeekBar) findViewById(R.id.style_speed);
		speedBar.setOnSeekBarChangeListener(speedChangeListener);

		brtView = (TextView) findViewById(R.id.style_brtview);
		brtBar = (SeekBar) findViewById(R.id.style_brt);
		brtBar.setOnSeekBarChangeListener(brtChangeListener);

		findViewById(R.id.style_save).setOnClickListener(this);

		// A stored style light is reused; without one, a default white light at brightness 255 is
		// built, so init always has a light to read.
		light = manager.getStyleLight();
		if (light == null) {
			light = new Light().initDynamicLight(0, 7, 255, 0);
			light.setBright(255);
			light.setColor(Color.rgb(255, 255, 255));
		}
		play = (CheckBox) findViewById(R.id.style_play);
		play.setOnCheckedChangeListener(this);

		init();
		manager.setWaiting(false);

		// After 500 ms wheelHandler calls init a second time with the same light, repeating the
		// wheel scroll and bar settings.
		wheelHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the box to the manager's open state fires onCheckedChanged only when the state
		// differs, which then sends the light.
		switchBox.setChecked(manager.isOpen());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Pushes the light's mode, speed and brightness into the controls. SeekBar callbacks fire only
	 * when progress changes, so a stored speed of 0 on a bar already at 0 gives no callback and
	 * the label is set by hand ("Speed  1", since the label shows progress + 1). A stored
	 * brightness of 0 is replaced by 32 on both the bar and the light.
	 */
	private void init() {
		modeWheel.scrollTo(light.getMode(), 10);
		speedBar.setProgress(light.getSpeed());// triggers speedChangeListener
		brtBar.setProgress(light.getBrt());// triggers brtChangeListener
		modeWheel.setVisibleItems(5);
		if (light.getBrt() == 0) {
			brtBar.setProgress(32);
			light.setBright(32);
		}
		if (light.getSpeed() == 0) {
			speedView.setText("Speed  1");
		}
	}

	/**
	 * Shows each mode string in the text view of R.layout.textview; an item's wheel index is the
	 * mode number that wheelChangedListener writes into light.
	 */
	private class StyleWheelAdapter extends AbstractWheelTextAdapter {
		private List<String> styles;

		public StyleWheelAdapter(List<String> styles) {
			super(StyleActivity.this, R.layout.textview, NO_RESOURCE);
			setItemTextResource(R.id.textview);
			this.styles = styles;
		}

		protected StyleWheelAdapter(Context context) {
			super(context, R.layout.textview, NO_RESOURCE);
			setItemTextResource(R.id.textview);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return styles.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return styles.get(index);
		}

	}

	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			light.setMode(newValue);
			newMode = newValue;
			Message message = playHandler.obtainMessage(0, mode, newMode);
			playHandler.sendMessageDelayed(message, 500);

			switchBox.setChecked(true);
			play.setChecked(true);
		}
	};

	private SeekBar.OnSeekBarChangeListener speedChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress 0 is shown as speed 1, so progress 6 reads "Speed  7"; the light itself
			// stores the raw progress.
			speedView.setText("Speed  " + (progress + 1));
			light.setSpeed(progress);
			newSpeed = progress;
			Message message = playHandler.obtainMessage(0, speed, newSpeed);
			playHandler.sendMessageDelayed(message, 500);

			switchBox.setChecked(true);
			play.setChecked(true);
		}
	};

	/** Brightness seek bar listener. */
	private SeekBar.OnSeekBarChangeListener brtChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
			// Brightness must not drop below 12.
			int bright = Math.max(progress, Constant.BRIGHT_MIN);
			// The clamped value, not the raw progress, is shown, stored in both bright fields and
			// queued, so a bar dragged to 0 still sends Constant.BRIGHT_MIN.
			brtView.setText("Brightness  " + BrightUtil.convert100(bright) + "%");
			light.setBright(bright);
			light.setBrt(bright);
			newBrt = bright;
			Message message = playHandler.obtainMessage(0, brt, newBrt);
			playHandler.sendMessageDelayed(message, 500);

			switchBox.setChecked(true);
			play.setChecked(true);
		}
	};

	@Override
	public void onClick(View view) {
		// The light goes to SaveActivity as a Serializable extra under "lightsave".
		if (view.getId() == R.id.style_save) {
			Intent i = new Intent(this, SaveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lightsave", light);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The power box sends the light with its new state and records it in the manager; turning
		// it off also clears the manager's play flag. The play box sends with the power argument
		// fixed to true.
		if (buttonView.getId() == R.id.style_switch) {
			manager.sendLight(light, isChecked, true);
			manager.setOpen(isChecked);
			if (!isChecked) {
				manager.setPlay(isChecked);
			}
		} else if (buttonView.getId() == R.id.style_play) {
			manager.sendLight(light, true, isChecked);
		}
	}

	/** Sends the light only once the latest mode, speed and brightness have settled, to avoid sending too often. */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: speed moved to 3, 4, 5 within 500 ms queues three messages. The first two
			// set oldSpeed to 3 and 4, which differ from newSpeed 5, so nothing is sent. The third
			// sets 5 and, if mode and brightness also match, the light is sent once.
			if (msg.arg1 == mode)
				oldMode = msg.arg2;
			else if (msg.arg1 == speed)
				oldSpeed = msg.arg2;
			else if (msg.arg1 == brt) oldBrt = msg.arg2;
			if (!(oldMode == newMode && oldSpeed == newSpeed && oldBrt == newBrt)) return;
			manager.sendLight(light, true, true);
		}
	};
}
