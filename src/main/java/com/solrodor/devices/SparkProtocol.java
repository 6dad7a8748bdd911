/*
 * Converts between plain bytes and 7-bit bytes. encode spreads each input byte's 8 bits, lowest
 * first, over the low 7 bits of successive output bytes, so no output byte has its top bit set.
 * decode reverses this by gathering 7 bits from each input byte into full bytes.
 */
package com.solrodor.devices;

import java.util.ArrayList;

public class SparkProtocol {
    public byte[] encode(byte[] content) {
        int contentLength = content.length;
        ArrayList<Byte> result = new ArrayList<>();
        result.add((byte) 0);
        int outIndex = 0;
        byte bit_pos = 0;
        for (int contentIndex = 0; contentIndex < contentLength; contentIndex++) {
            for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                byte current = result.get(outIndex);
                byte bit = (byte)((content[contentIndex] >> bitIndex) & 0x01);

                result.set(outIndex, (byte) (current | (bit << bit_pos)));
                bit_pos++;
                // Output length is floor(8n/7)+1: input 0x02 gives [0x02, 0x00], with its eighth
                // bit in the second byte; seven input bytes give nine, the last all zero.
                if (bit_pos == 7) {
                    bit_pos = 0;
                    outIndex++;
                    result.add((byte) 0);
                }
            }
        }

        return toByteArray(result);
    }

    public byte[] decode(byte[] content) {
        int contentLength = content.length;
        ArrayList<Byte> result = new ArrayList<>();
        result.add((byte) 0);
        int i = 0;
        byte bit_pos = 0;

        for(int byteIndex = 0; byteIndex < contentLength; byteIndex++) {
            for(int bitIndex = 0; bitIndex < 7; bitIndex++) {
                byte current = result.get(i);
                byte bit = (byte)((content[byteIndex] >> bitIndex) & 0x01);
                result.set(i, (byte) (current | (bit << bit_pos)));
                bit_pos++;
                // Output length is floor(7m/8)+1, so decoding [0x02, 0x00] gives [0x02, 0x00], the
                // second byte holding only six leftover bits.
                if (bit_pos == 8) {
                    bit_pos = 0;
                    i++;
                    result.add((byte) 0);
                }
            }
        }

        return toByteArray(result);
    }

    private byte[] toByteArray(ArrayList<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        for(int index = 0; index < result.length; index++) {
            result[index] = bytes.get(index).byteValue();
        }
        return result;
    }

}
