/*
 * Declares the playback operations a media player wrapper offers, from loading a resource through
 * seeking and progress callbacks.
 */
package com.solrodor.walkingchallenge.app.media;

public interface PlayerAdapter {

    void loadMedia(int resourceId);
    void release();
    boolean isPlaying();
    void play();
    void rewind();
    void pause();
    void seekTo(int position);
    void initializeProgressCallback();
}
