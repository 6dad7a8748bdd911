package com.solrodor.devices;

import android.app.Activity;
import android.util.Log;

import com.solrodor.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * Garmin account linked on the backend: the backend's page at the connection path links the
 * account and then sends the browser on to the success path. The backend keeps the link, so a
 * plain connect completes at once; connect with login opens the link page.
 */
public class Garmin extends ServerConnectedTracker {

    public static final int ICON = ImageHelper.getResId("garmin_logo");
    public static final String NAME = "Garmin";

    public Garmin(Activity activity) {
        setContext(activity);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getConnectionPath() {
        return "/garmin/connect";
    }

    @Override
    public String getSuccessPath() {
        return "/garmin/connected";
    }

    /**
     * Garmin's steps reach the server from Garmin, not through the phone: the history read here is
     * empty, so a sync completes and the dashboard collects the server's blocks.
     */
    @Override
    public void startReadPedometerHistory(Date sinceDate) {
        if (getDelegate() != null) {
            getDelegate().historyStepsExtracted(this, new ArrayList<>(), null);
        }
    }

    @Override
    public void connect(DeviceConnectionHandler handler) {
        connect(handler, false);
    }

    public void connect(DeviceConnectionHandler handler, Boolean login) {
        if (login) {
            super.connect(handler);
        } else {
            Log.v(TAG, "Garmin linked on the backend");
            setConnected(true);
            handler.onComplete(this);
        }
    }
}
