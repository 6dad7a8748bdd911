/*
 * Shown when no event is known, this screen downloads the event list each time it resumes. When
 * the download finishes it moves to EventSelectionActivity with a fade. A failed download shows a
 * dialog whose OK retries. Results arrive through the delegate set in onCreate, which is in place
 * before onResume starts the first download.
 */
package com.solrodor.walkingchallenge.app.eventselection

import android.content.Intent
import android.os.Bundle

import androidx.core.app.ActivityOptionsCompat

import com.solrodor.helpers.Dialogs
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class UnknownEventActivity : ThemeableActivity() {

    private lateinit var evSvc: EventService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_unknown_event)

        this.evSvc = EventService(this)

        // Setup download listener
        this.evSvc.setServiceDelegate(object : ServiceDelegate {
            override fun serviceFinished(service: AbstractService) {
                try {
                    val intent = Intent(this@UnknownEventActivity, EventSelectionActivity::class.java)
                    val options = ActivityOptionsCompat.makeCustomAnimation(this@UnknownEventActivity,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out).toBundle()
                    startActivity(intent, options)
                    // Back from the selection must not return here, which would download and open it again.
                    finish()
                } catch (e: IllegalArgumentException) {
                }

            }

            override fun serviceFailed(service: AbstractService, message: String) {
                val dlg = Dialogs.OkDialog()
                dlg.setDelegate(object : Dialogs.DialogDelegate {
                    override fun onOk() {
                        evSvc.downloadEvents()
                    }

                    // Cancel starts no new download; the next onResume starts one again.
                    override fun onCancel() {}
                })
                dlg.setMessage("Event download failed", message + ". Please check your connection.")
                dlg.show(supportFragmentManager, "EVENT_DOWNLOAD")
            }

            override fun serviceProgress(service: AbstractService, progress: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including a return from the background, so each return starts a
        // fresh download.
        this.evSvc.downloadEvents()
    }
}
