package com.solrodor.devices;

import android.util.Log;

import com.solrodor.helpers.ByteHelpers;
import com.solrodor.model.StepTrackerSteps;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * HISTORY (0x90) frames from the band. Payload = decoded bytes after the id; numbers are unsigned
 * little-endian (ByteHelpers.makeInt). SparkProtocol.decode leaves trailing bits as extra bytes, so
 * only these fixed offsets are read:
 * - id 0x01, one record of the read that startReadPedometerHistory asked for:
 *   [0-1] total records in this read, [2-3] index of this record (from 0),
 *   [4-10] start of the period in the band's local time, as ByteHelpers.encodeDateTimeNow writes
 *   it (year 2 bytes, month 1-12, day, hour, minute, second), [11-12] duration in seconds,
 *   [13-14] steps. A read with no records is one frame with total 0 and nothing after it.
 * - id 0x02, the band's answer to commit/rollback: [0] the flag sent (1 commit, 0 rollback).
 * After the last record the steps go to the delegate; the read is committed on the band when the
 * delegate stored them, otherwise rolled back so the band keeps them for the next read.
 */
public class SparkBandHistoryHandler implements SparkBandHandler {

    private static final String TAG = "SparkBandHistoryHandler";

    private final List<StepTrackerSteps> steps = new ArrayList<>();
    private long readStarted = System.currentTimeMillis();

    @Override
    public void handle(SparkBand band, byte id, byte[] payload) {
        switch (id) {
            case 0x01:
                record(band, payload);
                break;
            case 0x02:
                Log.v(TAG, "History read " + (payload[0] == 1 ? "committed" : "rolled back"));
                break;
            default:
                Log.i(TAG, "Unhandled history id " + ByteHelpers.stringByte(id));
                break;
        }
    }

    private void record(SparkBand band, byte[] p) {
        int total = ByteHelpers.makeInt(p[0], p[1]);
        if (total == 0 || ByteHelpers.makeInt(p[2], p[3]) == 0) {
            steps.clear();
            readStarted = System.currentTimeMillis();
        }
        if (total > 0) {
            Calendar start = Calendar.getInstance();
            start.set(ByteHelpers.makeInt(p[4], p[5]), p[6] - 1, p[7], p[8], p[9], p[10]);
            start.set(Calendar.MILLISECOND, 0);
            steps.add(new StepTrackerSteps(ByteHelpers.makeInt(p[13], p[14]), ByteHelpers.makeInt(p[11], p[12]), start.getTime()));
        }
        StepTrackerDelegate delegate = band.getDelegate();
        int elapsed = (int) ((System.currentTimeMillis() - readStarted) / 1000);
        if (delegate != null)
            delegate.historyStepsProgress(band, total == 0 ? 1.0 : (double) steps.size() / total, elapsed);
        if (steps.size() < total) return;

        List<StepTrackerSteps> read = new ArrayList<>(steps);
        steps.clear();
        Log.v(TAG, "History read complete, " + read.size() + " records");
        if (delegate != null && delegate.historyStepsExtracted(band, read, null))
            band.commitReadPedometerHistory();
        else
            band.rollbackReadPedometerHistory();
    }
}
