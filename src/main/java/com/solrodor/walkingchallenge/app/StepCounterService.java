/*
 * Runs as a foreground service that listens to the hardware step counter and groups steps into
 * periods of about one minute. Each sensor event gives the cumulative count since boot. The
 * listener subtracts the previous reading and passes the difference to addSteps, which adds it to
 * the open staging period or, once that period is older than MAX_MS_PER_PERIOD, closes it into
 * receivedSteps and opens a new one. A bound client reaches the service through StepBinder and
 * drains the closed periods with extractLatestSteps, which synchronizes with addSteps on the
 * service instance.
 */
package com.solrodor.walkingchallenge.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.solrodor.model.StepTrackerSteps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * The service class for this Android App, this service counts steps and stores them.
 */

public class StepCounterService extends Service {

    protected static String TAG = "StepCounterService";

    private static int NOTIFICATION_ID = 5729;
    private static long MAX_MS_PER_PERIOD = 1 * 60 * 1000;     // 1 minute

    private final IBinder binder = new StepBinder();

    /**
     * These hold the last nonzero cumulative reading and when it arrived; 0 means no baseline yet,
     * so the first event only sets it.
     */
    private int previousCount;
    private Date previousDate;

    private StepTrackerSteps staging;
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener sensorEventListener;
    /**
     * Periods are ordered by start date; two periods with the same date compare equal, so the set
     * keeps only the first.
     */
    private SortedSet<StepTrackerSteps> receivedSteps = new TreeSet<>(new Comparator<StepTrackerSteps>() {
        @Override
        public int compare(StepTrackerSteps lhs, StepTrackerSteps rhs) { return lhs.date.compareTo(rhs.date); }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i( TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i( TAG, "onCreate");
        super.onCreate();

        newStaging(new Date(), 0);

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // values[0] is the step total since the last reboot, delivered as a float.
                // Example: readings of 1200 and then 1215 add 15 steps.
                int current = (int)sensorEvent.values[0];
                Date timestamp = new Date();
                Log.i(TAG, "stepcount event, current: " + current + ", timestamp: " + new Date(getEventTimestampInMills(sensorEvent)));
                if (current == 0) {
                    // ignored: the cumulative counter starts again at zero after a reboot
                }
                else {
                    if (previousCount != 0 && previousDate != null) {
                        int diffCount = current - previousCount;
                        addSteps(timestamp, diffCount);
                    }
                    previousCount = current;
                    previousDate = timestamp;
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {}

        };
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    // converts the event timestamp to wall clock milliseconds; timestamps older than 2010
    // are treated as uptime-based nanoseconds and offset against the current time
    protected long getEventTimestampInMills(SensorEvent event){
        long timestampInMills = (event.timestamp / 1000L) / 1000L;
        if (event.timestamp < 1262304000000000000L) {    // 01/01/2010 @ 12:00am (UTC)
            // Example: an event at 2,000,000,000 ns while System.nanoTime() is 5,000,000,000 gives
            // a diff of -3000 ms, so the result is three seconds before the current wall-clock
            // time.
            long diff = (event.timestamp - System.nanoTime()) / 1000000L;   //  in ms
            timestampInMills = System.currentTimeMillis() + diff;
        }
        return timestampInMills;
    }

    /**
     * Copies and empties the closed periods in one synchronized step, so a period added by
     * addSteps is returned either by this call or by the next one. The open staging period is not
     * included.
     */
    public synchronized List<StepTrackerSteps> extractLatestSteps() {
        List<StepTrackerSteps> result = new ArrayList<>(receivedSteps);
        receivedSteps.clear();
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i( TAG, "onStart");
        // A start command starts a new staging period at zero, unless steps are already staged.
        if (staging.count == 0) {
            newStaging(new Date(), 0);
        }
        // Promotes the service to the foreground with the ongoing notification each time it is
        // started.
        startForeground(NOTIFICATION_ID, getCompatNotification());
        return START_STICKY;   // restart the service if it gets killed
    }

    @Override
    public void onDestroy() {
        Log.i( TAG, "onDestroy");
        sensorManager.unregisterListener(sensorEventListener);
    }

    @RequiresApi(26)
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "heka_step_counter";
        String channelName = "Acme Step Counter Service";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Android treats creating an existing channel id as an update, so calling this on every
        // start does not add more channels.
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    private Notification getCompatNotification() {
        String NOTIFICATION_CHANNEL_ID = "";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older versions build the notification
        // without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(notificationManager);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        notificationBuilder.setColor(getResources().getColor(R.color.heka_primary_color))
                .setSmallIcon(R.drawable.steps_icon)
                .setContentTitle("Acme Walk Step Counter")
                .setCategory(Notification.CATEGORY_SERVICE)
                .setOngoing(true)
                .setTicker("Counting Steps")    // shown in the Status bar
                .setWhen(System.currentTimeMillis());
        return notificationBuilder.build();
    }

    private synchronized void addSteps(Date timestamp, int diffCount) {
        Log.v(TAG, "addSteps, date = " + timestamp + ", count = " + diffCount);
        // Example: a period opened at 10:00:00, with the last reading at 10:00:50 and a new event
        // at 10:01:30, is 90 s old, over the 60 s limit. It closes with a duration of 50 s, and a
        // new period starting at 10:01:30 begins with this event's steps.
        if (timestamp.getTime() - staging.date.getTime() > MAX_MS_PER_PERIOD) {
            staging.duration = (int)(previousDate.getTime() - staging.date.getTime()) / 1000;
            Log.v(TAG, "flushing staging area, count = " + staging.count + ", duration = " + staging.duration);
            receivedSteps.add(staging);
            newStaging(timestamp, diffCount);
        } else {
            staging.count += diffCount;
        }
    }

    /**
     * Creates a new staging object rather than resetting the old one, because the old one may
     * already be held in receivedSteps.
     */
    private void newStaging(Date timestamp, int initialCount) {
        staging = new StepTrackerSteps();
        staging.date = timestamp;
        staging.count = initialCount;
        staging.duration = 0;
    }

    public class StepBinder extends Binder {
        /**
         * Lets a client bound through onBind call extractLatestSteps directly on this instance.
         */
        public StepCounterService getService() {
            return StepCounterService.this;
        }
    }
}
