/*
 * Tests the connect screen against the test backend. The walker's own QR code is read back from
 * its ImageView. A separate HTTP client plays other attendees, and the server pushes their pairing
 * ticket to the app as a dialog. Pictures set through a CameraKitView system property are then
 * scanned by the app. Each step expects a given dialog message, and the test ends once the server
 * holds the ticket and step totals that the dashboard uploads.
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.camerakit.CameraKitView
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/**
 * Native graphics mode makes Robolectric bitmaps hold real pixels, which decodeQr needs to read
 * the QR code the screen draws.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialConnectTest : AppTest() {

    @After
    fun noPicture() {
        // System properties live for the whole JVM, so without this the last picture set by scan
        // would stay visible to later tests.
        System.clearProperty(CameraKitView.IMAGE_PROPERTY)
    }

    /** Another attendee's phone talking to the server (its own cookies, apart from the app's). */
    private val phone = HttpClient.newHttpClient()

    /**
     * The Cookie header is added only when a session is given; this client has no cookie handler,
     * so a session reaches the server only through that argument.
     */
    private fun post(path: String, json: String, cookie: String? = null): HttpResponse<String> = phone.send(
        HttpRequest.newBuilder(URI(BACKEND + path)).header("Content-Type", "application/json")
            .apply { cookie?.let { header("Cookie", it) } }.POST(HttpRequest.BodyPublishers.ofString(json)).build(),
        HttpResponse.BodyHandlers.ofString())

    /** Signs the attendee in (or up); returns the session cookie and the attendance. */
    private fun attendee(path: String, user: String): Pair<String, JSONObject> = post(path, """{"user":$user}""").let { r ->
        r.headers().allValues("Set-Cookie").first { it.startsWith("_wc_session") }.substringBefore(";") to
            JSONObject(r.body()).getJSONObject("user").getJSONObject("active_attendance")
    }

    /**
     * Takes the bitmap behind the view's drawable, which must be a BitmapDrawable, and reads it
     * with a QR-only ML Kit scanner. The task's result is taken at once, so the task must already
     * be complete, and single() fails the test unless exactly one code is found.
     */
    private fun decodeQr(view: ImageView): String = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build())
        .process(InputImage.fromBitmap((view.drawable as BitmapDrawable).bitmap, 0)).result.single().displayValue!!

    /** J28: own code shown; a new connection pushed by the server; an attendee's code scanned; one scanned twice. */
    @Test
    fun connectPairsAttendees() {
        // The runner's cookie authorises the ticket post below, and its uuid forms the pair.
        val (runnerSession, runner) = attendee("/api/sessions", """{"email":"runner@dev.example","password":"run12345"}""")
        val third = attendee("/api/users", """{"email":"tia@dev.example","password":"tia12345","nick_name":"Tia T","activation_code":"SPRING"}""").second
        shadowOf(Bonus.app).grantPermissions(Manifest.permission.CAMERA)
        val (dash, connect) = Bonus.open(R.id.connect_action)
        connect as SocialScanActivity
        val me = UserService(connect).currentUser!!.activeAttendance!!.uuid!!
        assertEquals("social:1:$me", decodeQr(connect.findViewById(R.id.socialQrCode)))

        // The runner scans the walker's code on their phone: the server pairs them and tells the walker.
        waitFor { dash.get().isConnected }
        // Both uuids are sorted and joined by a colon, so the value does not depend on who scans:
        // for walker bb and runner aa it is aa:bb.
        val pair = listOf(me, runner.getString("uuid")).sorted().joinToString(":")
        val pushed = Bonus.dialogAfter(connect) {
            // The post runs inside the action, so the dialog waited for is the one its push
            // brings; the server must answer 201.
            assertEquals(201, post("/api/tickets", """{"ticket":{"ticket_code_id":103,"value":"$pair"}}""", runnerSession).statusCode())
        }
        assertEquals("You connected with Rami R", pushed)
        val newConnection = connect.supportFragmentManager.findFragmentByTag("NEW_CONNECTION") as DialogFragment
        (newConnection.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val list = launch(nextStarted()).findViewById<ListView>(R.id.connectionsList)
        assertEquals(1, list.adapter.count)
        assertEquals("You connected with Rami R", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.details).text)

        // The walker scans Tia's code, then the runner's, which is already paired.
        val tabs = connect.findViewById<TabHost>(R.id.tabHost)
        // Sets the camera picture, then leaves tab 1 and selects it again so the scanning tab
        // shows with the new picture. It then idles the main looper 1600 ms and returns the result
        // dialog's message.
        fun scan(code: String): String {
            System.setProperty(CameraKitView.IMAGE_PROPERTY, Bonus.qrPicture(code))
            tabs.currentTab = 0
            tabs.currentTab = 1
            return Bonus.dialogAfter(connect) { Bonus.idle(1600) }
        }
        assertEquals("You made a new connection\nCongratulations, your step count for today has been boosted by 250 steps",
            scan("social:1:" + third.getString("uuid")))
        // The pushed ticket already paired the walker with the runner, so scanning the runner's
        // code is refused.
        assertEquals("You already connected with this attendee", scan("social:1:" + runner.getString("uuid")))

        // The walker's ticket reaches the server, which gives Tia hers.
        Bonus.backOnDashboard(dash, tickets = 4, steps = 250)
    }
}
