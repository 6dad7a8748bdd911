package com.solrodor.devices;

import java.util.ArrayList;

/**
 * Packs bytes into 7-bit groups so every wire byte has bit 7 clear, which SparkBand uses to tell
 * header bytes from data.
 */
public class SparkProtocol {
    /**
     * Emits input bits LSB first into the low 7 bits of successive bytes. Output length is 8n/7
     * rounded down plus one: 1 byte gives 2, 7 give 9, and 0 gives a single 0.
     */
    public byte[] encode(byte[] content) {
        int contentLength = content.length;
        ArrayList<Byte> contentList = new ArrayList<>();
        contentList.add((byte) 0);
        int loop = 0;
        byte bit_pos = 0;
        for (int contentIndex = 0; contentIndex < contentLength; contentIndex++) {
            for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
                byte aByte = contentList.get(loop);
                byte aByte2 = (byte)((content[contentIndex] >> byteIndex) & 0x01);

                contentList.set(loop, (byte) (aByte | (aByte2 << bit_pos)));
                bit_pos++;
                if (bit_pos == 7) {
                    bit_pos = 0;
                    loop++;
                    contentList.add((byte) 0);
                }
            }
        }

        return byte2byte(contentList);
    }

    /**
     * Reverses encode by refilling 8-bit bytes from 7-bit groups. It never returns empty and keeps
     * the partial tail, so 2 inputs give 2 outputs.
     */
    public byte[] decode(byte[] paramBytes) {
        int contentLength = paramBytes.length;
        ArrayList<Byte> result = new ArrayList<>();
        result.add((byte) 0);
        int i = 0;
        byte bit_pos = 0;

        for(int byteIndex = 0; byteIndex < contentLength; byteIndex++) {
            for(int bitIndex = 0; bitIndex < 7; bitIndex++) {
                byte aByte = result.get(i);
                byte aByte2 = (byte)((paramBytes[byteIndex] >> bitIndex) & 0x01);
                result.set(i, (byte) (aByte | (aByte2 << bit_pos)));
                bit_pos++;
                if (bit_pos == 8) {
                    bit_pos = 0;
                    i++;
                    result.add((byte) 0);
                }
            }
        }

        return byte2byte(result);
    }

    private byte[] byte2byte(ArrayList<Byte> paramArrayList) {
        byte[] result = new byte[paramArrayList.size()];
        for(int index = 0; index < result.length; index++) {
            result[index] = paramArrayList.get(index).byteValue();
        }
        return result;
    }

}
