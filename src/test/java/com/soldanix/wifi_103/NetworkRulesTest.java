/*
 * Checks three rules behind the network screens with Robolectric. The first is how WifiCell splits
 * a security string into an auth type, a cipher and a lock flag. The second is which rows of a
 * scan reply NetworkActivity lists, and the third is how the new AP password screen takes or
 * refuses input. The scan test writes NetworkDao's private fields by reflection and calls its
 * receive listener directly, so no socket is involved. The screen is built before
 * NetworkDao.netDao is read.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soldanix.bean.WifiCell;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.socket.NetworkDao;
import com.soldanix.util.UtilWifi102;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;

/** The rules the network screens rest on: security strings, the scan table, new AP passwords. */
public class NetworkRulesTest extends LampTestBase {

	@Test
	public void securityStringGivesAuthEncryptionAndLock() {
		// The mixed cipher TKIPAES is expected to read as TKIP, the same as plain TKIP. OPEN/NONE
		// is the only row that reads as unlocked.
		String[][] cases = { // security, getSecurity, getSecurityType, getIsLock (true: no password)
				{ "WPA2PSK/AES", "WPA2PSK", "AES", "false" },
				{ "WPAPSK/TKIPAES", "WPAPSK", "TKIP", "false" },
				{ "WPAPSK/TKIP", "WPAPSK", "TKIP", "false" },
				{ "SHARED/WEP-H", "SHARED", "WEP-H", "false" },
				{ "SHARED/WEP", "SHARED", "WEP", "false" },
				{ "OPEN/NONE", "OPEN", "NONE", "true" } };
		for (String[] c : cases) {
			WifiCell cell = new WifiCell();
			cell.setSecurity(c[0]);
			// Each assert takes the security string as its message, so a failing row names itself.
			assertEquals(c[0], c[1], cell.getSecurity());
			assertEquals(c[0], c[2], cell.getSecurityType());
			assertEquals(c[0], Boolean.parseBoolean(c[3]), cell.getIsLock());
		}
	}

	@Test
	public void scanReplyListsOnlyNineFieldRowsAfterTheFirstTwo() throws Exception {
		Intent intent = new Intent(app, NetworkActivity.class).putExtra("ip", "127.0.0.1")
				.putExtra("mac", "LAMP_A1B2C3").putExtra("ssid", "LAMP_A1B2C3");
		NetworkActivity network = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
		NetworkDao dao = NetworkDao.netDao;
		Field searched = NetworkDao.class.getDeclaredField("ssid"); // what the screen last searched for
		searched.setAccessible(true);
		searched.set(dao, "LAMP_A1B2C3");
		Field field = NetworkDao.class.getDeclaredField("receiveListener");
		field.setAccessible(true);
		// Rows are split on \n\r. The +ok= line and the Header row are the first two and are
		// skipped. Of the rest, Short has 4 comma fields and Long has 10, so both are dropped.
		// HomeNet and OpenCafe have 9 each, which leaves 2 of the 5 data rows.
		String reply = "+ok=\n\r1,Header,00:00:00:00:00:01,OPEN/NONE,11BG,NONE,In,NO,0"
				+ "\n\r6,HomeNet,1C:BB:A8:10:20:30,WPA2PSK/AES,11BGN,NONE,In,NO,0"
				+ "\n\r7,Short,3C:BB:A8:10:20:30,OPEN/NONE"
				+ "\n\r8,Long,4C:BB:A8:10:20:30,OPEN/NONE,11BG,NONE,In,NO,0,x"
				+ "\n\r11,OpenCafe,2C:BB:A8:40:50:60,OPEN/NONE,11BG,NONE,In,NO,0\n\r\n\r";
		((DatagramSocketConnector.ReceiveListener) field.get(dao)).afterReceive(InetAddress.getByName("127.0.0.1"), reply);
		// Gives the screen time to apply the reply before its adapter is read.
		idle(100);
		ListAdapter shown = ((ListView) network.findViewById(R.id.wirelessList)).getAdapter();
		assertEquals(2, shown.getCount());
		assertEquals("HomeNet", ((WifiCell) shown.getItem(0)).getSsid());
		assertEquals("OpenCafe", ((WifiCell) shown.getItem(1)).getSsid());
	}

	@Test
	public void newApPasswordMustMatchBeLongEnoughAndPlain() {
		// Only letters and digits pass, so the space and the hyphen each fail.
		assertTrue(UtilWifi102.isPasswordLegal("Lamp2024"));
		assertFalse(UtilWifi102.isPasswordLegal("lamp 2024"));
		assertFalse(UtilWifi102.isPasswordLegal("lamp-2024"));
		ChangeSSIDPasswordActivity change = Robolectric.buildActivity(ChangeSSIDPasswordActivity.class).setup().get();
		EditText first = change.findViewById(R.id.ssid_password);
		EditText again = change.findViewById(R.id.ssid_password_again);
		View ok = change.findViewById(R.id.ssid_ok);
		first.setText("abc1234");
		again.setText("abc1234");
		// Seven characters leave OK unclickable even when both fields match.
		assertFalse(ok.isClickable());

		// Eight characters in each field make OK clickable although the two differ. The mismatch
		// is reported only on click, as a dialog with no toast.
		again.setText("abc12345");
		first.setText("abc12346");
		assertTrue(ok.isClickable());
		ok.performClick();
		assertEquals("Password not match!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		// These match and are eight characters long, but the underscore fails isPasswordLegal. The
		// screen shows the toast, keeps running and sets no result.
		first.setText("abc_1234");
		again.setText("abc_1234");
		ok.performClick();
		assertEquals("By the Numbers 0 to 9, the letters a-z,A-Z to make up!", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		assertNull(shadowOf(change).getResultIntent());
	}
}
