/*
 * Drives the ticket code analyzer against the spring-walk event with a walker signed in, and
 * asserts which result type or error message each code yields. Helpers look codes up by name,
 * rewrite a code's limits with raw SQL between calls, and grant tickets for the current attendance
 * so that later analyses count them. Each analysis sees the grants and SQL updates made before it,
 * so the order of the steps within a test matters.
 */
package com.solrodor.services.qr

import com.solrodor.model.ModelManager
import com.solrodor.model.TicketCodeAnalysis
import com.solrodor.model.TicketCodeType
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The checks a ticket code passes before a ticket is granted (the walker signed in to spring-walk). */
class TicketCodeAnalyzerServiceTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val service by lazy { TicketCodeAnalyzerService(app) }
    /**
     * The double bangs fail any test that reads this with a NullPointerException unless a user
     * with an active attendance is signed in, as the setup arranges.
     */
    private val me get() = UserService(app).currentUser!!.activeAttendance!!.uuid!!

    /**
     * Fails the test at once if no code matches the name.
     */
    private fun code(name: String) = TicketService(app).findTicketCodeByNameOrCode(name)!!
    /**
     * Edits ticketcode rows directly, so a test can change a code's limits between two analyses.
     */
    private fun change(sql: String) = ModelManager.getInstance(app).model.getTicketCodeDao().updateRaw(sql)
    /**
     * Stores a ticket for the signed-in attendance from an analysis result, and analyses made
     * afterwards count it.
     */
    private fun grant(type: TicketCodeType, value: String? = null) =
        TicketCodeAnalysis().createTicket(type, UserService(app).currentUser!!.activeAttendance, value)
    /**
     * Throws a ClassCastException when the analysis returned a non-error type, so a wrong outcome
     * fails the test here.
     */
    private fun error(type: TicketCodeType) = (type as TicketCodeType.Error).message

    @Before
    fun walkerSignedIn() {
        // The event is made current before logging in, so the session and the codes looked up
        // later belong to spring-walk.
        chooseEvent("spring-walk")
        login("walker@dev.example", "walk1234")
    }

    /** booth-a: max 3, one a day, boosters "500,1000" taken in turn. */
    @Test
    fun limitsAndBoosters() {
        // With nothing granted yet, the first booster of the list comes back.
        val first = service.analyze(code("booth-a"))
        assertEquals(500, (first as TicketCodeType.Regular).booster)
        // This single grant is what the next analyses count against the daily, overall and
        // throttle limits.
        grant(first)
        // One ticket is granted against a daily limit of one, so the daily limit is reached even
        // though the overall max of three is not.
        assertEquals(app.getString(R.string.error_max_scan_reached), error(service.analyze(code("booth-a"))))
        change("UPDATE ticketcode SET dailyMax = 2 WHERE name = 'booth-a'")
        // With a daily limit of two the second scan passes and takes the next booster in turn,
        // 1000.
        assertEquals(1000, (service.analyze(code("booth-a")) as TicketCodeType.Regular).booster)
        change("UPDATE ticketcode SET throttleMinutes = 30 WHERE name = 'booth-a'")
        // The grant was made moments ago, so a 30-minute throttle refuses another ticket.
        assertEquals(app.getString(R.string.error_only_one_code_tal), error(service.analyze(code("booth-a"))))
        change("UPDATE ticketcode SET throttleMinutes = 0, max = 1 WHERE name = 'booth-a'")
        // With the throttle off, an overall max of one is already used by the single grant.
        assertEquals(app.getString(R.string.error_code_already_scanned), error(service.analyze(code("booth-a"))))
        change("UPDATE ticketcode SET max = 3, boosters = '500,lots' WHERE name = 'booth-a'")
        // Every limit passes again, but a booster list with a non-numeric entry yields the support
        // error instead of a booster.
        assertEquals(app.getString(R.string.error_please_contact_support), error(service.analyze(code("booth-a"))))
    }

    /** After the event a during-event code is ignored while an always code still counts; unknown text is invalid. */
    @Test
    fun eventWindowAndUnknownCodes() {
        // Moving the end a minute into the past changes only the entity in memory; the next line
        // persists it so the analyzer sees an ended event.
        val event = code("booth-b").event!!.apply { eventEnd = Date(System.currentTimeMillis() - 60000) }
        ModelManager.getInstance(app).model.getEventDao().update(event)
        assertTrue(service.analyze(code("booth-b")) is TicketCodeType.Ignore)
        assertTrue(service.analyze(code("booth-a")) is TicketCodeType.Regular)

        var reported: String? = null
        // Captures the failure message the service reports, so it can be compared with the
        // returned error.
        service.serviceDelegate = object : ServiceDelegate {
            override fun serviceFinished(service: AbstractService) {}
            override fun serviceFailed(service: AbstractService, message: String) { reported = message }
            override fun serviceProgress(service: AbstractService, progress: Int) {}
        }
        val unknown = service.analyzeCodeOffline("NOPE")
        assertNull(unknown.ticketCode)
        assertEquals(app.getString(R.string.error_invalid_code), error(unknown))
        // The delegate is told the same message that the returned error carries.
        assertEquals(reported, error(unknown))
    }

    /** The scanned text names the attendee: other events, bad ids and one's own id are refused; a pair is
     *  written the same whichever side scans, and is granted once. */
    @Test
    fun socialCodesPairAttendees() {
        val event = EventService(app).currentEvent!!.id
        // Two ids at the two ends of lexical order, so the walker's own id sorts after the first
        // and before the second.
        val low = "00000000-0000-4000-8000-000000000001"
        val high = "ffffffff-ffff-4fff-bfff-ffffffffffff"
        // An event id one above the current one names another event.
        assertEquals(app.getString(R.string.scanned_code_not_from_challenge), error(service.analyzeCodeOffline("social:${event + 1}:$low")))
        assertEquals(app.getString(R.string.scanned_connect_code_not_valid), error(service.analyzeCodeOffline("social:$event:nobody")))
        // Scanning one's own id is refused like a malformed id.
        assertEquals(app.getString(R.string.scanned_connect_code_not_valid), error(service.analyzeCodeOffline("social:$event:$me")))
        // The lower id is written first: here low comes before the walker's id, and in the next
        // check the walker's id comes before high.
        assertEquals("$low:$me", (service.analyzeCodeOffline("social:$event:$low") as TicketCodeType.Social).value)
        val social = service.analyzeCodeOffline("social:$event:$high") as TicketCodeType.Social
        assertEquals("$me:$high", social.value)
        grant(social, social.value)
        // The pair granted just above makes a second scan of the same attendee fail.
        assertEquals("You already connected with this attendee", error(service.analyzeCodeOffline("social:$event:$high")))
        // The same value under another code is no duplicate of this one.
        assertNull(TicketService(app).findTicketByValue(social.value, code("booth-a")))
        // A social code stored for another event does not serve this one.
        change("UPDATE ticketcode SET event_id = event_id + 100 WHERE ticketCodeType = 3")
        assertNull(service.analyzeCodeOffline("social:$event:$low").ticketCode)
    }
}
