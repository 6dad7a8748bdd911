/*
 * Drives a Bluetooth LE wristband through one vendor GATT service: discovery finds a write and a
 * notify characteristic, turns on notifications, and reports the connection complete once that
 * descriptor write succeeds. Commands go out through transmit, which puts an id byte before the
 * payload and packs the bytes seven bits per byte with SparkProtocol. It then frames them with a
 * header byte, a length byte and a 7-bit checksum. Replies arrive as notifications that may split
 * or join packets, so they collect in receiveBuffer and are cut into whole packets by their length
 * byte. Each packet is unpacked and passed by header to the history or battery handler. Commands
 * cannot be sent until discovery has set the writer characteristic.
 */
package com.solrodor.devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.solrodor.helpers.ByteHelpers;
import com.solrodor.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SparkBand extends BLEDevice implements StepTracker, BatteryPowered, TimeSynchronized, Buzzable {

    private static final String TAG = "SparkBand";
    public static final int ICON = ImageHelper.getResId("blue_bracelet");

    public static final UUID serviceUUID = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    private static final UUID writerCharUUID = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    private static final UUID notifyCharUUID = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    /**
     * Reverse lookup from a received header byte to its constant; a packet whose header byte is
     * not in it is dropped.
     */
    private final Map<Byte, HeaderEnum> headerMap;

    private BluetoothGattService readerService;
    private BluetoothGattCharacteristic writerChar;
    private BluetoothGattCharacteristic notifyChar;

    private StepTrackerDelegate delegate = null;

    /**
     * Created once per band and reused for every reply carrying their header.
     */
    private final SparkBandHistoryHandler historyHandler = new SparkBandHistoryHandler();
    private final SparkBandBatteryPowerHandler batteryPowerHandler = new SparkBandBatteryPowerHandler();

    /**
     * Raw notification bytes not yet consumed as whole packets; a packet may span several
     * notifications, so a partial tail stays here between calls.
     */
    private ArrayList<Byte> receiveBuffer = new ArrayList<>();

    public SparkBand(String name, BluetoothDevice device, Context context) {
        super(name, device, context);
        this.headerMap = HeaderEnum.buildMap();
    }

    /**
     * Matches by name prefix only; a null name yields false.
     */
    public static boolean isNewSparkband(String name) {
        return name != null && (name.startsWith("FITs") ||
                name.startsWith("ATS") || name.startsWith("ADA") ||
                name.startsWith("DD"));
    }

    /**
     * Like every command, this is dropped with only a log line if the writer characteristic has
     * not been discovered yet.
     */
    public void synchronizeTime() {
        byte[] value = ByteHelpers.encodeDateTimeNow();
        Log.v(TAG, "Synchronizing date and time " + ByteHelpers.stringBytes(value) + ", " + ByteHelpers.stringBytesDecimal(value));
        transmit(HeaderEnum.ALARM, (byte) 0x01, value);
    }

    public void reset() {
        Log.v(TAG, "Reset band");
        transmit(HeaderEnum.PERSONAL_INFO, (byte) 0x04, new byte[0]);
    }

    public void buzzer(boolean buzzer) {
        Log.v(TAG, "Setting buzzer to " + buzzer);
        transmit(HeaderEnum.ANTI_LOST, (byte) 0x01, new byte[]{buzzer ? (byte) 0x01 : (byte) 0x00});
    }

    public void requestDeviceInfo() {
        transmit(HeaderEnum.DEVICE_INFO, (byte) 2, new byte[0]);
    }

    public void stopReadPedometer() {
        transmit(HeaderEnum.PEDOMETER_REAL_TIME, (byte) 0x01, new byte[]{0x00});
    }

    public void startReadBatteryStatus() {
        Log.v(TAG, "Start read battery status");
        transmit(HeaderEnum.BATTERY_POWER, (byte) 2, new byte[0]);
    }

    /**
     * Replies come back as HISTORY notifications and are routed to historyHandler; commit and
     * rollback below both use id 2 and differ only in a flag byte, 0x01 or 0x00.
     */
    public void startReadPedometerHistory(Date date) {
        Log.v(TAG, "Start read pedometer history");
        transmit(HeaderEnum.HISTORY, (byte) 1, new byte[0]);
    }

    public void commitReadPedometerHistory() {
        Log.v(TAG, "Commit read pedometer history");
        transmit(HeaderEnum.HISTORY, (byte) 2, new byte[]{0x01});
    }

    public void rollbackReadPedometerHistory() {
        Log.v(TAG, "Rollback read pedometer history");
        transmit(HeaderEnum.HISTORY, (byte) 2, new byte[]{0x00});
    }

    public void setDelegate(StepTrackerDelegate delegate) {
        this.delegate = delegate;
    }

    public StepTrackerDelegate getDelegate() {
        return delegate;
    }

    /**
     * Every header byte has its top bit set; onCharacteristicChanged relies on this to reject a
     * buffer that does not start at a packet boundary.
     */
    private enum HeaderEnum {
        HEART_RATE((byte) 0x80),
        PEDOMETER_REAL_TIME((byte) 0x81),
        NAP((byte) 0x82),
        ANTI_LOST((byte) 0x83),
        ALARM((byte) 0x84),
        CALL_REMINDER((byte) 0x85),
        HISTORY((byte) 0x90),
        PERSONAL_INFO((byte) 0xb0),
        CONNECTION_INFO((byte) 0xe0),
        DEVICE_INFO((byte) 0xf0),
        BATTERY_POWER((byte) 0xF1),
        FIRMWARE_UPDATE((byte) 0xf2),
        LOGGING((byte) 0xf3),
        TEST_ITEMS((byte) 0xf4);

        private final byte value;

        private HeaderEnum(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        public String getHexValue() {
            return ByteHelpers.stringByte(getValue());
        }

        @Override
        public String toString() {
            return super.toString() + "(" + getHexValue() + ")";
        }

        /**
         * Header values are unique, so each byte maps to exactly one constant.
         */
        public static Map<Byte, HeaderEnum> buildMap() {
            Map<Byte, HeaderEnum> map = new HashMap<>();
            for (HeaderEnum type : HeaderEnum.values()) {
                map.put(type.getValue(), type);
            }
            return map;
        }
    }

    /**
     * Frames one command: the id and payload are packed into 7-bit bytes, then wrapped as header,
     * length, body and checksum. For startReadBatteryStatus, data [0x02] packs to [0x02, 0x00], so
     * the length is 3 and the packet is F1 03 02 00 0A.
     */
    private void transmit(HeaderEnum header, byte id, byte[] payload) {
        if (this.writerChar != null) {
            SparkProtocol sparkProtocol = new SparkProtocol();
            byte[] data = new byte[payload.length + 1];
            data[0] = id;
            System.arraycopy(payload, 0, data, 1, payload.length);
            Log.i(TAG, "Transmitting header " + header + ", id " + ByteHelpers.stringByte(id) + ", payload " + ByteHelpers.stringBytes(data));
            byte[] body = sparkProtocol.encode(data);
            // The length counts the body plus the trailing checksum byte, not the header or the
            // length byte itself.
            byte dataLen = (byte) (body.length + 1);
            int checksum = 0;
            for (byte b : body) checksum += b;
            // Two's-complement negation of header + length + signed body sum, kept to 7 bits: with
            // header 0xF1 (-15), length 3 and body sum 2, the total -10 gives 10, so 0x0A.
            byte checkSumByte = (byte) (((byte) (~(header.value + dataLen + checksum) + 1)) & 0x7f);
            int packetPayloadLength = 1 + 1 + body.length + 1;
            byte[] packetPayload = new byte[packetPayloadLength];
            packetPayload[0] = header.getValue();
            packetPayload[1] = dataLen;
            System.arraycopy(body, 0, packetPayload, 2, body.length);
            packetPayload[packetPayloadLength - 1] = checkSumByte;
            Log.i(TAG, "Writing bytes to band " + ByteHelpers.stringBytes(packetPayload));
            this.writerChar.setValue(packetPayload);
            // The value is set on the characteristic even when there is no GATT connection, but
            // the write is only issued when there is one.
            if (getBtGatt() != null)
                getBtGatt().writeCharacteristic(this.writerChar);
        } else {
            Log.i(TAG, "SparkBand writer characteristic not available");
        }
    }

    /**
     * Only HISTORY and BATTERY_POWER replies are processed; the handler gets the band, the id and
     * the decoded payload without the id.
     */
    private void receive(HeaderEnum header, byte id, byte[] payload) {
        Log.i(TAG, "Receiving header " + header + ", id " + ByteHelpers.stringByte(id) + ", payload " + ByteHelpers.stringBytes(payload));
        SparkBandHandler handler;
        switch (header) {
            case HISTORY:
                handler = this.historyHandler;
                break;
            case BATTERY_POWER:
                handler = this.batteryPowerHandler;
                break;
            default:
                Log.i(TAG, "Unhandled response with header " + header);
                handler = null;
                break;
        }
        if (handler != null) handler.handle(this, id, payload);
    }

    /**
     * Only a successful discovery is acted on. Both characteristics must be found in the 0xFFF0
     * service before notifications are enabled; otherwise this class reports no completion.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> services = gatt.getServices();
            for (BluetoothGattService service : services) {
                Log.i(TAG, "Discovered service " + service.getUuid());
                if (service.getUuid().equals(SparkBand.serviceUUID)) {
                    this.readerService = service;
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        if (characteristic.getUuid().equals(SparkBand.writerCharUUID))
                            this.writerChar = characteristic;
                        else if (characteristic.getUuid().equals(SparkBand.notifyCharUUID))
                            this.notifyChar = characteristic;
                    }
                }
            }
            if (this.writerChar != null && this.notifyChar != null)
                enableNotifications(gatt, this.notifyChar);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.i(TAG, "Notifications enabled " + status);
        // Only on GATT_SUCCESS is the connection reported complete.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (getDeviceConnectionHandler() != null)
                getDeviceConnectionHandler().onComplete(this);
        } else
            Log.e(TAG, "Notifications enabling failed");
    }

    /**
     * Each finished write, whatever its status, is passed on to the delegate after the superclass
     * handling.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i(TAG, "Written bytes to band ");
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (this.delegate != null)
            this.delegate.writeCompleted();
    }

    /**
     * Reassembles packets from the notification stream and dispatches each complete one, then
     * hands the event to the superclass.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] byteBuf = characteristic.getValue();
        Log.i(TAG, "Reading bytes from band " + ByteHelpers.stringBytes(byteBuf));
        if (byteBuf != null && byteBuf.length > 0) {
            // Appends to a pending partial packet, or starts a fresh list when nothing is pending.
            if (receiveBuffer.size() > 0) {
                receiveBuffer.addAll(ByteHelpers.asList(byteBuf));
            } else {
                receiveBuffer = new ArrayList<>(ByteHelpers.asList(byteBuf));
            }
            // The buffer front must be a header byte (top bit set); otherwise the stream is out of
            // step and all buffered bytes are discarded.
            if ((receiveBuffer.get(0) & 0x80) == 0) {
                Log.e(TAG, "Invalid packet received: " + ByteHelpers.stringByte(byteBuf[0]));
                receiveBuffer.clear();
                return;
            } else {
                // Loops so that one notification carrying several packets is fully consumed; a
                // partial packet left at the end waits for more bytes.
                while (receiveBufferContainsPacket()) {
                    // A zero length byte cannot frame a packet with a body and checksum, so the
                    // buffer is dropped to resynchronize.
                    if (packetDataLength() < 1) {
                        Log.e(TAG, "Invalid packet length received: " + ByteHelpers.stringByte(receiveBuffer.get(1)));
                        receiveBuffer.clear();
                        break;
                    }
                    SparkProtocol sparkProtocol = new SparkProtocol();
                    // The body and header are read before the packet is removed, and
                    // expectedPacketLength() on the removal line still reads this packet's length
                    // byte for the same reason.
                    byte[] data = sparkProtocol.decode(ByteHelpers.rangeFromList(receiveBuffer, 2, this.expectedPacketLength() - 2));
                    byte headerByte = receiveBuffer.get(0);
                    HeaderEnum header = this.headerMap.get(headerByte);
                    receiveBuffer.subList(0, expectedPacketLength()).clear();
                    // An unknown header is skipped only after its packet is removed, so the loop
                    // moves on to the next packet.
                    if (header == null) {
                        Log.e(TAG, "Ignoring packet with unrecognized header: " + ByteHelpers.stringByte(headerByte));
                    } else {
                        // The first decoded byte is the reply id; the rest is the payload.
                        receive(header, data[0], Arrays.copyOfRange(data, 1, data.length));
                    }
                }
            }
        } else
            Log.e(TAG, "Empty packet received");
        super.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public UUID getUpdateDescriptorUUID() {
        // Standard Client Characteristic Configuration descriptor, written to switch notifications
        // on.
        return UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    private int packetDataLength() {
        return receiveBuffer.get(1) & 0xFF;
    }

    private int expectedPacketLength() {
        // The length byte is read unsigned; for example, 0x03 means a five-byte packet: header,
        // length, two body bytes and the checksum.
        return packetDataLength() + 2; // header + length header + packet length
    }

    private boolean receiveBufferContainsPacket() {
        // More than two bytes are needed so that the length byte at index 1 can be read.
        return receiveBuffer.size() > 2 && (expectedPacketLength() <= receiveBuffer.size());
    }

    @Override
    public boolean providesIntradaySteps() {
        return true;
    }

}
