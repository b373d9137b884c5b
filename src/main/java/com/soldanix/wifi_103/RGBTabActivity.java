/*
 * Hosts four screens, color, scene, style and DIY, as tabs of one TabHost and switches between
 * them from a radio group or from broadcasts. Each tab is identified by a string tag that both
 * onCheckedChanged and the receiver use. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, so it only acts while this activity exists. Touching the settings
 * radio button closes the activity instead of selecting a tab.
 */
package com.soldanix.wifi_103;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.soldanix.dataCenter.Manager;
import com.soldanix.util.LogUtil;

public class RGBTabActivity extends TabActivity implements 
	RadioGroup.OnCheckedChangeListener, View.OnTouchListener{
	
	private static final String ACTION_RGB_CLOSE = "com.soldanix.ltech.close";
	private static final String ACTION_RGB_SCENE = "com.soldanix.litech.rgb.scene";
	private static final String ACTION_RGB_STYLE = "com.soldanix.litech.rgb.style";
	private static final String ACTION_RGB_RING = "com.soldanix.ltech.rgb.ring";
	private static final String ACTION_RGB_DIY = "com.soldanix.litech.rgb.diy";
	
	/**
	 * These tags link each TabSpec to the radio ids and broadcast actions; renaming one means
	 * changing every setCurrentTabByTag call that uses it.
	 */
	private final String colorTag = "1", sceneTag="2", styleTag="3", diyTag="4";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rgbtab);
		
		TabHost tabHost = getTabHost();                  // Tab宿主
		
		// RGB调色板
		Intent colorIntent = new Intent(this, RGBActivity.class);
		TabHost.TabSpec colorSpec = tabHost.newTabSpec(colorTag);
		// Indicators are blank; tab selection comes from the radio group and the broadcasts below.
		colorSpec.setIndicator("");                                   //标题
		colorSpec.setContent(colorIntent);                            // 内容
		tabHost.addTab(colorSpec);                                   // 添加
		
		// 场景
		Intent sceneIntent = new Intent(this, SceneActivity.class);
		TabHost.TabSpec sceneSpec = tabHost.newTabSpec(sceneTag);
		sceneSpec.setIndicator("");    
		sceneSpec.setContent(sceneIntent);
		tabHost.addTab(sceneSpec);
		
		// 风格
		Intent styleIntent = new Intent(this, StyleActivity.class);
		TabHost.TabSpec styleSpec = tabHost.newTabSpec(styleTag);
		styleSpec.setIndicator("");
		styleSpec.setContent(styleIntent);
		tabHost.addTab(styleSpec);
		
		// DIYY
		Intent diyIntent = new Intent(this, DIYYActivity.class);
		TabHost.TabSpec diySpec = tabHost.newTabSpec(diyTag);
		diySpec.setIndicator("");
		diySpec.setContent(diyIntent);
		tabHost.addTab(diySpec);
		
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.rgb_radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_RGB_CLOSE);
		filter.addAction(ACTION_RGB_SCENE);
		filter.addAction(ACTION_RGB_STYLE);
		filter.addAction(ACTION_RGB_RING);
		filter.addAction(ACTION_RGB_DIY);
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// Android reports a leaked receiver or throws when unregistering one it does not hold.
		registerReceiver(receiver, filter);
		
		Manager manager = Manager.instance(getApplicationContext());
		// The manager singleton is started each time this tab host is created, after the tabs and
		// receiver are set up.
		manager.onCreate();
		
		RadioButton setting = (RadioButton)findViewById(R.id.rgb_settings);
		// The settings button gets a touch listener instead of going through onCheckedChanged, so
		// it acts as an exit.
		setting.setOnTouchListener(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(receiver);
	}
	
	/**
	 * 标签切换时的动作
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids not listed leave the current tab as it is.
		switch (checkedId) {
		case R.id.rgb_color:
			getTabHost().setCurrentTabByTag(colorTag);
			break;
		case R.id.rgb_scene:
			getTabHost().setCurrentTabByTag(sceneTag);
			break;
		case R.id.rgb_style:
			getTabHost().setCurrentTabByTag(styleTag);
			break;
		case R.id.rgb_diy:
			getTabHost().setCurrentTabByTag(diyTag);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event consumes the whole gesture, so the radio button never
		// becomes checked; only the release ends the activity.
		if(event.getAction()==MotionEvent.ACTION_UP){
			finish();
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	
	// 接收信息
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions without a branch below change nothing.
			if(ACTION_RGB_CLOSE.equals(intent.getAction())){
				finish();
			}else if(ACTION_RGB_SCENE.equals(intent.getAction())){
				LogUtil.d("-------bro   scene");
				getTabHost().setCurrentTabByTag(sceneTag);
			}else if(ACTION_RGB_STYLE.equals(intent.getAction())){
				getTabHost().setCurrentTabByTag(styleTag);
			}else if(ACTION_RGB_DIY.equals(intent.getAction())){
				getTabHost().setCurrentTabByTag(diyTag);
			}
		}
	};
}
