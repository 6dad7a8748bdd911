/*
 * Exercises the dashboard's step summary, its tracker-pairing prompt and the hotel map. The
 * top-level helpers are shared with other tests in the package. `setUp` and
 * `pairPhoneAndOpenDashboard` take a walker from event choice to an open dashboard. They bind a
 * Robolectric-built step-counter service and persist the given day blocks locally. `uploadAs` and
 * `call` play a second app talking to the backend with their own cookies. `runUntil` moves the
 * main looper's clock so the app's timers fire while a condition is polled. `shown`, `texts`,
 * `shownDialog` and `graph` read what the screens show, and `graph` reaches into the chart by
 * reflection.
 */
package com.solrodor.walkingchallenge.app.dashboard

import androidx.appcompat.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.solrodor.devices.DeviceManager
import com.solrodor.services.stepsblock.LocalDate
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.BACKEND
import com.solrodor.walkingchallenge.app.AppTestSupport.startAt
import com.solrodor.walkingchallenge.app.AppTestSupport.launch
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.AppTestSupport.visibleTexts
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.StepCounterService
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** J19 (the summary the app opens after setup) and J22 (hotel map). */
class DashboardTest : AppTest() {

    /**
     * Resets `DeviceManager` after each test, because the pairing done by these tests goes through
     * it.
     */
    @After
    fun dropDevice() = DeviceManager.reset()

    @Test
    fun summaryShowsEachDayInPagerGraphAndListAndSyncs() {
        // The earlier days are on the server (another phone's): the login brings them in, one as a
        // consolidated day; the phone's counter recorded today's.
        uploadAs("walker@dev.example", "walk1234", 3 to 4000, 1 to 6500)
        // Today's 1,200 steps are recorded by the phone's own counter, on top of the two uploaded
        // days.
        val dash = walkerDashboard(0 to 1200)
        runUntil { shown(dash).any { it.startsWith("Last steps synced") } }
        val pager = dash.findViewById<ViewPager>(R.id.pager)
        // The pages cover 3, 2, 1 and 0 days ago, so there are 4 pages.
        assertEquals(4, pager.adapter!!.count) // the missing day in between shows 0
        // The pager opens on the last page, index 3, which is today.
        assertEquals(3, pager.currentItem)
        assertTrue(shown(dash).containsAll(listOf("Today's Steps", "1,200")))
        assertEquals("Wendy W's Summary", dash.title)
        // The first list holds every day's value from oldest to newest. The second holds the value
        // of the page currently shown.
        assertEquals(listOf(4000f, 0f, 6500f, 1200f) to listOf(1200f), graph(dash))

        val list = dash.findViewById<ListView>(R.id.steplist)
        // The list runs newest first, the opposite of the pager and the graph.
        assertEquals(listOf("1,200 Steps", "6,500 Steps", "0 Steps", "4,000 Steps"),
            (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list))[1] })
        assertTrue(texts(list.adapter.getView(1, null, list))[2].endsWith(" Miles"))
        // 4000 + 6500 + 1200 = 11700. The wait lasts until the local blocks add up to all three
        // days.
        waitFor { StepsBlockService(dash).countSteps(true) == 11700L } // uploaded, the server's ids taken

        // One step left moves from page 3 (today) to page 2 (yesterday, 6,500 steps).
        dash.findViewById<View>(R.id.leftchevron).performClick()
        runUntil { pager.currentItem == 2 && shown(dash).contains("6,500") }
        assertTrue(shown(dash).contains(LocalDate(daysAgo(1)).toString()))
        assertEquals(listOf(6500f), graph(dash).second)
    }

    @Test
    fun summaryWithoutTrackerOffersPairing() {
        // Skipping the tracker choice leaves the dashboard with no tracker paired.
        val tracker = setUp()
        shadowOf(tracker).clickMenuItem(R.id.action_skip)
        val dash = launch(nextStarted()) as DashboardActivity
        runUntil { dash.supportFragmentManager.findFragmentByTag("PAIR_DEVICE") != null }
        val dialog = shownDialog(dash, "PAIR_DEVICE")
        assertEquals("Pair Tracker?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(shown(dash).containsAll(listOf("No tracker paired", "Start", "Walking"))) // today, no steps yet
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(ChooseTrackerActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun hotelMapListsTheThemesHotelsOnlyWhenOnline() {
        val screen = pairPhoneAndOpenDashboard(setUp())
        val dash = screen.get()
        // Pausing the activity controller is what makes `isConnected` false here.
        screen.pause() // the websocket closes: offline until it reports connected again
        shadowOf(dash).clickMenuItem(R.id.action_hotelmap)
        shadowOf(Looper.getMainLooper()).idle()
        val offline = shownDialog(dash, "CONNECT_ISSUE")
        assertEquals("This activity is only available when online. Please check your internet connection.",
            offline.findViewById<TextView>(android.R.id.message)!!.text.toString())
        offline.dismiss()
        // While offline the menu item only shows the dialog and starts no screen.
        assertEquals(null, shadowOf(dash).nextStartedActivity)

        screen.resume()
        runUntil { dash.isConnected } // the websocket's connected report
        shadowOf(dash).clickMenuItem(R.id.action_hotelmap)
        val map = launch(nextStarted())
        val list = map.findViewById<ListView>(R.id.hotelList)
        runUntil { list.adapter != null }
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // A row shows the name, address, miles, steps and the map button text. The id and phone
        // columns do not appear.
        assertEquals(listOf("Parkside Hotel", "4 Garden Row", "1.4 Miles", "3000 Steps", "Map"), texts(rows[1]))
        assertEquals(3, rows.size)
        rows[2].findViewById<View>(R.id.mapButton).performClick()
        val opened = shadowOf(map).nextStartedActivity
        // The map button opens the row's map link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "https://maps.example/?q=Station+Lodge", opened.action to opened.dataString)

        val csv = File.createTempFile("hotels", ".csv").apply { deleteOnExit() } // a blank line and a short row
        csv.writeText("id,Hotel,Address,Phone,Miles,Steps,Map\n\n1,Harbor Inn,12 Quay Street,555-0101,0.8,1700,https://maps.example/?q=Harbor+Inn\n2,Annex\n")
        // The adapter is pointed at a local file URL instead of the server, so the parsing of odd
        // rows can be checked.
        val hotels = HotelMapAdapter(csv.toURI().toURL(), map)
        // Only the full row becomes an item: the blank line and the two-column "Annex" row are
        // dropped.
        assertEquals(listOf("Harbor Inn"), (0 until hotels.count).map { texts(hotels.getView(it, null, list))[0] })
    }
}

/**
 * Gives a moment the given number of days back, at hour:00:00.000 local time. For example,
 * `daysAgo(1)` is yesterday at 10:00.
 */
internal fun daysAgo(days: Int, hour: Int = 10): Date = Calendar.getInstance().apply {
    add(Calendar.DAY_OF_MONTH, -days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.time

/** Lets the app's timers run: the main looper's clock moves on 100 ms a turn. */
internal fun runUntil(seconds: Int = 30, condition: () -> Boolean) =
    waitFor(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

internal fun shown(screen: android.app.Activity) = visibleTexts(screen.window.decorView)

internal fun texts(row: View) = visibleTextsOf(row)
/**
 * Walks the view tree depth first and collects only TextViews that are themselves VISIBLE with
 * non-blank text. A parent's visibility is not checked. Buttons are TextViews, so their labels are
 * included.
 */
private fun visibleTextsOf(v: View): List<String> = when (v) {
    is android.view.ViewGroup -> (0 until v.childCount).flatMap { visibleTextsOf(v.getChildAt(it)) }
    is TextView -> if (v.visibility == View.VISIBLE && v.text.isNotBlank()) listOf(v.text.toString()) else emptyList()
    else -> emptyList()
}

/**
 * Throws a ClassCastException if no fragment has the tag, because the cast is not a safe cast.
 */
internal fun shownDialog(screen: FragmentActivity, tag: String) =
    (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

/** Walker's setup to the tracker choice: event, theme, login (the phone has a step counter). */
internal fun setUp(event: String = "spring-walk", email: String = "walker@dev.example", password: String = "walk1234"): FragmentActivity {
    // Declares a step-counter sensor so the app treats the phone as able to count steps.
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true)
    startAt(event) // the login screen, once the theme is in
    return launch(login(email, password)) as FragmentActivity
}

/** Pairs the phone on the tracker choice; its counter recorded the steps (days ago to count); opens the dashboard. */
internal fun pairPhoneAndOpenDashboard(tracker: android.app.Activity, vararg days: Pair<Int, Int>): ActivityController<DashboardActivity> {
    val app = RuntimeEnvironment.getApplication()
    // Creates the step counter service without starting it and registers its binder. The app's
    // bind call for that component then connects to this instance.
    val counter = Robolectric.buildService(StepCounterService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StepCounterService::class.java), counter.onBind(Intent()))
    // Choosing the phone icon pairs the phone and yields the dashboard intent.
    tracker.findViewById<View>(R.id.phoneIcon).performClick()
    val next = nextStarted()
    // Today's block starts at midnight (hour 0), so it lies before the current time whenever the
    // test runs. Earlier days use 10:00. Each block lasts 3600 seconds.
    days.forEach { (ago, count) -> StepsBlockService(app).persistStepsBlock(daysAgo(ago, if (ago == 0) 0 else 10), count, 3600, false) }
    // `setup()` takes the dashboard through create, start and resume.
    return Robolectric.buildActivity(DashboardActivity::class.java, next).setup()
}

internal fun walkerDashboard(vararg days: Pair<Int, Int>) = pairPhoneAndOpenDashboard(setUp(), *days).get()

/** The graph's day values and its highlighted value(s), as handed to the chart. */
private fun graph(dash: DashboardActivity): Pair<List<Float>, List<Float>> {
    // `getDeclaredField` only finds fields declared on the object's own class, not on its
    // superclasses.
    fun Any.get(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
    // The chart's data holds two data sets. The first is every day's value and the second is the
    // highlighted value.
    val sets = dash.findViewById<View>(R.id.chart).get("mData")!!.get("mDataSets") as List<*>
    fun values(set: Any?) = (set!!.get("mYVals") as List<*>).map { it!!.get("mVal") as Float }
    return values(sets[0]) to values(sets[1])
}

/** A request of another attendee's app (its own cookies, apart from this app's). */
internal fun call(method: String, path: String, json: String, cookie: String? = null): HttpResponse<String> =
    HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(BACKEND + path)).method(method, HttpRequest.BodyPublishers.ofString(json))
        .header("Content-Type", "application/json").apply { cookie?.let { header("Cookie", it) } }.build(), HttpResponse.BodyHandlers.ofString())

/**
 * Like `newAttendee`, reduces each Set-Cookie value to its name=value part and joins them for a
 * Cookie header.
 */
internal fun HttpResponse<String>.cookie() = headers().allValues("Set-Cookie").joinToString("; ") { it.substringBefore(';') }

/** Uploads steps as another attendee's app does: sign in, then a batch of blocks (days ago to count). */
internal fun uploadAs(email: String, password: String, vararg days: Pair<Int, Int>) {
    val session = call("POST", "/api/sessions", """{"user":{"email":"$email","password":"$password"}}""")
    // The response body becomes the failure message, so a refused sign-in shows the server's
    // reason.
    check(session.statusCode() == 200) { session.body() }
    // `3 to 4000` becomes a block starting three days ago at 10:00 (as an ISO instant), with count
    // 4000 and duration 3600.
    val blocks = days.joinToString(",") { (ago, count) -> """{"start":"${daysAgo(ago).toInstant()}","count":$count,"duration":3600}""" }
    check(call("POST", "/api/steps_block_collections", """{"steps_block_collection":[$blocks]}""", session.cookie()).statusCode() == 201)
}
