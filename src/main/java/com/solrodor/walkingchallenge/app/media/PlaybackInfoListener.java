/*
 * An abstract base whose callbacks all do nothing, so a subclass overrides only the events it
 * needs; the int constants are the states passed to onStateChanged and turned into log text by
 * convertStateToString.
 */
package com.solrodor.walkingchallenge.app.media;

/**
 * Hears what a player does. States: 0 playing, 1 paused, 2 reset, 3 completed.
 */
public abstract class PlaybackInfoListener {
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int RESET = 2;
    public static final int COMPLETED = 3;

    public static String convertStateToString(int state) {
        switch (state) {
            case PLAYING: return "PLAYING";
            case PAUSED: return "PAUSED";
            case RESET: return "RESET";
            case COMPLETED: return "COMPLETED";
            // Any value outside 0..3 gives "N/A" instead of throwing; for example, 7 returns
            // "N/A".
            default: return "N/A";
        }
    }

    public void onLogUpdated(String formattedMessage) {
    }

    public void onDurationChanged(int duration) {
    }

    public void onPositionChanged(int position) {
    }

    public void onStateChanged(int state) {
    }

    public void onPlaybackCompleted() {
    }
}
