/*
 * Tests SparkBand against an in-memory simulator over Robolectric's Bluetooth shadows. Each test
 * makes band calls or loads simulator data, then idles the main looper so the posted GATT traffic
 * runs before it asserts on what the simulator received and what the delegate collected. The
 * @Before step connects first and only then installs a delegate. That delegate appends progress
 * values and extracted record lists to the fields and answers each extraction with stores, which
 * decides whether the read is committed on the band or rolled back.
 */
package com.solrodor.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import com.solrodor.model.StepTrackerSteps
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sparkband.SparkBandSimulator
import java.util.Calendar
import java.util.Date

/** The SparkBand protocol: command framing, answers split across notifications, the history and battery handlers. */
@RunWith(RobolectricTestRunner::class)
class SparkBandTest {
    /**
     * Each entry of sim.received is a triple whose first two parts identify a frame and whose
     * third is its payload; sim.records empties once a read is committed.
     */
    private val sim = SparkBandSimulator("FITs 9", "C4:7C:8D:6A:22:01")
    private lateinit var band: SparkBand
    private val progress = mutableListOf<Double>()
    private val extracted = mutableListOf<List<StepTrackerSteps>>()
    /**
     * Stays null until the battery answer reaches the delegate.
     */
    private var battery: Pair<Int, Int>? = null
    /**
     * Returned from historyStepsExtracted: false makes the band keep its records and send them
     * again on the next read.
     */
    private var stores = true

    @Before
    fun connect() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        band = SparkBand(sim.name, adapter.getRemoteDevice(sim.address), RuntimeEnvironment.getApplication())
        var connected = false
        band.connect { connected = true }
        // The connect callback only runs once the looper has drained the posted connection steps.
        idle()
        assertTrue(connected)
        // Set after connecting, so the connection itself adds nothing to progress, extracted or
        // battery.
        band.delegate = object : StepTrackerDelegate {
            override fun batteryPowerUpdated(t: StepTracker, voltage: Int, capacity: Int) { battery = voltage to capacity }
            override fun realTimeStepsUpdated(t: StepTracker, before: Int, after: Int, changed: Int) {}
            override fun historyStepsProgress(t: StepTracker, p: Double, elapsed: Int) { progress += p }
            override fun historyStepsExtracted(t: StepTracker, steps: List<StepTrackerSteps>, at: Date?): Boolean { extracted += steps; return stores }
            override fun writeCompleted() {}
        }
    }

    @Test
    fun framesCommandsAsTheBandReadsThem() {
        band.reset()
        // Checked before any idle, so reset's bytes are already written to the GATT shadow when
        // reset returns.
        assertArrayEquals(bytes(0xB0, 0x03, 0x04, 0x00, 0x49), shadowOf(band.btGatt).latestWrittenBytes)
        band.buzzer(true)
        band.synchronizeTime()
        idle()
        val now = Calendar.getInstance()
        // Each frame is compared by the first two parts of its received triple, in the order the
        // three calls were made.
        assertEquals(listOf(0xB0 to 4, 0x83 to 1, 0x84 to 1), sim.received.map { it.first to it.second })
        // buzzer(true) sends 1 as the first payload byte.
        assertEquals(1, sim.received[1].third[0].toInt())
        val clock = sim.received[2].third
        // The year takes two payload bytes, low byte first: the first is masked with 0xFF so a
        // value above 127 does not turn negative, and the second is shifted left by 8. The month
        // is compared with Calendar.MONTH + 1 because Calendar counts months from 0.
        assertEquals(listOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
            listOf((clock[0].toInt() and 0xFF) + (clock[1].toInt() shl 8), clock[2].toInt(), clock[3].toInt()))
    }

    @Test
    fun historyReadReportsProgressAndIsCommittedOnceStored() {
        // Three records on consecutive days; the index i gives them 600, 601 and 602 seconds and
        // 40000, 40001 and 40002 steps.
        val records = listOf(at(-2, 9, 15), at(-1, 18, 0), at(0, 7, 30)).mapIndexed { i, d -> SparkBandSimulator.Record(d, 600 + i, 40000 + i) }
        sim.records += records
        band.startReadPedometerHistory(Date())
        idle()
        // One progress value after each of the three records: 1/3, 2/3, then 1.0.
        assertEquals(listOf(1.0 / 3, 2.0 / 3, 1.0), progress)
        assertEquals(records.map { Triple(it.start, it.seconds, it.steps) }, extracted.single().map { Triple(it.date, it.duration, it.count) })
        // Once the delegate reports them stored, the simulator drops its records, and the last
        // frame received is the one matching 0x90 to 2.
        assertTrue(sim.records.isEmpty())
        assertEquals(0x90 to 2, sim.received.last().let { it.first to it.second })

        // With nothing left on the band, a read still ends at progress 1.0 and hands over an empty
        // list, so the list sizes are 3 then 0.
        band.startReadPedometerHistory(Date())
        idle()
        assertEquals(1.0, progress.last(), 0.0)
        assertEquals(listOf(3, 0), extracted.map { it.size })
    }

    @Test
    fun aReadThatWasNotStoredIsRolledBackAndReadAgain() {
        sim.records += listOf(SparkBandSimulator.Record(at(0, 8, 0), 60, 90), SparkBandSimulator.Record(at(0, 8, 1), 60, 70))
        // Refusing the extraction leaves both records on the simulator, and the last frame sent
        // carries 0 as its first payload byte.
        stores = false
        band.startReadPedometerHistory(Date())
        idle()
        assertEquals(2, sim.records.size)
        assertEquals(0, sim.received.last().third[0].toInt())

        stores = true
        band.startReadPedometerHistory(Date())
        idle()
        // The refused read and the repeated one both handed over the same two records, counts 90
        // then 70.
        assertEquals(listOf(listOf(90, 70), listOf(90, 70)), extracted.map { l -> l.map { it.count } })
        assertTrue(sim.records.isEmpty())
    }

    @Test
    fun batteryAnswerReachesTheDelegateAfterBytesThatAreNoFrame() {
        // Three bytes that form no frame are fed straight into onCharacteristicChanged on the
        // notify characteristic; the battery answer that follows must still be parsed after them.
        val notify = BluetoothGattCharacteristic(SparkBandSimulator.uuid(0xFFF2), 0, 0)
        notify.value = bytes(0x05, 0x11, 0x22)
        band.onCharacteristicChanged(band.btGatt!!, notify)
        sim.millivolts = 3950
        sim.batteryPercent = 73
        band.startReadBatteryStatus()
        idle()
        assertEquals(3950 to 73, battery)
    }

    /**
     * Runs every task queued on the main looper; needed after each band call, since the
     * simulator's answers are posted rather than delivered inline.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    /**
     * A date the given number of days from today, at the given hour and minute, with seconds and
     * milliseconds zeroed so it equals the dates the band hands back.
     */
    private fun at(days: Int, hour: Int, minute: Int): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time
}
