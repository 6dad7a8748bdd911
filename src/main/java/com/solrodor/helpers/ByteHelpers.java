/*
 * Static byte utilities with no shared state. They build unsigned little-endian integers from
 * bytes, encode the current local time in seven bytes, render bytes as hex or decimal text for
 * logs, and convert between byte arrays and Byte lists.
 */
package com.solrodor.helpers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ByteHelpers {
    private static final String TAG = ByteHelpers.class.getSimpleName();

    public static int makeInt(byte b) {
        // Masking with 0xff drops the sign extension, so the byte 0xF0 gives 240 instead of -16.
        return (((int) b) & 0x000000ff);
    }

    public static int makeInt(byte b0, byte b1) {
        // This is little-endian: b0 is the low byte, so bytes 0x34 and 0x12 give 0x1234, which is
        // 4660.
        return (makeInt(b0) + (makeInt(b1) << 8));
    }

    public static int makeInt(byte b0, byte b1, byte b2, byte b3) {
        // When b3 is 0x80 or above, the shift sets the sign bit and the result is negative.
        return (makeInt(b0) + (makeInt(b1) << 8) + (makeInt(b2) << 16) + (makeInt(b3) << 24));
    }

    public static byte[] encodeDateTimeNow() {
        Calendar cal = Calendar.getInstance();
        Log.v(TAG, "Encoding time " + cal);
        int year = cal.get(Calendar.YEAR);

        byte[] bytes = new byte[7];

        // The year is stored low byte first, the same order makeInt(b0, b1) reads back.
        bytes[0] = (byte) (year & 0xff);
        bytes[1] = (byte) ((year >> 8) & 0xff);
        // Calendar.MONTH counts from zero, so adding one yields 1 to 12.
        bytes[2] = (byte) (cal.get(Calendar.MONTH) + 1);
        bytes[3] = (byte) cal.get(Calendar.DAY_OF_MONTH);
        bytes[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        bytes[5] = (byte) cal.get(Calendar.MINUTE);
        bytes[6] = (byte) cal.get(Calendar.SECOND);

        return bytes;
    }

    public static String stringBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for(byte b: bytes) {
            // For a byte argument, %X prints the unsigned value, so -1 appears as (0xFF).
            sb.append("(0x").append(String.format("%02X", b)).append(")");
        }

        return sb.toString();
    }

    public static String stringBytesDecimal(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for(byte b: bytes) {
            // %d keeps the sign, so the byte 0xFF prints as -1.
            sb.append(String.format(" %d", b));
        }

        return sb.toString();
    }

    public static String stringByte(byte b) {
        return "0x" + String.format("%02X", b);
    }

    public static List<Byte> asList(byte[] a) {
        ArrayList<Byte> list = new ArrayList<Byte>();

        for(byte b: a) {
            list.add(b);
        }

        return list;
    }

    // inclusive
    public static byte[] rangeFromList(List<Byte> list, int start, int end) {
        // Both ends are inclusive, so start 2 and end 4 copy three elements; end equal to start
        // minus one yields an empty array.
        byte[] result = new byte[end-start+1];

        int offset = 0;
        for(int index = start; index <= end; index++) {
            result[offset++] = list.get(index);
        }

        return result;
    }
}
