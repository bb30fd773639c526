package com.ralbevik.irremote.core;

/**
 * The IR frame of this remote. A frame carries the state's data bytes followed by one checksum
 * byte (the sum of the data bytes, modulo 256), sent on a 38 kHz carrier as a ConsumerIrManager
 * pattern of alternating mark and space durations in microseconds:
 * <pre>
 *   leader   mark 9000, space 4500
 *   each bit mark 560, then space 560 for a 0 or space 1690 for a 1 (bytes in order, low bit first)
 *   stop     mark 560
 * </pre>
 * The data bytes themselves are laid out by ACState.encode.
 */
public class RemoteCodec {
    public static final int CARRIER_FREQUENCY = 38000;
    private static final int LEADER_MARK = 9000;
    private static final int LEADER_SPACE = 4500;
    private static final int BIT_MARK = 560;
    private static final int ZERO_SPACE = 560;
    private static final int ONE_SPACE = 1690;

    /**
     * Appends the checksum to the data and returns the frame's mark/space pattern.
     */
    public static int[] encode(byte[] data) {
        int[] pattern = new int[2 + (data.length + 1) * 16 + 1];
        int n = 0;
        pattern[n++] = LEADER_MARK;
        pattern[n++] = LEADER_SPACE;
        int sum = 0;
        for (int i = 0; i <= data.length; i++) {
            int b = i < data.length ? data[i] & 0xff : sum & 0xff;
            sum += b;
            for (int bit = 0; bit < 8; bit++) {
                pattern[n++] = BIT_MARK;
                pattern[n++] = ((b >> bit) & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
            }
        }
        pattern[n] = BIT_MARK;
        return pattern;
    }
}
