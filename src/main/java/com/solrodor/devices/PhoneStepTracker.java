/*
 * Presents the phone's own step-counter sensor as a connectable step tracker backed by
 * StepCounterService. One instance is kept statically. init() and getInstance() create it once and
 * afterwards only swap the activity it works through. connect() starts the service, binds to it
 * through the application context and reports success at once, while the service reference arrives
 * later through the ServiceConnection. Reading history hands the service's latest steps to the
 * delegate, and disconnect() unbinds and then stops the service.
 */
package com.solrodor.devices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.solrodor.helpers.ImageHelper;
import com.solrodor.model.StepTrackerSteps;
import com.solrodor.walkingchallenge.app.StepCounterService;

import java.util.Date;
import java.util.List;

public class PhoneStepTracker implements StepTracker, ConnectedDevice {
    private static final String TAG = "PhoneStepTracker";

    public static final String NAME = "Phone";


    private StepCounterService scService;
    public static final int ICON = ImageHelper.getResId("phone_icon");

    /**
     * Set once when the instance is created; nothing here updates it.
     */
    private Date timeLastSeen = new Date();

    /**
     * Single shared instance, so the service binding and connection state survive activity
     * changes.
     */
    private static PhoneStepTracker ourInstance;
    /**
     * Only the step-counter feature decides the result; the accelerometer and step-detector checks
     * are logged only.
     */
    public static boolean isAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean ret = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
        Log.d(TAG, "Phone has stepcounter: " + (ret ? "yes" : "no"));
        Log.d(TAG, "Phone has accelerometer: " + (pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER) ? "yes" : "no"));
        Log.d(TAG, "Phone has steptracker: " + (pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR) ? "yes" : "no"));
        return ret;
    }

    public static boolean isPhoneStepTracker(String deviceName) {
        // Null-safe exact match against NAME, e.g. "Phone" matches and "phone" does not.
        return (deviceName != null && deviceName.equals(NAME));
    }

    public static void launchStepCounterService(Context c) {
        Intent serviceIntent = new Intent(c, StepCounterService.class);
        // From Android O, starting a service from the background requires startForegroundService,
        // and the service must then put itself in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            c.startForegroundService(serviceIntent);
        else {
            c.startService(serviceIntent);
        }
    }

    /**
     * Later calls only replace the activity, so the existing ServiceConnection and any bound
     * service are kept.
     */
    public static void init(Activity context) {
        if (ourInstance == null) {
            ourInstance = new PhoneStepTracker(context);
        } else {
            ourInstance.setContext(context);
        }
    }

    public static PhoneStepTracker getInstance(Activity context) {
        init(context);
        return ourInstance;
    }

    private PhoneStepTracker(Activity context) {
        this.context = context;
        // scService is filled in asynchronously once the bind completes, and it is null until then
        // and after a disconnect. The binding is made on the application context, so it outlives
        // the activity it was made from.
        this.sConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast directly, so the service must return a StepBinder from
                // onBind.
                scService = ((StepCounterService.StepBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                scService = null;
            }
        };
    }

    public void setContext (Activity context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    private Activity context;
    private ServiceConnection sConnection;
    private boolean deviceIsConnected;
    private StepTrackerDelegate delegate;

    @Override
    public Date getTimeLastSeen() {
        return timeLastSeen;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean providesIntradaySteps() {
        return true;
    }

    @Override
    public int getProximity() {
        return 0;
    }

    @Override
    public void connect(DeviceConnectionHandler pendingConnectionHandler) {
        startStepCounterService();
        bindStepCounterService();
        // Marked connected and reported before the bind completes, so scService may still be null;
        // a history read right away logs an error and returns.
        deviceIsConnected = true;
        pendingConnectionHandler.onComplete(this);
    }

    @Override
    public void disconnect() {
        // The guard makes repeated calls unbind and stop only once per connect.
        if (deviceIsConnected) {
            unbindStepCounterService();
            stopStepCounterService();
            deviceIsConnected = false;
        }
    }

    @Override
    public boolean isConnected() {
        return deviceIsConnected;
    }

    @Override
    public void startReadPedometerHistory(Date sinceDate) {
        if (scService == null) {
            Log.e(TAG, "service not connected");
            return;
        }
        // Extraction is synchronous, so progress jumps straight from 0.0 to 1.0 before the steps
        // are delivered with a null last argument.
        if (delegate != null) {
            List<StepTrackerSteps> steps = scService.extractLatestSteps();
            delegate.historyStepsProgress(this, 0.0, 0);
            delegate.historyStepsProgress(this, 1.0, 0);
            delegate.historyStepsExtracted(this,steps, null);
        }
        else Log.w(TAG, "delegate is null");
    }

    @Override
    public void stopReadPedometer() {
        // noop for phone tracker
    }

    @Override
    public void buzzer(boolean on) {
        // Vibrates for 500 ms when on, and stops any vibration when off.
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (on) v.vibrate(500);
        else v.cancel();
    }


    @Override
    public void setDelegate(StepTrackerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public StepTrackerDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void reset() {
    }

    @Override
    public void finalize() {
        // Unbinds only when a service reference is held, which is the case only while the binding
        // is live.
        if (scService != null) unbindStepCounterService();
    }

    public void startStepCounterService() {
        // Only try to start the service if it isn't already running.
        if(scService == null) {
            Log.v(TAG, "startStepCounterService");
            launchStepCounterService(context);
        }
        else { Log.v(TAG, "startStepCounterService: service already running"); }
    }

    private void bindStepCounterService() {
        // Flags of 0 leave out BIND_AUTO_CREATE, so the bind connects only once the service
        // exists; this is why connect() starts the service first.
        if (scService == null) {
            Log.v(TAG,"bindStepCounterService");
            context.getApplicationContext().bindService(new Intent(context, StepCounterService.class),
                    sConnection, 0);
        }
        else { Log.v(TAG, "bindStepCounterService: service already bound"); }
    }

    private void unbindStepCounterService() {
        try {
            Log.v(TAG,"unbindStepCounterService");
            // Cleared by hand because an explicit unbind does not trigger onServiceDisconnected.
            scService = null;
            context.getApplicationContext().unbindService(sConnection);
        }
        catch (IllegalArgumentException e) {
            Log.e(TAG,e.getLocalizedMessage(),e);
        }
    }

    private void stopStepCounterService() {
        Log.v(TAG,"stopStepCounterService");
        Intent intent = new Intent(context, StepCounterService.class);
        context.stopService(intent);
    }

}
