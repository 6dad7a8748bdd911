/*
 * Shows the social scan screen, titled with the user's nickname or "Connect". The websocket link
 * follows the visible lifetime: onResume fetches the shared WebsocketService, registers a ticket
 * handler and connects, and onPause disconnects. Each incoming ticket opens a dialog showing its
 * details. The dialog's OK button, like the connections menu item, opens
 * SocialConnectionsActivity.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.solrodor.helpers.Dialogs
import com.solrodor.model.Ticket
import com.solrodor.services.WebsocketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class SocialScanActivity: ThemeableActivity() {

    /**
     * Set only in onResume. The safe call in onPause makes a pause before any resume do nothing.
     */
    private var wsService: WebsocketService? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_scan)

        // setup title if we can

        val user = UserService(this).currentProfile

        title = user?.nickName ?: "Connect"
    }

    override fun onResume() {
        super.onResume()

        // setup websocket

        setupWebSocket()
    }

    override fun onPause() {

        // Disconnct from webocket

        wsService?.disconnect()
        super.onPause()
    }

    private fun setupWebSocket()
    {
        // Show the connected icon

        supportActionBar?.setIcon(R.drawable.connected);

        // Add new ticket handler

        wsService = WebsocketService.getInstance(this, supportFragmentManager)

        // Registered before connect(), so the handler is in place once the connection opens.
        wsService?.setTicketUpdateHandler(object : WebsocketService.TicketUpdateHandler {
            override fun handler(context: Context, ticket: Ticket): Unit {
                val dialog = Dialogs.ErrorDialog().setErrorMessage("You have a new connection", ticket.details, true)

                dialog.setDelegate(object : Dialogs.DialogDelegate {
                    override fun onOk() {
                        startActivity(Intent(this@SocialScanActivity, SocialConnectionsActivity::class.java))
                    }
                    override fun onCancel() {}
                })

                // Shown through this activity's fragment manager under the tag "NEW_CONNECTION".
                dialog.show(supportFragmentManager, "NEW_CONNECTION")
            }
        })
        wsService?.connect()
    }

    // Create options menu

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_social_scan, menu)
        return true
    }

    // Handle options menu

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_connections) {
            startActivity(Intent(this, SocialConnectionsActivity::class.java))
        }
        // The superclass is still called after starting the activity, so this method does not
        // itself report the item as consumed.
        return super.onOptionsItemSelected(item)
    }
}
