package com.solrodor.walkingchallenge.app.scanqr

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.camerakit.CameraKitView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.backend
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivity
import com.solrodor.helpers.BonusSheet
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** What the bonus feature tests share: the walker's dashboard and its bonus sheet, dialogs, QR pictures, server figures. */
internal object Bonus {
    val app get() = RuntimeEnvironment.getApplication()

    /** Starts the app (spring-walk chosen; the launcher fetches its theme), logs the walker in, opens the dashboard
     *  and picks [item] on its bonus sheet: returns the dashboard, paused under the feature screen, and that screen. */
    fun open(item: Int): Pair<ActivityController<DashboardActivity>, Activity> {
        val dash = BonusSheet.dashboard()
        BonusSheet.pick(dash.get(), item)
        val next = nextStarted()
        dash.pause()
        return dash to launch(next)
    }

    /** Runs the action and returns the message of the dialog it brings up. */
    fun dialogAfter(a: FragmentActivity, action: () -> Unit): String {
        fun dialogs() = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        val before = dialogs().size
        action()
        waitFor { dialogs().size > before && dialogs().last().dialog?.isShowing == true }
        return (dialogs().last().dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A PNG picture of the QR code of the text, as a phone camera would see it. */
    fun qrPicture(text: String): String {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        return File.createTempFile("qrcode", ".png").apply { deleteOnExit(); ImageIO.write(img, "png", this) }.path
    }

    fun serverTickets() = JSONObject(backend("GET", "/test/state")).getInt("tickets")

    /** The walker's row on the server's leaderboard (step_count, chrono). */
    fun walkerOnServer(): JSONObject = JSONObject(backend("GET", "/leaderboard/rankings?name=spring-walk"))
        .getJSONArray("rankings").let { r -> (0 until r.length()).map { r.getJSONObject(it) }.first { it.getString("nick_name") == "Wendy W" } }

    /** Back on the dashboard: it uploads the new tickets and boost steps; waits until the server has them. */
    fun backOnDashboard(dash: ActivityController<DashboardActivity>, tickets: Int, steps: Int) {
        dash.resume()
        waitFor { serverTickets() == tickets && walkerOnServer().getInt("step_count") == steps }
    }
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanQRTest : AppTest() {

    @After
    fun noPicture() {
        System.clearProperty(CameraKitView.IMAGE_PROPERTY)
    }

    /** J27: a booth's QR code seen by the camera, then typed codes; each mistake gets its message. */
    @Test
    fun scanInAwardsTicketsAndNamesEachMistake() {
        System.setProperty(CameraKitView.IMAGE_PROPERTY, Bonus.qrPicture("BOOTH-A"))
        shadowOf(Bonus.app).grantPermissions(Manifest.permission.CAMERA)
        val (dash, scan) = Bonus.open(R.id.scan_in_action)
        scan as ScanQRActivity
        val fragment = scan.supportFragmentManager.findFragmentById(R.id.fragment) as ScanQRActivityFragment
        fragment.toggleMode(); fragment.toggleMode() // to manual and back while the camera is open
        val seen = Bonus.dialogAfter(scan) { Bonus.idle(1600) }
        assertEquals("Thanks for visiting booth A\nCongratulations, your step count for today has been boosted by 500 steps", seen)

        fun typed(text: String) = Bonus.dialogAfter(scan) {
            scan.findViewById<TextView>(R.id.ticketTextInput).text = text
            scan.findViewById<View>(R.id.submitButton).performClick()
        }
        assertEquals(scan.getString(R.string.error_max_scan_reached), typed("BOOTH-A"))
        assertTrue(typed("BOOTH-B").startsWith("Thanks for visiting booth B"))
        assertEquals(scan.getString(R.string.error_code_already_scanned), typed("BOOTH-B"))
        assertEquals(scan.getString(R.string.error_invalid_code), typed("NOPE"))
        assertEquals("You scanned a connect QR code, please use the connect screen", typed("social:1:x"))

        Bonus.backOnDashboard(dash, tickets = 2, steps = 1250)
    }
}
