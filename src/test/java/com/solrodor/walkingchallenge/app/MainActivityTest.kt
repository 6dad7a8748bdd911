/*
 * Checks two things: how MainActivity routes each stored state, and that opening the model on an
 * old database file brings its schema up to date. The first test moves from no event, to an event
 * with no user, to a logged-in user, and each time sets up a new MainActivity. The second test
 * writes a bare version-11 SQLite file and then opens it through ModelManager.
 */
package com.solrodor.walkingchallenge.app

import android.database.sqlite.SQLiteDatabase
import com.solrodor.model.ModelManager
import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.eventselection.UnknownEventActivity
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** J1: the launcher routes by state. */
class MainActivityTest : AppTest() {

    /**
     * The class of the activity MainActivity started, which is how these tests see where it
     * routed.
     */
    private fun routed() = nextStarted().component!!.className

    @Test
    fun routesEachStateToItsScreen() {
        // Fresh state with no current event: routes to UnknownEventActivity.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(UnknownEventActivity::class.java.name, routed())

        chooseEvent("spring-walk")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, routed())

        // login returns the intent its login led to, and a completed login leads to tracker
        // pairing.
        assertEquals(ChooseTrackerActivity::class.java.name, login("walker@dev.example", "walk1234").component!!.className)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(ChooseTrackerActivity::class.java.name, routed())
    }

    /** A database from version 11 (before the theme table) gets the later columns of its older tables too. */
    @Test
    fun upgradesADatabaseFromBeforeTheThemeTable() {
        val app = RuntimeEnvironment.getApplication()
        // Drops the instance opened at app start, so that getInstance below opens the file written
        // here rather than reusing its open helper.
        ModelManager.reset() // the one the app's start opened
        // The databases directory may not exist yet, and openOrCreateDatabase needs it to create
        // the file.
        val file = app.getDatabasePath("HekaModel.sqlite").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // Every table gets only its key column, so each column asserted below can only have
            // come from the upgrade.
            listOf("user", "attendance", "device", "stepsblock", "event", "stat", "ranking", "personalranking",
                "ticketcode", "ticket", "message").forEach { execSQL("CREATE TABLE '$it' (localId INTEGER PRIMARY KEY)") }
            // Sets the file's user_version, which the open helper compares with its own version to
            // choose the upgrade path.
            version = 11
            close()
        }
        // Asking for the readable database is what opens the file and runs the upgrade from
        // version 11.
        val db = ModelManager.getInstance(app).model.readableDatabase
        fun columns(table: String) = db.rawQuery("PRAGMA table_info('$table')", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }
        assertTrue(columns("ticketcode").containsAll(listOf("ticketCodeType", "url", "activeTo", "configCsvUrl")))
        assertTrue(columns("event").containsAll(listOf("eventEnd", "tagList")))
        assertTrue(columns("ranking").contains("chrono"))
    }
}
