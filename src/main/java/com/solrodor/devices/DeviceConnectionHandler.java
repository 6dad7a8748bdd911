package com.solrodor.devices;

/**
 * Told when a connection attempt of a ConnectedDevice has completed. A Java interface, so Kotlin
 * implementations may take the device as nullable or as non-null.
 */
public interface DeviceConnectionHandler {
    void onComplete(ConnectedDevice device);
}
