/*
 * Drives TimerActivity for the EditStart device, while kept() reads the timers the server actually
 * holds for it. Started activities are not run, so saveNext builds SettingTimerActivity from the
 * intent the list started, saves it, and hands its result back with receiveResult. The first test
 * adds, edits, switches off and deletes one timer in that order, each step depending on the one
 * before. The second seeds ten timers straight into the server and checks that an eleventh is
 * refused.
 */
package com.ralbevik.headpage.timer;

import static com.ralbevik.headpage.HeadpageStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralbevik.headpage.R;
import com.ralbevik.headpage.deviceedit.EditStart;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(GreeTestRunner.class)
public class TimerActivityTest {
	private EditStart start;

	@Before
	public void setUp() throws Exception {
		start = EditStart.start();
	}

	@After
	public void tearDown() {
		start.stop();
	}

	private TimerActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class);
		// The "mac" extra selects which device's timers the page loads.
		intent.putExtra("mac", EditStart.MAC);
		return Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
	}

	private List<JsonObject> kept() {
		return start.paths().timersOfDevice(EditStart.MAC);
	}

	/**
	 * Laying out at a fixed size makes the list create its rows; position is an index among
	 * laid-out children.
	 */
	private static View row(TimerActivity page, int position) {
		RecyclerView list = page.findViewById(R.id.rv_timer);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.getChildAt(position);
	}

	/** Saves the setting screen the timer list opened; the list hears it as the screen's result. */
	private SettingTimerActivity saveNext(TimerActivity page, int checkId) throws Exception {
		Intent next = shadowOf(page).getNextStartedActivity();
		SettingTimerActivity setting = Robolectric.buildActivity(SettingTimerActivity.class, next).setup().get();
		// checkId picks the on or off radio button; Monday is always ticked so the repeat text and
		// week array can be checked.
		setting.findViewById(checkId).performClick();
		((CheckBox) setting.findViewById(R.id.cb_mon)).setChecked(true);
		setting.findViewById(R.id.tv_save).performClick();
		// Saving finishes the screen only after the server answers, so the result is read only
		// after it is finishing.
		waitUntil(setting::isFinishing);
		shadowOf(page).receiveResult(next, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		return setting;
	}

	@Test
	public void timersAreAddedEditedSwitchedAndDeletedAtTheService() throws Exception {
		TimerActivity page = open();
		// Waits until the device's time zone has been requested, showing the page has begun
		// talking to the server.
		waitUntil(() -> start.paths().timeZones.containsKey(EditStart.MAC));
		waitUntil(() -> page.findViewById(R.id.ll_add) != null && page.findViewById(R.id.ll_add).isShown());
		page.findViewById(R.id.ll_add).performClick();
		// Off is chosen, so the stored timer gets pow 0.
		saveNext(page, R.id.rb_close);
		assertEquals(1, kept().size());
		assertEquals(0, kept().get(0).get("pow").getAsInt());
		// With only Monday ticked, week[1] is expected to be 1.
		assertEquals(1, kept().get(0).getAsJsonArray("week").get(1).getAsInt());
		waitUntil(() -> page.findViewById(R.id.rv_timer) != null && row(page, 0) != null);
		assertEquals("Off", ((TextView) row(page, 0).findViewById(R.id.tv_isDeviceOpen)).getText().toString());
		assertEquals("Mon", ((TextView) row(page, 0).findViewById(R.id.tv_repeat)).getText().toString());

		// Tapping a row opens the setting screen for that timer; saving edits it in place, so the
		// count stays at 1.
		row(page, 0).performClick();
		saveNext(page, R.id.rb_open);
		assertEquals(1, kept().size());
		assertEquals(1, kept().get(0).get("pow").getAsInt());
		waitUntil(() -> "On".equals(((TextView) row(page, 0).findViewById(R.id.tv_isDeviceOpen)).getText().toString()));

		// The row's switch sets the timer's enable to 0 at the server.
		row(page, 0).findViewById(R.id.sv_isTimerOpen).performClick();
		waitUntil(() -> kept().get(0).get("enable").getAsInt() == 0);

		// A long press asks for confirmation, which EditStart.confirm accepts.
		row(page, 0).performLongClick();
		EditStart.confirm();
		waitUntil(() -> kept().isEmpty());
		// Once no timers remain, the list is hidden.
		waitUntil(() -> !page.findViewById(R.id.rv_timer).isShown());
	}

	@Test
	public void anEleventhTimerIsRefused() throws Exception {
		// Seeds ids 0 to 9 at 07:00 to 07:09; the TreeMap keeps them in id order.
		for (int id = 0; id < 10; id++) {
			JsonObject timer = new JsonObject();
			timer.addProperty("id", id);
			timer.addProperty("hour", 7);
			timer.addProperty("minute", id);
			timer.addProperty("pow", 1);
			timer.addProperty("enable", 1);
			start.paths().timers.computeIfAbsent(EditStart.MAC, m -> new java.util.TreeMap<>()).put(id, timer);
		}
		TimerActivity page = open();
		waitUntil(() -> page.findViewById(R.id.rv_timer) != null && row(page, 9) != null);
		// Row 9 holds id 9, so its minute 9 reads as "07:09".
		assertEquals("07:09", ((TextView) row(page, 9).findViewById(R.id.tv_time)).getText().toString());
		// At ten timers, add only shows a toast: no setting screen starts and the server still
		// holds ten.
		page.findViewById(R.id.ll_add).performClick();
		assertEquals("A device can have at most 10 timers", EditStart.lastToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(kept().size() == 10);
	}
}
