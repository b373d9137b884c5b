package com.soldanix.socket;

/**
 * Called with each lamp reply whose frame type matches the id the listener was added under.
 */
public interface OnCmdResultListener {
	void onCmdResult(byte[] result);
}
