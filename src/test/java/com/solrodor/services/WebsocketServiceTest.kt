package com.solrodor.services

import androidx.fragment.app.DialogFragment
import com.solrodor.model.ModelManager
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
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.net.CookieHandler
import java.net.HttpURLConnection
import java.net.URL

/** J23: live messages and ticket pushes over the websocket, as the dashboard receives them. */
class WebsocketServiceTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun storedMessages() = ModelManager.getInstance(app).model.getMessageDao().queryForAll()

    /** The runner, signed in on the side, connects with the given attendee's uuid (a social ticket). */
    private fun runnerConnectsWith(uuid: String) {
        val appCookies = CookieHandler.getDefault()
        CookieHandler.setDefault(null) // the runner's session stays out of the app's cookie store
        val login = URL("$BACKEND/api/sessions").openConnection() as HttpURLConnection
        login.requestMethod = "POST"; login.doOutput = true
        login.setRequestProperty("Content-Type", "application/json")
        login.outputStream.use { it.write("""{"user":{"email":"runner@dev.example","password":"run12345"}}""".toByteArray()) }
        val own = JSONObject(login.inputStream.bufferedReader().readText()).getJSONObject("user").getJSONObject("active_attendance").getString("uuid")
        val cookie = login.headerFields["Set-Cookie"]!!.joinToString("; ") { it.substringBefore(';') }
        val ticket = URL("$BACKEND/api/tickets").openConnection() as HttpURLConnection
        ticket.requestMethod = "POST"; ticket.doOutput = true
        ticket.setRequestProperty("Content-Type", "application/json")
        ticket.setRequestProperty("Cookie", cookie)
        ticket.outputStream.use { it.write("""{"ticket":{"ticket_code_id":103,"value":"$own:$uuid"}}""".toByteArray()) }
        assertEquals(201, ticket.responseCode)
        CookieHandler.setDefault(appCookies)
    }

    @Test
    fun messagesAndTicketPushReachTheDashboard() {
        org.robolectric.shadows.ShadowLog.stream = System.out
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

        // Another attendee connects with this one: the server pushes the ticket, the app fetches it and tells.
        runnerConnectsWith(UserService(app).currentAttendance!!.uuid!!)
        waitFor { dashboard.supportFragmentManager.findFragmentByTag("NEW_CONNECTION") != null }
        assertEquals(listOf("You connected with Rami R"), ModelManager.getInstance(app).model.getTicketDao().queryForAll().map { it.details }.distinct())
        controller.pause()
    }
}
