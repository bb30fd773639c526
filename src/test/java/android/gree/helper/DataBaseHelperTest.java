/*
 * Drives DataBaseHelper's static persistence calls against the Robolectric application context.
 * The first test takes plugin rows through add, lookup by where text, update by id, raw SQL,
 * delete by where text and delete-all. The second stores a DeviceBean and checks which of its
 * fields come back and which become table columns. The raw SQL names the tables, config for
 * plugins and db_device_20170503 for devices, so a renamed table breaks these checks. The row
 * counts assume each test starts with empty tables.
 */
package android.gree.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.gree.corelibrary.Bean.PluginsDbBean;
import android.gree.protocol.beans.DeviceBean;

import com.talveren.greesmarthome.GreeTestRunner;

import net.tsz.afinal.db.sqlite.DbModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class DataBaseHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pluginRowsAreSavedFoundUpdatedAndDeleted() {
		// The id is passed as 0, and the statue JSON two field is null, to check that null
		// survives storage.
		PluginsDbBean first = new PluginsDbBean(0, "10001", "1.0", "a.png", "a2.png", "{\"Pow\":1}", null);
		// The id is non-zero once this returns, so executeAdd writes the generated key back into
		// the passed bean.
		DataBaseHelper.executeAdd(context, first);
		DataBaseHelper.executeAdd(context, new PluginsDbBean(0, "10002", "2.0", "b.png", "b2.png", "{}", "{}"));
		assertEquals(2, DataBaseHelper.findAll(context, PluginsDbBean.class).size());
		assertNotEquals(0, first.getId());

		// The caller's where text is run as given.
		List<?> found = DataBaseHelper.findAllByWhere(context, PluginsDbBean.class, "mid = '10001'");
		// The where text matches only the 10001 row, so exactly one bean comes back.
		assertEquals(1, found.size());
		PluginsDbBean stored = (PluginsDbBean) found.get(0);
		assertEquals("{\"Pow\":1}", stored.getStatueJson());
		assertNull(stored.getStatueJson2());

		stored.setVersion("1.1");
		// The update is keyed on the id that executeAdd filled in, and executeQuery by id then
		// reads the same row back.
		DataBaseHelper.executeUpdate(context, stored);
		assertEquals("1.1", DataBaseHelper.executeQuery(context, PluginsDbBean.class, stored.getId()).getVersion());
		// Raw SQL returns DbModel rows read by column name; ORDER BY mid puts 10001 first, so
		// index 0 is the updated row.
		List<DbModel> versions = DataBaseHelper.executeQuery(context, "SELECT mid, version FROM config ORDER BY mid");
		assertEquals("1.1", versions.get(0).getString("version"));
		assertEquals("2.0", versions.get(1).getString("version"));

		DataBaseHelper.executeDelete(context, PluginsDbBean.class, "mid = '10001'");
		List<?> left = DataBaseHelper.findAll(context, PluginsDbBean.class);
		assertEquals(1, left.size());
		assertEquals("10002", ((PluginsDbBean) left.get(0)).getMid());
		// A lookup by the id of a deleted row gives null rather than throwing.
		assertNull(DataBaseHelper.executeQuery(context, PluginsDbBean.class, stored.getId()));

		DataBaseHelper.executeDeleteAll(context, PluginsDbBean.class);
		assertTrue(DataBaseHelper.findAll(context, PluginsDbBean.class).isEmpty());
	}

	@Test
	public void deviceKeepsItsColumnsAndLeavesTransientAndComplexFieldsOut() {
		// Twelve constructor arguments, the last of which is the sort value 3; groupId is not
		// among them, yet it reads back as -1.
		DeviceBean device = new DeviceBean("f4911e0a1b2c", "Living room", "127.0.0.1", 7000, 1, "key-1",
				"10001", "svr", "[\"Pow\"]", "{}", "{}", 3);
		// Sub-device status is stored, while the ssid, tag and both full-state values set next are
		// not kept.
		device.setIsSubDev(true);
		device.setSsid("home-wifi");
		device.setTag(true);
		HashMap<String, Integer> state = new HashMap<String, Integer>();
		state.put("Pow", 1);
		device.setFullState(state);
		device.setFullStateParameter(new String[]{"Pow"});
		DataBaseHelper.executeAdd(context, device);

		DeviceBean stored = DataBaseHelper.executeQuery(context, DeviceBean.class, device.getId());
		assertEquals("f4911e0a1b2c", stored.getMac());
		assertEquals("key-1", stored.getPrivateKey());
		assertEquals(7000, stored.getPort());
		assertEquals(3, stored.getSort());
		assertEquals(-1, stored.getGroupId());
		assertTrue(stored.getIsSubDev());
		assertNull(stored.getSsid());
		assertFalse(stored.isTag());
		assertNull(stored.getFullState());
		assertNull(stored.getFullStateParameter());

		List<String> columns = new ArrayList<String>();
		for (DbModel column : DataBaseHelper.executeQuery(context, "PRAGMA table_info(db_device_20170503)")) {
			columns.add(column.getString("name"));
		}
		// StatusJsonParameter is a column, but ssid, fullState and serialVersionUID are not, so
		// those fields are skipped when the table is built.
		assertTrue(columns.contains("StatusJsonParameter"));
		assertFalse(columns.contains("ssid"));
		assertFalse(columns.contains("fullState"));
		assertFalse(columns.contains("serialVersionUID"));
	}
}
