/*
 * Gives the app one entry point for the device's TCP link and its reply listeners. It wraps a
 * single NetSocket and logs I/O errors instead of throwing them. Listeners are registered in the
 * shared CmdResultNotifier, so they stay in place across connect and close.
 */
package com.soldanix.socket;

import com.soldanix.util.LogUtil;

import java.io.IOException;
import java.net.UnknownHostException;

public class SocketManager {

	private static SocketManager socketManager;
	private NetSocket netSocket = new NetSocket();
	private CmdResultNotifier cmdResultNotifier;// 通知监听，调用监听的回掉函数

	private SocketManager() {
		cmdResultNotifier = CmdResultNotifier.instance();
	}

	public static SocketManager instance() {
		if (socketManager == null) {
			socketManager = new SocketManager();
		}
		return socketManager;
	}

	public void connect(String address, int port) {
		try {
			netSocket.connect(address, port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void send(byte[] bt) {
		try {
			netSocket.send(bt);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(e.toString());
		}
	}

	/**
	 * Each call adds a new entry, so adding the same pair twice makes it fire twice for every
	 * matching frame.
	 */
	public void addCmdListener(int actionId, OnCmdResultListener resultListener) {
		cmdResultNotifier.addCmdReceiver(new CmdReceiver(actionId,
				resultListener));
	}

	public void removeCmdListener(int actionId) {
		cmdResultNotifier.removeCmdReceiver(actionId);
	}

	public void removeCmdListener(OnCmdResultListener cmdResultListener) {
		cmdResultNotifier.removeCmdReceiver(cmdResultListener);
	}

	public void close() {
		try {
			netSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setSend(boolean isSend) {
		netSocket.setSend(isSend);
	}
}
