/*
 * Wraps a QR analysis result whose fields sit in a nested Boost, which in turn holds a Rank.
 * Getters read straight through boost and throw NullPointerException while it is null. Setters
 * create boost on demand through initBoost, so any setter can be called first.
 */
package com.solrodor.model.rest;

import java.io.Serializable;

// Pojo for deserializing the response on analyzing a QR code

public class AnalyzeQRResponse implements Serializable {
    /**
     * This stays null until deserialization or a setter fills it.
     */
    Boost boost = null;

    public int getBooster() {
        // booster and rank have no setters here, so only deserialized data supplies them.
        return boost.booster;
    }

    public Rank getRank() {
        return boost.rank;
    }

    public int getTickets() {
        return boost.tickets;
    }

    public int getOperation() {
        return boost.operation;
    }

    public String getMessage() {
        return boost.message;
    }

    public void setOperation(int value) {
        initBoost();
        boost.operation = value;
    }

    public void setTickets(int value) {
        initBoost();
        boost.tickets = value;
    }

    public void setMessage(String value) {
        initBoost();
        boost.message = value;
    }

    private void initBoost() {
        if (boost == null) {
            boost = new Boost();
        }
    }

    /**
     * Boost and Rank are inner classes, so each instance holds a reference to the enclosing
     * response, and serializing one also serializes it.
     */
    public class Boost implements Serializable {
        public int booster;
        public Rank rank = null;
        public int operation;
        public int tickets;
        public String message;
    }

    public class Rank implements Serializable {
        public String chrono;
        public int rank;
        public int total;
    }
}
