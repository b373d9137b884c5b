/*
 * Routes each incoming command frame to the listeners registered for its action id. One shared
 * instance keeps a list of CmdReceiver entries, which callers add or remove by entry, action id or
 * listener. notifyReceiver reads the action id from the frame and calls every matching listener in
 * the order they were registered.
 */
package com.soldanix.socket;

import com.soldanix.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class CmdResultNotifier {

	private static CmdResultNotifier notifier;
	
	private int intcount = 0;
	private List<CmdReceiver> receivers;

	/**
	 * 该方法是一个单例的结构
	 * @return
	 */
	public static CmdResultNotifier instance(){
		if(notifier == null){
			notifier = new CmdResultNotifier();
		}
		return notifier;
	}
	/**
	 * 只能由本类调用
	 */
	private CmdResultNotifier(){
		receivers = new ArrayList<CmdReceiver>();
	}
	/**
	 * 添加一个监听器
	 * @param receiver
	 */
	public void addCmdReceiver(CmdReceiver receiver){
		receivers.add(receiver);
	}
	/**
	 * 移除一个监听器
	 * @param receiver
	 */
	public void removeCmdReceiver(CmdReceiver receiver){
		receivers.remove(receiver);
	}
	/**
	 * 移除一个监听器
	 * @param actionId 一个命令的号码
	 */
	public void removeCmdReceiver(int actionId){
		for(int ii=0; ii<receivers.size(); ii++){
			if(receivers.get(ii).getActionId() == actionId){
				receivers.remove(ii);
				// Steps back so the entry that moved into the freed slot is checked too: removing
				// id 5 from ids [5,5,7] empties slot 0 twice and leaves [7].
				ii--;
			}
		}
	}
	/**
	 * 移除一个监听器
	 * @param cmdResultListener 命令处理的监听器
	 */
	public void removeCmdReceiver(OnCmdResultListener cmdResultListener){
		for(int ii=0; ii<receivers.size(); ii++){
			if(receivers.get(ii).getResultListener() == cmdResultListener){
				receivers.remove(ii);
				ii--;
			}
		}
	}
	/**
	 * 调用命令处理的监听器，以完成相应操作
	 * @param cmd 硬件返回的字节数组
	 */
	public void notifyReceiver(byte[] cmd){
		// The action id is the byte at index 4, so a frame shorter than five bytes throws here.
		int actionId = MathUtil.getInt(cmd[4]);
		
		for(int ii=0; ii<receivers.size(); ii++){
			if(receivers.get(ii).getActionId() == actionId){
				intcount++;
				receivers.get(ii).getResultListener().onCmdResult(cmd);
			}
		}
	}
}
