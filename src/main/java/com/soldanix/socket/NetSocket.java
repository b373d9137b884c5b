/*
 * Keeps one TCP connection to a device, writes command bytes to it and reads fixed-length reply
 * frames on its own thread. connect opens the socket with a 7-second timeout and starts the
 * reader. The reader fills a frame buffer and passes it to the shared CmdResultNotifier before
 * logging it. Writes go out only while the static isSend flag is on, and close stops the reader
 * and releases the socket.
 */
package com.soldanix.socket;

import android.bluetooth.BluetoothClass;

import com.soldanix.dataCenter.Cmd;
import com.soldanix.util.MathUtil;
import com.soldanix.util.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

class NetSocket {

	private static final int TIME_OUT = 7000;
	
	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean isQuit;
	private byte[] bt;
	/**
	 * The flag is static, so it applies to every instance at once; it starts false, which blocks
	 * sends until setSend(true) is called.
	 */
	private static boolean isSend;
	private Thread readThread;
	private BluetoothClass.Device device;

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reading continues until close() sets isQuit or input is shut down. An IOException (the
			// lamp closing the connection among them) or an out-of-range read ends the thread.
			while (!isQuit && socket.isConnected() && !socket.isInputShutdown()) {
				try {
					readFrame();
				} catch (IOException e) {
					e.printStackTrace();
					break;
				} catch (IndexOutOfBoundsException e){
					e.printStackTrace();
					break;
				}
			}
		}
	};
	
	private CmdResultNotifier cmdResultNotifier = CmdResultNotifier.instance();

	public NetSocket() {
	}

	public void connect(String address, int port) throws IOException {
		if (socket == null || !socket.isConnected()) {
			// One buffer is created per connection and reused for every frame.
			bt = new byte[Cmd.LENGTH];
			SocketAddress add = new InetSocketAddress(address, port);
			socket = new Socket();
			try {
				socket.connect(add, TIME_OUT);
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
				// The caller is told, and no reading thread is started.
				throw e;
			} 
			isQuit = false;
			readThread = new Thread(runnable);
			readThread.start();
		}
	}
	
	public void setSend(boolean isSend) {
		NetSocket.isSend = isSend;
	}

	public void send(byte[] bt) throws IOException {
		// When the socket is not connected or isSend is false, the bytes are dropped without any
		// error.
		if (socket != null && socket.isConnected() && isSend) {
			StringBuffer string = new StringBuffer();
			for (int ii = 0; ii < bt.length; ii++) {
				string.append(MathUtil.getInt(bt[ii]) + " ");
			}
			LogUtil.d("send " + string.toString());
			outputStream.write(bt);
			outputStream.flush();
		}
	}

	public void close() throws IOException {
		isQuit = true;
		if (readThread != null) {
			// An interrupt alone does not end a blocked socket read; closing the socket below
			// makes that read throw, which ends the reader loop.
			readThread.interrupt();
			readThread = null;
		}
		if (socket != null) {
			try{
				socket.shutdownOutput();
				socket.shutdownInput();
			} catch (Exception e) {
			}
			try{
				socket.close();
			} finally {
				socket = null;
			}
		}
		inputStream = null;
		outputStream = null;
	}

	private void readFrame() throws IOException, IndexOutOfBoundsException {
				// 把硬件返回的结果放入到buffer中，并通知监听器
				// Waits for all 25 bytes of a frame; the end of the stream throws EOFException.
				new DataInputStream(inputStream).readFully(bt, 0, Cmd.LENGTH);
				// Listeners receive the same array for every frame and the next read overwrites
				// it, so any bytes kept after the call will change.
				cmdResultNotifier.notifyReceiver(bt);
				
				if (bt != null) {
					StringBuffer string = new StringBuffer();
					for (int ii = 0; ii < bt.length; ii++) {
						string.append(MathUtil.getInt(bt[ii]) + " ");
					}
					LogUtil.d(string.toString());
				}
	}
}
