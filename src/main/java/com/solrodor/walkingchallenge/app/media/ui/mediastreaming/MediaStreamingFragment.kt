/*
 * Plays the view model's ticket video in a VideoView with its own play, pause and rewind buttons
 * and a seek bar that cannot go past the furthest point reached, and awards a media ticket when
 * playback completes. onCreateView finds the views and attaches listeners. onResume sets the video
 * URI, and OnPreparedListener then restores the position and play state that onPause saved in the
 * activity-scoped view model. While playing, a coroutine polls the position and sends it to
 * onPositionChanged, which updates maxPosition, the seek bar and the time labels. Flags in the
 * view model make verification and the award run once per view model.
 */
package com.solrodor.walkingchallenge.app.media.ui.mediastreaming

import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.activityViewModels
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.disable
import com.solrodor.helpers.enable
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.ThemeService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fragment that streams the video of the view model's ticket code and awards the
 * [TicketCodeType.Media] ticket once playback completes.
 */
class MediaStreamingFragment : ThemeableFragment() {

    /**
     * The dialogs are kept in fields so onPause can dismiss them.
     */
    private var okDialog: Dialogs.OkDialog? = null
    private var errorDialog: Dialogs.ErrorDialog? = null
    private var instructions: TextView? = null
    private var videoView: VideoView? = null
    private var videoControls: View? = null
    private var textViewSeekStart: TextView? = null
    private var textViewSeekEnd: TextView? = null
    private var rewindButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var mSeekbarAudio: SeekBar? = null
    /**
     * True while a finger is on the seek bar. onPositionChanged ignores updates during this time
     * so polling does not move the thumb away from the finger.
     */
    private var mUserIsSeeking = false
    /**
     * Furthest playback position reached, in milliseconds. It only grows, and seeks beyond it are
     * clamped back to it.
     */
    private var maxPosition = 0
    /**
     * Video duration in milliseconds, set in onPrepared and used for the remaining-time label.
     */
    private var audioDuration = 0
    private var pollJob: Job? = null

    /**
     * Shared with the activity, so position, play state and the once-only flags outlive this
     * fragment's views.
     */
    private val viewModel: MediaStreamingViewModel by activityViewModels()

    override fun onStop() {
        super.onStop()
        videoView?.stopPlayback()
        stopPositionPolling()

        Log.d(TAG, "onStop: release MediaPlayer")
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart: load video into video_view")

        verifyTicket()
    }

    override fun onPause() {
        super.onPause()
        errorDialog?.dismissAllowingStateLoss()
        okDialog?.dismissAllowingStateLoss()

        // The state is read before stopPlayback, which releases the player. Reading it afterwards
        // would not give the position that was playing.
        viewModel.wasPlaying = videoView?.isPlaying ?: false
        viewModel.position = videoView?.currentPosition ?: 0
        videoView?.stopPlayback()
        stopPositionPolling()
        Log.d(TAG, "onPause, position = ${viewModel.position}")
    }

    override fun onResume() {
        super.onResume()
        // Setting the URI starts preparation. Seeking, showing the controls and resuming all
        // happen later in OnPreparedListener. With no URL, nothing is loaded.
        viewModel.ticketCode?.url?.let {
            val uri = Uri.parse(it)
            videoView?.setVideoURI(uri)
        }
        Log.d(TAG, "onResume, position = ${viewModel.position}")
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        stopPositionPolling()
        Log.d(TAG, "onDestroy")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.media_streaming_fragment, container, false)
        Log.d(TAG, "INSIDE ON CREATE")
        textViewSeekStart = view.findViewById(R.id.textViewSeekStart)
        textViewSeekEnd = view.findViewById(R.id.textViewSeekEnd)

        // initializeUI must run before the two calls after it, because they use views it assigns.
        // If the order changed, the null-safe calls would silently skip attaching the listeners.
        initializeUI(view)
        initializeSeekbar()
        initializePlayback()
        handleBranding(view)

        Log.d(TAG, "onCreate: finished")
        return view
    }

    private fun initializeSeekbar() {
        mSeekbarAudio?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Starts at the thumb's position on each touch, so a touch that does not move the thumb
            // stays where playback is.
            var userSelectedPosition = 0 //initialize with a value.
            
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                //called when drag has started
                mUserIsSeeking = true
                userSelectedPosition = seekBar.progress
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //called when the drag position is changed, fromUser is true
                //when the drag is initiated by the user i.e. press down on the seek bar thumb.
                if (fromUser) {
                    userSelectedPosition = progress
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                //called when drag has ended
                mUserIsSeeking = false
                // Example: with maxPosition 30000, a drag to 45000 seeks to 30000 and moves the
                // thumb back, while a drag to 20000 seeks there.
                if (userSelectedPosition <= maxPosition) {
                    Log.v(TAG, "Seeking to $userSelectedPosition")
                    videoView?.seekTo(userSelectedPosition)
                } else {
                    Log.v(TAG, "Reset to $maxPosition")
                    videoView?.seekTo(maxPosition)
                    seekBar.progress = maxPosition
                }

                // Reflect change to the UI.
                videoView?.let {
                    onPositionChanged(it.currentPosition)
                }
            }
        })
    }

    private fun initializeUI(rootView: View) {
        Log.v(TAG, "INSIDE ON INITIALIZE UI")
        instructions = rootView.findViewById(R.id.instructions)
        instructions?.text = viewModel.ticketCode?.descr
        videoView = rootView.findViewById(R.id.video_view)
        videoControls = rootView.findViewById(R.id.video_controls)
        playButton = rootView.findViewById(R.id.buttonPlay)
        pauseButton = rootView.findViewById(R.id.buttonPause)
        rewindButton = rootView.findViewById(R.id.buttonRewind)
        mSeekbarAudio = rootView.findViewById(R.id.seekbar_audio)
        pauseButton?.setOnClickListener {
            Log.v(TAG, "INSIDE ON PAUSE BUTTON CLICKED")
            pauseButtonClick()
        }
        playButton?.setOnClickListener {
            Log.v(TAG, "INSIDE ON PLAY BUTTON CLICKED")
            playButtonClick()
        }
        rewindButton?.setOnClickListener {
            Log.v(TAG, "INSIDE ON REWIND BUTTON CLICKED")
            rewindButtonClick()
        }
        // Nothing plays yet, so only play starts enabled.
        pauseButton?.disable()
    }

    private fun rewindButtonClick() {
        // Rewinding keeps the current play or pause state. Calling onPositionChanged(0) updates
        // the bar without waiting for the next poll, and maxPosition is kept.
        videoView?.seekTo(0)
        pauseButton?.enable()
        onPositionChanged(0)
    }

    private fun playButtonClick() {
        // Also called from onPrepared to resume playback after the fragment is recreated.
        videoView?.start()
        playButton?.disable()
        pauseButton?.enable()
        startPositionPolling()
    }

    private fun pauseButtonClick() {
        videoView?.pause()
        playButton?.enable()
        pauseButton?.disable()
        stopPositionPolling()
    }

    private fun initializePlayback() {
        videoView?.setOnCompletionListener(OnCompletionListener())
        videoView?.setOnPreparedListener(OnPreparedListener())
        videoView?.setOnErrorListener(OnErrorListener())
        // setAudioFocusRequest exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    private fun handleBranding(rootView: View) {
        activity?.let {
            // The footer is hidden when the theme has no footer image.
            if (ThemeService(it).currentTheme.brandingFooterImage.isNullOrBlank()) {
                rootView.findViewById<View>(R.id.brandingFooter)?.visibility = View.GONE
            }
        }
    }

    private fun startPositionPolling() {
        // Runs on the main thread, as the seek bar's listener does, so the video view and the
        // seek state are only touched there.
        pollJob = GlobalScope.launch(Dispatchers.Main) {
            // The first update comes after 500 ms and then one every second, until the job is
            // cancelled.
            delay(500)
            while (true) {
                try {
                    videoView?.currentPosition?.let { onPositionChanged(it) }
                } catch (e: IllegalStateException) {
                }
                delay(1000)
            }
        }
    }

    private fun stopPositionPolling() {
        pollJob?.cancel()
    }

    private fun onPositionChanged(position: Int) {
        // Example: position 75500 with a duration of 200000 shows "01:15" elapsed and "02:04"
        // remaining, since 124500 / 1000 is 124.
        if (!mUserIsSeeking) {
            if (position > maxPosition) {
                maxPosition = position
            }

            // runOnUiThread runs the block at once on the main thread and posts it from any other
            // thread.
            activity?.runOnUiThread {
                mSeekbarAudio?.progress = position
                textViewSeekStart?.text = secondsDisplay(position / 1000)
                textViewSeekEnd?.text = secondsDisplay((audioDuration - position) / 1000)
            }

            Log.d(TAG, String.format("setPlaybackPosition: setProgress(%d)", position))
        }
    }

    private fun secondsDisplay(seconds: Int): String {
        // Example: 125 gives "02:05". Minutes do not roll into hours, so 3725 gives "62:05".
        val secs = seconds % 60
        val mins = seconds / 60
        return String.format("%02d:%02d", mins, secs)
    }

    /**
     * Analyzes the ticket code and shows a toast if it reports an error or is ignored.
     */
    private fun verifyTicket() {
        // The flag is cleared before the analysis, so later onStart calls, such as after returning
        // from the background, do not show the toast again.
        if (!viewModel.needsTicketVerification) return
        viewModel.needsTicketVerification = false

        viewModel.ticketCode?.let { ticket ->
            val analyzer = TicketCodeAnalyzerService(MyApp.applicationContext())
            val analysis = analyzer.analyze(ticket)

            var errorMessage: String? = null

            // Error shows the analysis message and Ignore shows a string resource. Any other
            // result shows no toast.
            if (analysis is TicketCodeType.Error) {
                errorMessage = analysis.message
            } else if (analysis is TicketCodeType.Ignore) {
                errorMessage = MyApp.applicationContext().getString(R.string.bonus_available_during_challenge)
            }

            if (errorMessage != null) {
                activity?.let { activity ->
                    val toast = Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        }
    }

    private fun grantTicket() {
        // The flag is cleared first, so a second completion cannot create a second ticket.
        if (!viewModel.needsTicketAward) return
        viewModel.needsTicketAward = false

        viewModel.ticketCode?.let { ticketCode ->
            val type = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode)

            when (type) {
                is TicketCodeType.Media -> {
                    // The ticket is created for the current user's active attendance before the
                    // dialog is shown.
                    TicketCodeAnalysis().createTicket(type, UserService(MyApp.applicationContext()).currentUser?.activeAttendance)

                    okDialog = Dialogs.OkDialog().setMessage(ticketCode.label, TicketCodeAnalysis().scanMessage(type))
                    okDialog?.setDelegate(object : Dialogs.DialogDelegate {
                        // Only OK finishes the activity. Cancel leaves the user on the video.
                        override fun onOk() {
                            activity?.runOnUiThread {
                                activity?.finish()
                            }
                        }

                        override fun onCancel() {
                        }
                    })
                    activity?.let { activity ->
                        okDialog?.show(activity.supportFragmentManager, "MEDITATION_TICKET")
                    }
                }
                is TicketCodeType.Error -> {
                    errorDialog = Dialogs.ErrorDialog().apply {
                        setDelegate(object : Dialogs.DialogDelegate {
                            // Here it is cancel that finishes the activity, and OK does nothing.
                            override fun onCancel() {
                                activity?.runOnUiThread {
                                    activity?.finish()
                                }
                            }

                            override fun onOk() {
                            }
                        })
                    }
                    activity?.let { activity ->
                        errorDialog?.setErrorMessage(ticketCode.label, type.message, false)
                            ?.show(activity.supportFragmentManager, "MEDITATION_ERROR")
                    }
                }
                is TicketCodeType.Ignore -> {
                    // An ignored code finishes the activity without a dialog. Types not matched
                    // above do nothing.
                    activity?.runOnUiThread { activity?.finish() }
                }
                else -> {}
            }
        }
    }

    inner class OnCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: MediaPlayer?) {
            Log.d(TAG, "Playback complete")
            // Polling stops before the award, so no further position updates arrive after
            // completion.
            stopPositionPolling()
            grantTicket()
        }
    }

    inner class OnPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mediaPlayer: MediaPlayer?) {
            Log.d(TAG, "OnPrepared ${videoView?.duration} ${viewModel.position}")
            videoControls?.visibility = View.VISIBLE

            // The seek bar max is set to the duration, so progress and playback position both
            // count milliseconds.
            videoView?.duration?.let { videodur ->
                mSeekbarAudio?.max = videodur
                audioDuration = videodur
                textViewSeekEnd?.text = secondsDisplay(audioDuration / 1000)
            }

            videoView?.seekTo(viewModel.position)
            videoView?.setBackgroundColor(Color.TRANSPARENT)
            // This raises maxPosition to the restored position, so a position saved in onPause is
            // not clamped back on a new fragment instance.
            onPositionChanged(viewModel.position)
            if (viewModel.wasPlaying) {
                playButtonClick()
            }
        }
    }

    inner class OnErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
            Log.v(TAG, "OnError $what $extra")
            pauseButtonClick()
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener is not called. No ticket is awarded.
            return true
        }
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG = MediaStreamingFragment::class.java.simpleName
    }
}
