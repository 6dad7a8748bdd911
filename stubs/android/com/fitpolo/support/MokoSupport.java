// Stand-in for the FitPolo band SDK's MokoSupport (MOKO fitpolo support library, not served): a
// simulated band. Nothing about the band is fixed here: a run or a test says which band is in range
// (setSimulatedBand), its daily step totals (setSimulatedDailySteps) and its battery level
// (setSimulatedBattery). Answers come on the main looper, as the library's do; what the app sent
// can be read back (getShakeCount, getTimeSetAt, getTimeFormat).
package com.fitpolo.support;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fitpolo.support.callback.MokoConnStateCallback;
import com.fitpolo.support.entity.DailyStep;
import com.fitpolo.support.entity.OrderTaskResponse;
import com.fitpolo.support.task.BatteryDailyStepsCountTask;
import com.fitpolo.support.task.LastestStepsTask;
import com.fitpolo.support.task.OrderTask;
import com.fitpolo.support.task.ShakeBandTask;
import com.fitpolo.support.task.SystemTimeTask;
import com.fitpolo.support.task.TimeFormatTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MokoSupport {
    private static final MokoSupport INSTANCE = new MokoSupport();

    // Simulation input.
    private static String bandAddress;
    private static final TreeMap<String, Integer> bandDailySteps = new TreeMap<>();
    private static int bandBattery;
    // What the app sent to the band.
    private static int shakeCount;
    private static Date timeSetAt;
    private static Integer timeFormat;

    public BluetoothGatt mBluetoothGatt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String connected;
    private MokoConnStateCallback connCallback;
    private boolean openReConnect;
    private ArrayList<DailyStep> dailySteps;
    private int batteryQuantity;

    public static MokoSupport getInstance() {
        return INSTANCE;
    }

    /** The band with this MAC address is in range; null: no band. */
    public static synchronized void setSimulatedBand(String macAddress) {
        bandAddress = macAddress;
    }

    /** The band's step total for a day (yyyy-MM-dd). */
    public static synchronized void setSimulatedDailySteps(String date, int count) {
        bandDailySteps.put(date, count);
    }

    public static synchronized void setSimulatedBattery(int percent) {
        bandBattery = percent;
    }

    /** Forgets the simulated band, its readings and what was sent to it. */
    public static synchronized void resetSimulation() {
        INSTANCE.connected = null;
        INSTANCE.dailySteps = null;
        INSTANCE.batteryQuantity = 0;
        bandAddress = null;
        bandDailySteps.clear();
        bandBattery = 0;
        shakeCount = 0;
        timeSetAt = null;
        timeFormat = null;
    }

    public static synchronized int getShakeCount() {
        return shakeCount;
    }

    public static synchronized Date getTimeSetAt() {
        return timeSetAt;
    }

    public static synchronized Integer getTimeFormat() {
        return timeFormat;
    }

    public void setOpenReConnect(boolean openReConnect) {
        this.openReConnect = openReConnect;
    }

    public synchronized void connDevice(Context context, String mac, final MokoConnStateCallback callback) {
        connCallback = callback;
        if (mac != null && mac.equals(bandAddress)) {
            connected = mac;
            handler.post(callback::onConnectSuccess);
        } else {
            handler.post(() -> callback.onConnTimeout(0));
        }
    }

    public synchronized boolean isConnDevice(Context context, String mac) {
        return mac != null && mac.equals(connected);
    }

    public synchronized void disConnectBle() {
        if (connected != null && connCallback != null) {
            handler.post(connCallback::onDisConnected);
        }
        connected = null;
    }

    public ArrayList<DailyStep> getDailySteps() {
        return dailySteps;
    }

    public int getBatteryQuantity() {
        return batteryQuantity;
    }

    public synchronized void sendOrder(OrderTask... orders) {
        for (final OrderTask order : orders) {
            final OrderTaskResponse response = new OrderTaskResponse(order);
            if (connected == null) {
                handler.post(() -> order.callback.onOrderTimeout(response));
                continue;
            }
            if (order instanceof LastestStepsTask) {
                String from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(((LastestStepsTask) order).from.getTime());
                ArrayList<DailyStep> steps = new ArrayList<>();
                for (Map.Entry<String, Integer> day : bandDailySteps.tailMap(from, true).entrySet()) {
                    steps.add(new DailyStep(day.getKey(), String.valueOf(day.getValue())));
                }
                dailySteps = steps;
            } else if (order instanceof BatteryDailyStepsCountTask) {
                batteryQuantity = bandBattery;
            } else if (order instanceof SystemTimeTask) {
                timeSetAt = new Date();
            } else if (order instanceof TimeFormatTask) {
                timeFormat = ((TimeFormatTask) order).timeFormat;
            } else if (order instanceof ShakeBandTask) {
                shakeCount++;
            }
            handler.post(() -> {
                order.callback.onOrderResult(response);
                order.callback.onOrderFinish();
            });
        }
    }
}
