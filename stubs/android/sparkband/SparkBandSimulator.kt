// Stand-in for a SparkBand wristband (a BLE device, nothing served): a simulated band on Robolectric's
// Bluetooth shadows. advertise() puts its scan result (service FFF0, its name) into the LE scanner; a GATT
// connection to it finds service FFF0 with the writer FFF1 and the notifying FFF2 (descriptor 2902), and each
// frame written to FFF1 is answered with notifications on FFF2 in the SparkBand protocol (SparkProtocol framing;
// the payload layouts at the top of SparkBandHistoryHandler and SparkBandBatteryPowerHandler), cut into 20-byte
// pieces as BLE does. Its step records, battery and whether it is in range come from the run or the test.
// Robolectric is reached by reflection: this file is compiled with the app, whose class path has no Robolectric.
package sparkband

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.solrodor.devices.SparkProtocol
import java.lang.reflect.Proxy
import java.util.Calendar
import java.util.Date
import java.util.UUID

class SparkBandSimulator(val name: String, val address: String) {
    /** Steps the band counted in a period; it keeps them until a read of them is committed. */
    class Record(val start: Date, val seconds: Int, val steps: Int)

    val records = mutableListOf<Record>()
    var millivolts = 0
    var batteryPercent = 0
    /** Out of range, the band takes no new connection. */
    var inRange = true
    /** The frames the app sent: header, id, decoded payload. */
    val received = mutableListOf<Triple<Int, Int, ByteArray>>()

    private val main = Handler(Looper.getMainLooper())
    private val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    private val notifier = BluetoothGattCharacteristic(uuid(0xFFF2), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
    private var gatt: BluetoothGatt? = null
    private var reading = 0
    private val outgoing = mutableListOf<Byte>()

    init {
        notifier.addDescriptor(BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE))
        val service = BluetoothGattService(uuid(0xFFF0), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(object : BluetoothGattCharacteristic(uuid(0xFFF1), PROPERTY_WRITE, PERMISSION_WRITE) {
            override fun setValue(value: ByteArray?): Boolean {
                value?.let { v -> main.post { answer(v) } }
                return super.setValue(value)
            }
        })
        service.addCharacteristic(notifier)
        val type = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice\$BluetoothGattConnectionInterceptor")
        shadow(device).call("setGattConnectionInterceptor", Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            if (m.name == "onNewGattConnection") {
                val g = args[0] as BluetoothGatt
                shadow(g).call("addDiscoverableService", service)
                shadow(g).call("allowCharacteristicNotification", notifier)
                gatt = g
                if (inRange) main.post { g.connect() }
            }
            null
        })
    }

    /** The band advertises: its scan result is in the LE scanner (Bluetooth must be on). */
    fun advertise(rssi: Int = -50) = advertise(address, name, byteArrayOf(3, 3, 0xF0.toByte(), 0xFF.toByte()), rssi)

    private fun answer(frame: ByteArray) {
        // A band drops a frame whose length or checksum (all bytes sum to 0 modulo 128) is wrong.
        if (frame.size < 4 || frame[1].toInt() != frame.size - 2 || frame.sum() and 0x7F != 0) return
        val data = SparkProtocol().decode(frame.copyOfRange(2, frame.size - 1))
        val header = frame[0].toInt() and 0xFF
        val id = data[0].toInt()
        received += Triple(header, id, data.copyOfRange(1, data.size))
        when (header shl 8 or id) {
            0x9001 -> {
                reading = records.size
                if (reading == 0) send(0x90, 1, le(0, 2))
                records.forEachIndexed { i, r -> send(0x90, 1, le(reading, 2) + le(i, 2) + time(r.start) + le(r.seconds, 2) + le(r.steps, 2)) }
            }
            0x9002 -> {
                if (data[1].toInt() == 1) repeat(reading) { records.removeAt(0) }
                reading = 0
                send(0x90, 2, byteArrayOf(data[1]))
            }
            0xF102 -> send(0xF1, 2, le(millivolts, 2) + byteArrayOf(batteryPercent.toByte()))
            0xB004 -> records.clear()
        }
        flush()
    }

    private fun send(header: Int, id: Int, payload: ByteArray) {
        val body = SparkProtocol().encode(byteArrayOf(id.toByte()) + payload)
        val head = byteArrayOf(header.toByte(), (body.size + 1).toByte())
        outgoing += (head + body + byteArrayOf((-(head.sum() + body.sum()) and 0x7F).toByte())).toList()
    }

    /** Sends the answer's frames back to back, in notifications of up to 20 bytes. */
    private fun flush() {
        for (piece in outgoing.chunked(20)) main.post {
            val g = gatt
            if (g != null && shadow(g).call("isClosed") == false) {
                notifier.value = piece.toByteArray()
                (shadow(g).call("getGattCallback") as BluetoothGattCallback).onCharacteristicChanged(g, notifier)
            }
        }
        outgoing.clear()
    }

    private fun le(value: Int, size: Int) = ByteArray(size) { (value shr 8 * it).toByte() }

    private fun time(date: Date): ByteArray = Calendar.getInstance().run {
        time = date
        le(get(Calendar.YEAR), 2) + byteArrayOf((get(Calendar.MONTH) + 1).toByte(), get(Calendar.DAY_OF_MONTH).toByte(),
            get(Calendar.HOUR_OF_DAY).toByte(), get(Calendar.MINUTE).toByte(), get(Calendar.SECOND).toByte())
    }

    companion object {
        fun uuid(short: Int): UUID = UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", short))

        /** Puts a scan result into the LE scanner: the device at the address, named, advertising flags, its name and the given AD structures. */
        fun advertise(address: String, name: String, ad: ByteArray, rssi: Int) {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val device = adapter.getRemoteDevice(address)
            shadow(device).call("setName", name)
            val record = ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6, (name.length + 1).toByte(), 9) + name.toByteArray() + ad)
            shadow(adapter.bluetoothLeScanner).call("addScanResult", ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()))
        }

        private fun shadow(o: Any): Any =
            Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Any::class.java).invoke(null, o)

        private fun Any.call(method: String, vararg args: Any?): Any? =
            javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(this, *args)
    }
}
