package com.ralbevik.irremote;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's IR emitter under Robolectric, which has no shadow of its own for ConsumerIrManager
 * (4.18.1 finds no "consumer_ir" service): an emitter is present and every transmission is kept.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
    public static final List<int[]> patterns = new ArrayList<>();
    public static final List<Integer> frequencies = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        frequencies.add(carrierFrequency);
        patterns.add(pattern.clone());
    }

    @Resetter
    public static void reset() {
        patterns.clear();
        frequencies.clear();
    }

    /** The data bytes of the last frame sent, after checking its layout and checksum. */
    public static int[] lastFrame() {
        int[] p = patterns.get(patterns.size() - 1);
        if (p[0] != 9000 || p[1] != 4500 || (p.length - 3) % 16 != 0) {
            throw new AssertionError("not a frame");
        }
        int[] bytes = new int[(p.length - 3) / 16];
        for (int i = 0; i < bytes.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                if (p[2 + i * 16 + bit * 2 + 1] == 1690) {
                    bytes[i] |= 1 << bit;
                }
            }
        }
        int sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i];
        }
        if ((sum & 0xff) != bytes[bytes.length - 1]) {
            throw new AssertionError("bad checksum");
        }
        return java.util.Arrays.copyOf(bytes, bytes.length - 1);
    }
}
