/*
 * Sends UDP datagrams and receives them on a bound port using one background thread. The first
 * instance call binds the shared socket, and startReceive starts the thread. That thread decodes
 * each packet to text and passes it, with the sender's address, to the ReceiveListener set through
 * setReceiveListener. close clears the shared instance, so a later instance call binds a new
 * socket.
 */
package com.soldanix.socket;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class DatagramSocketConnector {

	private static DatagramSocketConnector datagramSocketConnector;
	private DatagramSocket socket;
	private Thread receiveThread = new Thread(){
		public void run() {
			receive();
		};
	};
	public interface ReceiveListener{
		public void afterReceive(InetAddress from, String receiveResult) throws InterruptedException;
	}
	private ReceiveListener receiveListener;
	
	private DatagramSocketConnector(int port) throws SocketException {
		if(socket == null || !socket.isConnected()){
			socket = new DatagramSocket(port);
		}
	}

	public static DatagramSocketConnector instance(int port) throws SocketException{
		if(datagramSocketConnector == null){
			datagramSocketConnector = new DatagramSocketConnector(port);
		}
		return datagramSocketConnector;
	}
	
	public void startReceive(){
		Log.i("receiveResult", "--------");
		if(receiveThread.isAlive() == false){
			receiveThread.start();
		}
	}
	
	public void send(byte[] bt, SocketAddress add){
		try {
			DatagramPacket pack = new DatagramPacket(bt, bt.length, add);
			socket.send(pack);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void send(byte[] bt, String address, int port){
		SocketAddress add = new InetSocketAddress(address, port);
		try {
			send(bt, add);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void close(){
		datagramSocketConnector = null;
		socket.close();
		socket = null;
	}
	private void receive(){
		Log.i("receiveResult", "receiveResult");
		while(true){
			// Each packet gets a fresh buffer, and any bytes of a datagram beyond its 1048-byte
			// size are cut off by the receive call.
			byte[] bt = new byte[1000+48];
			DatagramPacket recpack = new DatagramPacket(bt, bt.length);
			try {
				socket.receive(recpack);
				// Only the received length is decoded, using the platform default charset.
				String receiveResult = new String(recpack.getData(), 0, recpack.getLength());
				if(receiveListener != null){
					receiveListener.afterReceive(recpack.getAddress(), receiveResult);
				}
				 Log.i("receiveResult", receiveResult);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	public void setReceiveListener(ReceiveListener receiveListener) {
		this.receiveListener = receiveListener;
	}
	
}
