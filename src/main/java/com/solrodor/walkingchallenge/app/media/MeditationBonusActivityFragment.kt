/*
 * Plays a bundled meditation audio track with play, pause and rewind buttons and a seek bar, and
 * awards a ticket once playback completes. onCreateView wires the views and then creates a
 * MediaPlayerHolder as the player adapter, with a PlaybackListener attached. onStart loads the
 * media and warns early if the theme's ticket code analyses as an error. Playback callbacks move
 * the seek bar, update the time labels and raise maxPosition, which the seek bar listener uses to
 * stop the user jumping ahead of what has been heard. On completion, grantTicket shows a dialog
 * whose button finishes the activity.
 */
package com.solrodor.walkingchallenge.app.media

import android.content.Context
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
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.disable
import com.solrodor.helpers.enable
import com.solrodor.model.TicketCode
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.ThemeService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

class MeditationBonusActivityFragment : ThemeableFragment() {
    /**
     * Assigned only in initializePlaybackController during onCreateView. onStart and onStop
     * dereference it with !!, so they depend on onCreateView having run first.
     */
    private var mPlayerAdapter: PlayerAdapter? = null
    var mSeekbarAudio: SeekBar? = null
    /**
     * True while a finger is on the seek bar. onPositionChanged skips its updates then, so
     * playback progress does not drag the thumb away from the user.
     */
    private var mUserIsSeeking = false
    /**
     * Furthest playback position in milliseconds reported while the user was not seeking. It only
     * grows, and forward seeks past it are pulled back to it.
     */
    private var maxPosition: Int = 0
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    var textViewSeekStart: TextView? = null
    var textViewSeekEnd: TextView? = null


    /**
     * Looks the theme's meditationTicketCode up by name or code, and returns null when the theme
     * has none. It is called afresh by every caller, so each sees the theme as it is at that
     * moment.
     */
    private fun getTicketCode(): TicketCode? {
        val applicationContext = MyApp.applicationContext()
        val theme = ThemeService(applicationContext).currentTheme
        var ticketCode: TicketCode? = null
        val code = theme.meditationTicketCode
        if (code != null) {
            ticketCode = TicketService(applicationContext).findTicketCodeByNameOrCode(code)
        }
        return ticketCode
    }

    /**
     * A playing player is left running through stop, as the log notes for rotation. Only an idle
     * one is released here, and onDestroy releases it in every case.
     */
    override fun onStop() {
        super.onStop()
        val pa = mPlayerAdapter!!
        if (pa.isPlaying) {
            Log.d(TAG, "onStop: don't release MediaPlayer as screen is rotating & playing")
        } else {
            mPlayerAdapter!!.release()
            Log.d(TAG, "onStop: release MediaPlayer")
        }
    }

    /**
     * Media is loaded on every start, which pairs with the release in onStop, and then the ticket
     * is checked so the user is warned before listening.
     */
    override fun onStart() {
        super.onStart()
        mPlayerAdapter!!.loadMedia(MEDIA_RES_ID)
        Log.d(TAG, "onStart: create MediaPlayer")

        verifyTicket()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayerAdapter?.release()
    }

    /**
     * The order matters: initializeUI must assign mSeekbarAudio before initializeSeekbar runs, or
     * no seek listener is attached. The playback controller comes last, once the views its
     * callbacks update exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_meditation_bonus_activity, container, false)
        handleBranding(rootView)


        Log.d(TAG, "INSIDE ON CREATE")

        textViewSeekStart = rootView.findViewById(R.id.textViewSeekStart)
        textViewSeekEnd = rootView.findViewById(R.id.textViewSeekEnd)
        initializeUI(rootView)

        initializeSeekbar()
        initializePlaybackController()

        Log.d(TAG, "onCreate: finished")


        return rootView
    }

    /**
     * The user's chosen position is only remembered while dragging and is applied once, when the
     * touch ends, rather than seeking on every progress change.
     */
    private fun initializeSeekbar() {
        if (mSeekbarAudio != null) {
            mSeekbarAudio!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                private var userSelectedPosition = 0

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    mUserIsSeeking = true
                }

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        userSelectedPosition = progress
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mUserIsSeeking = false

                    // Example: the audio has played up to 90000 ms and the user drags to 120000.
                    // The seek goes to 90000 and the bar is reset to 90000, while dragging
                    // backwards to 30000 seeks there.
                    if (userSelectedPosition <= maxPosition) {
                        Log.v(TAG, "Seeking to $userSelectedPosition")
                        mPlayerAdapter?.seekTo(userSelectedPosition)
                    } else {
                        Log.v(TAG, "Reset to $maxPosition")
                        mPlayerAdapter?.seekTo(maxPosition)
                        seekBar.progress = maxPosition
                    }
                }
            })
        }

    }

    /**
     * Each button toggles which of play and pause is enabled, so only one of them can be pressed
     * at a time.
     */
    private fun initializeUI(rootView: View) {
        Log.d(TAG, "INSIDE ON INITIALIZE UI")

        playButton = rootView.findViewById(R.id.buttonPlay) as ImageButton

        pauseButton = rootView.findViewById(R.id.buttonPause) as ImageButton

        rewindButton = rootView.findViewById(R.id.buttonRewind) as ImageButton

        mSeekbarAudio = rootView.findViewById(R.id.seekbar_audio) as SeekBar

        if (pauseButton != null) {
            pauseButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Log.d(TAG, "INSIDE ON PAUSE BUTTON CLICKED")
                    mPlayerAdapter?.pause()
                    playButton?.enable()
                    pauseButton?.disable()
                }
            })
        }

        if (playButton != null) {
            playButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Log.d(TAG, "INSIDE ON PLAY BUTTON CLICKED")
                    mPlayerAdapter?.play()
                    playButton?.disable()
                    pauseButton?.enable()
                }
            })
        }

        if (rewindButton != null) {
            rewindButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Log.d(TAG, "INSIDE ON REWIND BUTTON CLICKED")
                    // Rewind leaves the buttons as they are after play, with play disabled and
                    // pause enabled.
                    mPlayerAdapter?.rewind()
                    playButton?.disable()
                    pauseButton?.enable()
                }
            })
        }

        // Pause starts out disabled because nothing is playing until play is pressed.
        if (pauseButton != null) {
            pauseButton!!.disable()
        }
    }

    private fun initializePlaybackController() {
        val mMediaPlayerHolder = MediaPlayerHolder(requireContext())

        Log.d(TAG, "initializePlaybackController: created MediaPlayerHolder")
        // The listener is attached before the holder is exposed as mPlayerAdapter, so callbacks
        // from the first loadMedia in onStart reach the UI.
        mMediaPlayerHolder.setPlaybackInfoListener(PlaybackListener())
        mPlayerAdapter = mMediaPlayerHolder
        Log.d(TAG, "initializePlaybackController: MediaPlayerHolder progress callback set")
    }


    /**
     * With no activity it returns early, so the title and description keep their layout defaults.
     * Otherwise the title becomes the ticket label and the footer is hidden when the theme has no
     * footer image.
     */
    private fun handleBranding(rootView: View) {
        val ctx = this.activity
        ctx ?: return

        val theme = ThemeService(ctx).currentTheme

        val ticketCode = this.getTicketCode()
        ctx.title = ticketCode?.label

        rootView.findViewById<TextView>(R.id.textViewMeditationAudio).text = this.getTicketCode()?.descr

        val image = theme.brandingFooterImage
        if (image.isNullOrBlank()) {
            rootView.findViewById<View>(R.id.brandingFooter).visibility = View.GONE
        }
    }




    /**
     * Only an Error analysis shows a centred long toast. Any other result, or a missing ticket
     * code, shows nothing.
     */
    private fun verifyTicket() {
        val ticketCode = this.getTicketCode()
        if (ticketCode != null) {
            val analysis = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode)
            if (analysis is TicketCodeType.Error) {
                val ctx = this.activity
                if (ctx != null) {
                    val toast = Toast.makeText(ctx, analysis.message, Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                }
            }
        }
    }

    /**
     * Called when playback completes. A Regular or Media analysis creates a ticket for the current
     * user's active attendance (null when there is no user) and shows an OK dialog. An Error shows
     * an error dialog instead, and any other result does nothing.
     */
    private fun grantTicket() {
        val ticketCode = this.getTicketCode()
        if (ticketCode != null) {
            val analysis = TicketCodeAnalyzerService(MyApp.applicationContext()).analyze(ticketCode)
            if (analysis is TicketCodeType.Regular || analysis is TicketCodeType.Media) {
                val tca = TicketCodeAnalysis()
                val user = UserService(MyApp.applicationContext()).currentUser
                tca.createTicket(analysis, user?.activeAttendance)

                val okDialog = Dialogs.OkDialog().setMessage("Meditation Bonus", TicketCodeAnalysis().scanMessage(analysis))
                okDialog?.setDelegate(object : Dialogs.DialogDelegate {
                    override fun onOk() {
                        val ctx = this@MeditationBonusActivityFragment.activity
                        if (ctx != null) {
                            // Finishing is posted to the UI thread, and the activity is read again
                            // inside the post in case it has gone by then.
                            ctx.runOnUiThread {
                                val uiCtx  = this@MeditationBonusActivityFragment.activity
                                uiCtx?.finish()
                            }
                        }
                    }
                    override fun onCancel() { }
                })

                val ctx = this.activity
                if (ctx != null) {
                    val fm = ctx.supportFragmentManager
                    fm?.run {
                        okDialog?.run {
                            show(fm, "MEDITATION_TICKET")
                        }
                    }
                }

            } else if (analysis is TicketCodeType.Error) {
                val errorDialog = Dialogs.ErrorDialog()
                errorDialog.setDelegate(object : Dialogs.DialogDelegate {
                    override fun onOk() { }
                    // For the error dialog, the activity is finished from onCancel, while onOk
                    // does nothing.
                    override fun onCancel() {
                        val ctx = this@MeditationBonusActivityFragment.activity
                        if (ctx != null) {
                            ctx.runOnUiThread {
                                val uiCtx  = this@MeditationBonusActivityFragment.activity
                                uiCtx?.finish()
                            }
                        }
                    }
                })

                val ctx = this.activity
                if (ctx != null) {
                    val fm = ctx.supportFragmentManager
                    fm?.run {
                        errorDialog.setErrorMessage("Meditation Bonus", analysis.message, false)?.show(fm, "MEDITATION_ERROR")
                    }
                }

            }
        }
    }

    /**
     * Inner class so its callbacks can reach the fragment's seek bar, labels, maxPosition and
     * grantTicket.
     */
    inner class PlaybackListener : PlaybackInfoListener() {
        /**
         * The last duration reported, in milliseconds, kept so the remaining time can be shown.
         */
        var audioDuration = 0

        override fun onDurationChanged(duration: Int) {
            if (mSeekbarAudio != null) {
                mSeekbarAudio!!.max = duration
            }
            audioDuration = duration

            Log.d(TAG, String.format("setPlaybackDuration: setMax(%d)", duration))
        }

        /**
         * Updates go through runOnUiThread so the views change on the UI thread whichever thread
         * delivers the position. Example: at position 65000 with a duration of 180000, the labels
         * read "01:05" and "01:55".
         */
        override fun onPositionChanged(position: Int) {
            if (!mUserIsSeeking) {
                // maxPosition is raised even if the activity is gone, so the seek limit keeps
                // tracking what has been played.
                if (position > maxPosition)
                    maxPosition = position

                val ctx = this@MeditationBonusActivityFragment.activity
                if (ctx != null) {
                    ctx.runOnUiThread {
                        if (mSeekbarAudio != null) {
                            mSeekbarAudio?.progress = position
                        }

                        textViewSeekStart?.text = secondsDisplay(position / 1000)
                        textViewSeekEnd?.text = secondsDisplay((audioDuration - position) / 1000)
                    }
                }

                Log.d(TAG, String.format("setPlaybackPosition: setProgress(%d)", position))
            }
        }

        /**
         * Turns the state into a readable name and passes it to onLogUpdated.
         */
        override fun onStateChanged(state: Int) {
            val stateToString = PlaybackInfoListener.convertStateToString(state)
            onLogUpdated(String.format("onStateChanged(%s)", stateToString))
        }

        override fun onPlaybackCompleted() {
            Log.v(TAG, "Playback complete")
            grantTicket()
        }

        /**
         * Formats whole seconds as minutes:seconds, for example 125 gives "02:05". Minutes are not
         * capped, so 3725 gives "62:05".
         */
        fun secondsDisplay(seconds: Int): String {
            val scnds = seconds % 60
            val minutes = seconds / 60
            return String.format("%02d:%02d", minutes,scnds)
        }
    }

    companion object {
        private val TAG = MeditationBonusActivityFragment::class.java.simpleName
        /**
         * Raw audio resource loaded on every onStart.
         */
        const val MEDIA_RES_ID = R.raw.meditation_media
    }
}
