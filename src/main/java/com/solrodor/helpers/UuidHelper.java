/*
 * Extracts service UUIDs from Bluetooth LE advertisement bytes. These are a run of
 * length-type-data structures read little-endian. Incomplete and complete 16-bit lists are widened
 * into the Bluetooth base UUID, 128-bit lists are read as two longs, and any other structure type
 * is skipped by its length.
 */
package com.solrodor.helpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UuidHelper {
    /**
     * These are standard advertising data type codes for incomplete and complete service UUID
     * lists.
     */
    private static final int FIELD_UUID_PARTIAL_16  = 0x02;
    private static final int FIELD_UUID_ALL_16      = 0x03;
    private static final int FIELD_UUID_PARTIAL_128 = 0x06;
    private static final int FIELD_UUID_ALL_128     = 0x07;

    public static List<UUID> parseUuids(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<UUID>();

        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
        // Each structure needs at least a length and a type byte, and a zero length marks the end
        // of meaningful data.
        while (buffer.remaining() > 2) {
            // The length counts the type byte plus the data. For a structure of length 3, one
            // short is read, the length drops to 1, and the loop stops.
            byte length = buffer.get();
            if (length == 0) break;

            byte type = buffer.get();
            switch (type) {
                case FIELD_UUID_ALL_16:
                    while (length >= 2) {
                        UUID uuid = UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort()));
                        uuids.add(uuid); length -= 2;
                    }
                    break;
                case FIELD_UUID_PARTIAL_16:
                    while (length >= 2) {
                        UUID uuid = UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort()));
                        uuids.add(uuid);
                        length -= 2;
                    }
                    break;
                case FIELD_UUID_PARTIAL_128:
                case FIELD_UUID_ALL_128:
                    while (length >= 16) {
                        // In the little-endian buffer the least significant half comes first, so
                        // it is read before msb.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        UUID uuid = new UUID(msb,lsb);
                        uuids.add(uuid); length -= 16;
                    }
                    break;
                default:
                    // The type byte has already been consumed, so only length minus one data bytes
                    // are skipped.
                    buffer.position(buffer.position() + length - 1);
                    break;
            }
        }

        return uuids;
    }
}
