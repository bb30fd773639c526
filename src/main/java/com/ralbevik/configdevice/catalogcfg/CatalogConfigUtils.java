package com.ralbevik.configdevice.catalogcfg;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralbevik.configdevice.R;
import com.ralbevik.configdevice.bean.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue of appliance types and their reset guides. A catalogue id is the type's position in
 * the catalogue grid (see CatalogConfigActivity.toActivity for the ids that route elsewhere).
 */
public class CatalogConfigUtils {

    /** Name of each catalogue id, in grid order. */
    private static final int[] NAMES = {
            R.string.config12_type_ac,            // 0
            R.string.config12_type_central_ac,    // 1 no manual configuration, not domestic
            R.string.config12_type_umatch_ac,     // 2 connection source chosen in AcUmatchDialog
            R.string.config12_type_vrf,           // 3 no manual configuration, not domestic
            R.string.config12_type_heat_pump,     // 4 no manual configuration
            R.string.GR_HotWater,                 // 5 model picker
            R.string.config12_type_dehumidifier,  // 6
            R.string.config12_type_cleaner,       // 7 model picker
            R.string.config12_type_fan,           // 8 fan or cooling fan guide
            R.string.config12_type_humidifier,    // 9
            R.string.config12_type_washer,        // 10 model picker
            R.string.config12_type_fridge,        // 11
            R.string.config12_type_rice_cooker,   // 12
            R.string.config12_type_cooker,        // 13
            R.string.config12_type_heater,        // 14
            R.string.config12_type_water_purifier,// 15
            R.string.config12_type_fresh_air,     // 16
            R.string.config12_type_manual,        // 17 manual configuration
            R.string.config12_type_gateway       // 18 no manual configuration
    };

    /**
     * The name string (isName) or the icon drawable of a catalogue id; an unknown id gives the
     * first type's.
     */
    public static int getResId(int id, boolean isName) {
        if (id < 0 || id >= NAMES.length) {
            id = 0;
        }
        if (isName) {
            return NAMES[id];
        }
        return id == 17 ? R.drawable.config12_ic_manual : R.drawable.config12_ic_appliance;
    }

    public static int getDeviceNameRes(int id, boolean isName) {
        return getResId(id, isName);
    }

    public static int getIconRes(int id, boolean isName) {
        return getResId(id, isName);
    }

    /**
     * The tips under the guide, or 0 when the type has none.
     */
    public static int getTipsContentRes(int id, int deviceType) {
        if (id == 17 || id == 18) {
            return 0;
        }
        if (id == 5 && deviceType == Constants.HOT_WATER_DEVICETYPE_A_GENERATION) {
            return R.string.config12_tips_hotwater;
        }
        return R.string.config12_tips_common;
    }

    /**
     * The reset steps of a type in guide variant type, each a map of "icon" (drawable) and "content"
     * (string). Variants: id 2 wired controller 0, no Wi-Fi 1, Wi-Fi panel 2; id 8 fan 0, cooling fan
     * 1; ids 1 and 3 wired controller 0, remote 1.
     */
    public static List<Map<String, Integer>> getGuideData(int id, int type, int deviceType) {
        List<Map<String, Integer>> data = new ArrayList<>();
        add(data, R.drawable.config12_ic_step_power, R.string.config12_guide_power);
        int reset;
        if (id == 2) {
            reset = type == 1 ? R.string.config12_guide_no_wifi
                    : type == 2 ? R.string.config12_guide_wifi_panel : R.string.config12_guide_wired;
        } else if (id == 8) {
            reset = type == 1 ? R.string.config12_guide_cold_fan : R.string.config12_guide_button;
        } else if (id == 1 || id == 3) {
            reset = type == 1 ? R.string.config12_guide_remote : R.string.config12_guide_wired;
        } else if (id == 0) {
            reset = R.string.config12_guide_remote;
        } else {
            reset = R.string.config12_guide_button;
        }
        add(data, R.drawable.config12_ic_step_button, reset);
        add(data, R.drawable.config12_ic_step_light, R.string.config12_guide_ready);
        return data;
    }

    private static void add(List<Map<String, Integer>> data, int icon, int content) {
        Map<String, Integer> item = new HashMap<>();
        item.put("icon", icon);
        item.put("content", content);
        data.add(item);
    }

    /**
     * Puts the step's icon into the row's frame. On the manual (hotspot) guide the last step shows
     * the hotspot light instead.
     */
    public static void setGuideIcon(Context context, FrameLayout frameLayout, int id, Integer icon, int position,
                                    boolean isAuto, int tag, int deviceType) {
        frameLayout.removeAllViews();
        ImageView imageView = new ImageView(context);
        int res = icon == null ? R.drawable.config12_ic_step_power : icon;
        if (!isAuto && res == R.drawable.config12_ic_step_light) {
            res = R.drawable.config12_ic_step_hotspot;
        }
        imageView.setImageResource(res);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
