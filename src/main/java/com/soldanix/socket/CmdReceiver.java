package com.soldanix.socket;

/**
 * A listener and the reply frame type (action id) it waits for.
 */
public class CmdReceiver {
	private int actionId;
	private OnCmdResultListener resultListener;

	public CmdReceiver(int actionId, OnCmdResultListener resultListener) {
		this.actionId = actionId;
		this.resultListener = resultListener;
	}

	public int getActionId() {
		return actionId;
	}

	public OnCmdResultListener getResultListener() {
		return resultListener;
	}
}
