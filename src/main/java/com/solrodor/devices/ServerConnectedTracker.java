/*
 * Base for trackers that are linked through the backend server rather than directly. connect()
 * keeps the handler and opens a web view on the backend's connection page for a result with
 * REQUEST_CODE. The host must later call callPendingConnectionHandler(), which marks the tracker
 * connected and passes it to that handler. History reads are no-ops, and disconnect() only clears
 * the local flag.
 */
package com.solrodor.devices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solrodor.helpers.WebViewActivity;
import com.solrodor.model.HekaBackend;

import java.util.Date;

public abstract class ServerConnectedTracker implements ConnectedDevice, StepTracker {

    public static final String TAG = "ServerConnectedTracker";
    private Activity context;
    private DeviceConnectionHandler pendingConnectionHandler;
    private boolean connected = false;
    private StepTrackerDelegate delegate;

    /**
     * Identifies the web-view result among other activity results the host activity receives.
     */
    public static final int REQUEST_CODE = 5729;

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public Date getTimeLastSeen() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public abstract String getName();

    @Override
    public boolean providesIntradaySteps() {
        return true;
    }

    @Override
    public int getProximity() {
        return 0;
    }

    public abstract String getConnectionPath();
    public abstract String getSuccessPath();

    @Override
    public void connect(DeviceConnectionHandler pendingConnectionHandler) {
        Log.v(TAG, "Connecting");
        this.pendingConnectionHandler = pendingConnectionHandler;
        // Page URLs are the backend REST URL plus the subclass paths joined as plain strings, so
        // each path must supply any separator the base lacks.
        String baseURL = HekaBackend.Companion.getDEFAULT().restUrl();
        pushUrl("Connect " + getName(), baseURL + getConnectionPath(), baseURL + getSuccessPath());
    }

    @Override
    public void startReadPedometerHistory(Date sinceDate) {
        // default noop
    }

    @Override
    public void stopReadPedometer() {
        // default noop
    }

    @Override
    public void buzzer(boolean on) {
    }

    /**
     * Requires an earlier connect(), otherwise the handler is null.
     */
    public void callPendingConnectionHandler() {
        Log.v(TAG, "calling pending connection handler");
        setConnected(true);
        pendingConnectionHandler.onComplete(this);
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    protected void setConnected(boolean flag) {
        connected = flag;
    }

    @Override
    public StepTrackerDelegate getDelegate() {
        return delegate;
    }

    /**
     * Uses the activity set through setContext(), which must be set before connect().
     */
    private void pushUrl(String title, String url, String successUrl) {
        Log.v(TAG, "pushURL " + url + " success " + successUrl);
        Intent webViewIntent = new Intent(context, WebViewActivity.class);
        webViewIntent.putExtra("Title", title);
        webViewIntent.putExtra("ContentUrl", url);
        webViewIntent.putExtra("SuccessUrl", successUrl);
        context.startActivityForResult(webViewIntent, REQUEST_CODE);
    }

    @Override
    public void setDelegate(StepTrackerDelegate delegate) {
        this.delegate = delegate;
    }

}
