/*
 * Wraps one Android MediaPlayer playing a raw resource and reports state, duration and position to
 * a PlaybackInfoListener. loadMedia creates the player lazily, sets the data source, prepares it
 * synchronously and then pushes the duration and a position of 0, so the listener must be set
 * beforehand to receive these. play starts playback and a single-thread scheduled executor that
 * polls the position every second; pause, completion and release shut that executor down. release
 * also frees the player, so the next loadMedia builds a new one. The polling task and release are
 * synchronized on the holder so the player is not freed mid-read.
 */
package com.solrodor.walkingchallenge.app.media

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class MediaPlayerHolder(context: Context) : PlayerAdapter {

    /**
     * Null before the first loadMedia and after release; most public methods then do nothing.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var mPlaybackInfoListener: PlaybackInfoListener? = null
    /**
     * Executor and task exist only while position polling runs; stopping nulls both because an
     * executor after shutdownNow accepts no new tasks.
     */
    private var mExecutor: ScheduledExecutorService? = null
    private var mSeekbarPositionUpdateTask: Runnable? = null
    /**
     * The application context lives as long as the process, so holding it does not keep an
     * activity alive.
     */
    private val mContext: Context
    private var mResourceId = 0


    /**
     * An existing player is reused, so the completion listener is attached only once, when the
     * player is created.
     */
    private fun initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer!!.setOnCompletionListener {
                // Polling stops and the position resets to 0 before COMPLETED is reported.
                stopUpdatingCallbackWithPosition(true)
                if (mPlaybackInfoListener != null) {
                    mPlaybackInfoListener!!.onStateChanged(PlaybackInfoListener.COMPLETED)
                    mPlaybackInfoListener!!.onPlaybackCompleted()
                }
            }
        }
    }


    fun setPlaybackInfoListener(listener: PlaybackInfoListener) {
        mPlaybackInfoListener = listener
    }

    override fun loadMedia(resourceId: Int) {
        Log.d("TAG","printing resource ID :::"+resourceId)
        mResourceId = resourceId
        initializeMediaPlayer()
        val assetFileDescriptor = mContext.resources.openRawResourceFd(mResourceId)
        // Failures here and in prepare are only logged, so loading carries on to the progress
        // callback.
        try {
            Log.d(TAG, "loadMedia() {1. setDataSource}")
            mMediaPlayer!!.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
        } catch (e: Exception) {
            Log.wtf(TAG, e.toString())
        }
        // The player keeps its own copy of the descriptor.
        assetFileDescriptor.close()
        try {
            Log.d(TAG, "load() {2. prepare}")
            // Synchronous prepare blocks the calling thread until the player is ready.
            mMediaPlayer!!.prepare()
        } catch (e: Exception) {
            Log.wtf(TAG, e.toString())
        }
        initializeProgressCallback()
        Log.d(TAG, "initializeProgressCallback()")
    }

    override fun play() {

        Log.d(TAG,"Inside Media Player Holder Play"+mMediaPlayer)
        // Calling play while already playing does nothing, so a second polling schedule is never
        // added.
        if (mMediaPlayer != null && !mMediaPlayer!!.isPlaying) {
            Log.d(TAG,"Inside Media Player Holder Play is not null")
            mMediaPlayer!!.start()
            Log.d(TAG,"Inside Media Player Holder Play started ")
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener!!.onStateChanged(PlaybackInfoListener.PLAYING)
            }
            startUpdatingCallbackWithPosition()
        }
        Log.d(TAG,"Inside Media Player Holder Play is Null")
    }

    // Synchronized with the position task, which may be running on the executor thread.
    @Synchronized
    override fun release() {
        // Passing false leaves the listener's last position as it was.
        stopUpdatingCallbackWithPosition(false)
        if (mMediaPlayer != null) {
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
    }

    /**
     * Seeks to 0 and starts playback if stopped, so a paused or completed track plays again from
     * the start.
     */
    override fun rewind() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.seekTo(0)
            if (!mMediaPlayer!!.isPlaying) {
                play()
            }
        }
    }

    override fun isPlaying(): Boolean {
        return mMediaPlayer != null && mMediaPlayer!!.isPlaying
    }

    override fun pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.pause()
                // play() schedules the position updates again.
                stopUpdatingCallbackWithPosition(false)
                if (mPlaybackInfoListener != null) {
                    mPlaybackInfoListener!!.onStateChanged(PlaybackInfoListener.PAUSED)
                }
                Log.d(TAG, "playbackPause()")
            }
        }
    }

    /**
     * Position is in milliseconds; the listener sees the new position only at the next poll.
     */
    override fun seekTo(position: Int) {
        if (mMediaPlayer != null) {
            Log.d(TAG, String.format("seekTo() %d ms", position))
            mMediaPlayer!!.seekTo(position)
        }
    }

    override fun initializeProgressCallback() {
        // Duration is in milliseconds; for example 185000 ms is logged as 185 sec.
        val duration = mMediaPlayer!!.duration
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener!!.onDurationChanged(duration)
            mPlaybackInfoListener!!.onPositionChanged(0)
            Log.d(TAG, String.format("firing setPlaybackDuration(%d sec)", TimeUnit.MILLISECONDS.toSeconds(duration.toLong())))
            Log.d(TAG, "firing setPlaybackPosition(0)")
        }
    }

    /**
     * After pause or completion the executor is null, so each later play creates a fresh one.
     */
    private fun startUpdatingCallbackWithPosition() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        if (mSeekbarPositionUpdateTask == null) {
            mSeekbarPositionUpdateTask = Runnable { updateProgressCallbackTask() }
        }
        // Initial delay 0 and a 1000 ms period give updates at 0, 1000, 2000 ms and so on.
        mExecutor!!.scheduleAtFixedRate(
                mSeekbarPositionUpdateTask,
                0,
                PLAYBACK_POSITION_REFRESH_INTERVAL_MS.toLong(),
                TimeUnit.MILLISECONDS
        )
    }

    /**
     * Only the completion path passes true; pause and release keep the listener's last position.
     */
    private fun stopUpdatingCallbackWithPosition(resetUIPlaybackPosition: Boolean) {
        if (mExecutor != null) {
            // shutdownNow interrupts a running poll and drops scheduled ones.
            mExecutor!!.shutdownNow()
            mExecutor = null
            mSeekbarPositionUpdateTask = null
            if (resetUIPlaybackPosition && mPlaybackInfoListener != null) {
                mPlaybackInfoListener!!.onPositionChanged(0)
            }
        }
    }

    @Synchronized
    private fun updateProgressCallbackTask() {
        if (mMediaPlayer != null) {
            // Nothing is reported while the player is paused or stopped.
            if (mMediaPlayer!!.isPlaying) {
                val currentPosition = mMediaPlayer!!.currentPosition
                if (mPlaybackInfoListener != null) {
                    mPlaybackInfoListener!!.onPositionChanged(currentPosition)
                }
            }
        }
    }

    companion object {
        private val TAG = MediaPlayerHolder::class.java.simpleName
        /**
         * Period of the position poll in milliseconds.
         */
        val PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 1000
    }

    init {
        mContext = context.applicationContext
    }


}
