package com.ralbevik.rose.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.gree.Interface.OnDeviceUpdateListener;
import android.gree.bean.HomeDeviceBean;
import android.gree.helper.GsonHelper;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.GreeProtocol;
import android.gree.protocol.beans.DeviceBean;
import android.gree.request.OnRequestListener;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevik.rose.R;
import com.ralbevik.rose.view.LeftControlView;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class HiARActivityTest {
    private static final String MAC = "c8f742a1b2c3";
    // The status columns in the positions HiARActivity reads them.
    private static final String[] COLS = {"Pow", "Mod", "TemUn", "SetTem", "TemSen", "Health", "WdSpd", "Tur",
            "Quiet", "Air", "SwingLfRig", "Blo", "Lig"};

    /**
     * The headpage component as the AR screen uses it: one rose of the home, whose state changes
     * with every command sent to it.
     */
    static class Headpage implements GreeProtocol {
        final Map<String, Double> state = new HashMap<>();
        final List<String> commands = new ArrayList<>();
        final List<OnDeviceUpdateListener> listeners = new ArrayList<>();
        final ConcurrentHashMap<String, DeviceBean> devices = new ConcurrentHashMap<>();
        final List<HomeDeviceBean> homeDevices = new ArrayList<>();

        Headpage() {
            for (String col : COLS) {
                state.put(col, 0.0);
            }
            state.put("SetTem", 25.0);
            DeviceBean rose = new DeviceBean();
            rose.setMac(MAC);
            rose.setMid("11000");
            rose.setDeviceName("Living room rose");
            rose.setFullStatusJsonParameter("{\"cols\":" + GsonHelper.getInstance().toJson(COLS) + ",\"t\":\"status\"}");
            devices.put(MAC, rose);
            HomeDeviceBean home = new HomeDeviceBean();
            home.setMac(MAC);
            home.setMid("11000");
            home.setBarCode("634860000042");
            homeDevices.add(home);
        }

        @Override
        public Object call(String action, String funcType, Object... params) {
            switch (funcType) {
                case "deviceByServer":
                    return devices;
                case "homeDeviceListByServer":
                    return homeDevices;
                case "addDeviceUpdateListener":
                    listeners.add((OnDeviceUpdateListener) params[0]);
                    return null;
                case "removeDeviceUpdateListener":
                    listeners.remove(params[0]);
                    return null;
                case "SendDataToDeviceSyncCallback":
                    assertEquals(MAC, params[0]);
                    Map<?, ?> packet = GsonHelper.getInstance().fromJson((String) params[1], Map.class);
                    OnRequestListener listener = (OnRequestListener) params[2];
                    if ("status".equals(packet.get("t"))) {
                        List<Double> values = new ArrayList<>();
                        for (Object col : (List<?>) packet.get("cols")) {
                            values.add(state.get(col));
                        }
                        listener.onOk(GsonHelper.getInstance().toJson(values));
                    } else {
                        commands.add((String) params[1]);
                        List<?> opt = (List<?>) packet.get("opt");
                        List<?> p = (List<?>) packet.get("p");
                        for (int i = 0; i < opt.size(); i++) {
                            state.put((String) opt.get(i), (Double) p.get(i));
                        }
                        listener.onOk("{\"r\":200}");
                    }
                    return null;
                default:
                    return null;
            }
        }
    }

    private final Headpage headpage = new Headpage();

    @After
    public void tearDown() {
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", null);
    }

    private HiARActivity start() {
        ComponentRegister.getInstance().setComponent("com.ralbevik.headpage", headpage);
        ActivityController<HiARActivity> controller = Robolectric.buildActivity(HiARActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Opens one of the left panel's wheels, turns it to the item and lets it settle. */
    private void pick(HiARActivity activity, int buttonId, int listId, int count, int index) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = (ListView) activity.findViewById(listId);
        list.setSelection(count * 1000 + index - 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((LeftControlView) activity.findViewById(R.id.ar16_left_control)).settleScrolling();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void controlsChangeTheRoseOfTheHome() {
        HiARActivity activity = start();
        ListView deviceList = (ListView) activity.findViewById(R.id.ar16_device_list);
        assertEquals(1, deviceList.getCount());
        assertEquals("Living room rose", deviceList.getItemAtPosition(0));
        // Live updates reach the screen also when the home list was already there.
        DeviceBean bedroom = new DeviceBean();
        bedroom.setMac("c8f742d4e5f6");
        bedroom.setDeviceName("Bedroom rose");
        bedroom.setBarCode("636630000007");
        ConcurrentHashMap<String, DeviceBean> update = new ConcurrentHashMap<>(headpage.devices);
        update.put(bedroom.getMac(), bedroom);
        headpage.listeners.get(0).onUpdate(update);
        assertEquals(2, activity.controlData.devicesModelList.size());

        activity.findViewById(R.id.controlSwitch).performClick();
        activity.findViewById(R.id.controlTemAdd).performClick();
        activity.findViewById(R.id.controlLight).performClick();
        activity.findViewById(R.id.ar16_rotation).performClick();
        pick(activity, R.id.controlMode, R.id.modeList, 5, 4);
        pick(activity, R.id.controlSpeed, R.id.windSpeedList, 7, 6);

        assertEquals(1.0, headpage.state.get("Pow"), 0);
        assertEquals(23.0, headpage.state.get("SetTem"), 0);
        assertEquals(0.0, headpage.state.get("Lig"), 0);
        assertEquals(0.0, headpage.state.get("SwingLfRig"), 0);
        assertEquals(4.0, headpage.state.get("Mod"), 0);
        assertEquals(1.0, headpage.state.get("Tur"), 0);
        assertTrue(activity.findViewById(R.id.controlSwitch).isSelected());
        assertEquals("23 °C", ((TextView) activity.findViewById(R.id.ar16_temperature)).getText().toString());
        assertEquals(5, activity.controlData.mode);
        assertEquals(7, activity.controlData.windSpeed);

        // The device's own report shows on the screen.
        headpage.state.put("SetTem", 28.0);
        activity.pollStatus();
        assertEquals("28 °C", ((TextView) activity.findViewById(R.id.ar16_temperature)).getText().toString());
    }

    @Test
    public void autoModeHasNoTurboOnline() {
        HiARActivity activity = start();
        activity.setMode(1);
        activity.setWindSpeed(3);
        assertEquals(3, activity.controlData.windSpeed);
        activity.setWindSpeed(7);
        assertEquals(6, activity.controlData.windSpeed);
        assertEquals("{\"opt\":[\"WdSpd\"],\"p\":[5],\"t\":\"cmd\"}", headpage.commands.get(2));

        activity.setMode(2);
        activity.setWindSpeed(7);
        activity.setMode(1);
        assertEquals(1, activity.controlData.mode);
        assertEquals(6, activity.controlData.windSpeed);
        assertEquals("{\"opt\":[\"Mod\",\"Tur\",\"WdSpd\"],\"p\":[0,0,5],\"t\":\"cmd\"}", headpage.commands.get(5));
    }

    @Test
    public void virtualRoseWorksOnItsOwnState() {
        headpage.devices.clear();
        HiARActivity activity = start();
        assertEquals("虚拟玫瑰", ((ListView) activity.findViewById(R.id.ar16_device_list)).getItemAtPosition(0));

        activity.findViewById(R.id.controlSwitch).performClick();
        activity.findViewById(R.id.controlTemSub).performClick();
        pick(activity, R.id.controlMode, R.id.modeList, 5, 1);
        pick(activity, R.id.controlSpeed, R.id.windSpeedList, 7, 6);
        assertEquals(2, activity.controlData.mode);
        assertEquals(7, activity.controlData.windSpeed);
        // Back to auto: no turbo there.
        activity.setMode(1);

        assertTrue(activity.controlData.powerOn);
        assertEquals(21, activity.controlData.temperature, 0);
        assertEquals(1, activity.controlData.mode);
        assertEquals(6, activity.controlData.windSpeed);
        assertTrue(headpage.commands.isEmpty());
    }

    @Test
    public void markerInViewDrawsTheModelAndFinishReleasesIt() {
        HiARActivity activity = start();
        View hint = activity.findViewById(R.id.ar16_hint);
        com.ralbevik.rose.fragment.ArFragment fragment = (com.ralbevik.rose.fragment.ArFragment)
                activity.getFragmentManager().findFragmentById(R.id.fragment_ar);
        fragment.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        assertEquals(View.VISIBLE, hint.getVisibility());
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 240, (byte) 200);
        fragment.onPreviewFrame(frame, null);
        assertEquals(View.GONE, hint.getVisibility());

        activity.finish();
        assertTrue(activity.isFinishing());
        assertTrue(headpage.listeners.isEmpty());
        assertFalse(activity.polling);
        assertNotNull(activity.controlData);
    }
}
