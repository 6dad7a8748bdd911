package com.solrodor.devices;

/**
 * Handles one decoded frame that a SparkBand received under a given header.
 */
public interface SparkBandHandler {
    void handle(SparkBand band, byte id, byte[] payload);
}
