package com.solrodor.services

import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.solrodor.model.ModelManager
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.neovisionaries.ws.client.WebSocketState
import java.time.Duration
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** J23: live messages and ticket pushes over the websocket, as the dashboard receives them. */
class WebsocketServiceTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun storedMessages() = ModelManager.getInstance(app).model.getMessageDao().queryForAll()

    /** The runner, signed in on the side (own client: the app's cookie store stays out), connects with the attendee's uuid. */
    private fun runnerConnectsWith(uuid: String) {
        val client = OkHttpClient()
        fun post(path: String, json: String, cookie: String = "") = client.newCall(Request.Builder().url(BACKEND + path)
            .header("Cookie", cookie).post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute()
        val login = post("/api/sessions", """{"user":{"email":"runner@dev.example","password":"run12345"}}""")
        val own = JSONObject(login.body()!!.string()).getJSONObject("user").getJSONObject("active_attendance").getString("uuid")
        val cookie = login.headers("Set-Cookie").joinToString("; ") { it.substringBefore(';') }
        assertEquals(201, post("/api/tickets", """{"ticket":{"ticket_code_id":103,"value":"$own:$uuid"}}""", cookie).code())
    }

    @Test
    fun messagesAndTicketPushReachTheDashboard() {
        chooseEvent("spring-walk")
        login("walker@dev.example", "walk1234")
        // Sent while the app is not connected: it arrives through the missing-messages request.
        backend("POST", "/test/messages", """{"text":"<b>Welcome walkers</b>","event_name":"spring-walk"}""")
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        waitFor(40) { dashboard.isConnected }
        waitFor { storedMessages().map { it.messageId }.distinct() == listOf(1) && dashboard.supportFragmentManager.findFragmentByTag("MESSAGE") != null }
        assertEquals("<b>Welcome walkers</b>", storedMessages()[0].text)
        assertEquals("MessagesChannel", storedMessages()[0].channel)
        (dashboard.supportFragmentManager.findFragmentByTag("MESSAGE") as DialogFragment).dismiss()

        // A live message replaces the stored one and is shown.
        assertEquals(1, JSONObject(backend("POST", "/test/messages", """{"text":"Water at booth 3"}""")).getInt("delivered"))
        waitFor { storedMessages().map { it.messageId }.distinct() == listOf(2) && dashboard.supportFragmentManager.findFragmentByTag("MESSAGE") != null }
        // A message whose text has the word "type" in it is a message too, not a control frame.
        backend("POST", "/test/messages", """{"text":"Any type of shoe will do"}""")
        waitFor { storedMessages().map { it.text } == listOf("Any type of shoe will do") }

        // Connecting again while connected: the replaced socket's close schedules no reconnect that drops the new one.
        val service = WebsocketService.getInstance(dashboard, dashboard.supportFragmentManager)
        val old = service.ws
        service.connect()
        val current = service.ws
        waitFor { old.state == WebSocketState.CLOSED && current.isOpen }
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertSame(current, service.ws)

        // Another attendee connects with this one: the server pushes the ticket, the app fetches it and tells.
        runnerConnectsWith(UserService(app).currentAttendance!!.uuid!!)
        waitFor { dashboard.supportFragmentManager.findFragmentByTag("NEW_CONNECTION") != null }
        val tickets = ModelManager.getInstance(app).model.getTicketDao().queryForAll()
        assertEquals(listOf("You connected with Rami R"), tickets.map { it.details }.distinct())
        // Stored as the login stores tickets: the attendance counts them, each with its code.
        assertEquals(tickets.size, TicketService(app).ticketCount)
        assertEquals(listOf(103), tickets.map { it.ticketCode!!.id }.distinct())
        controller.pause()
    }
}
