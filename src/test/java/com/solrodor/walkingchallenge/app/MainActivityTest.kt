package com.solrodor.walkingchallenge.app

import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.nextStarted
import com.solrodor.walkingchallenge.app.eventselection.UnknownEventActivity
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J1: the launcher routes by state. */
class MainActivityTest : AppTest() {

    private fun routed() = nextStarted().component!!.className

    @Test
    fun routesEachStateToItsScreen() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(UnknownEventActivity::class.java.name, routed())

        chooseEvent("spring-walk")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, routed())

        assertEquals(ChooseTrackerActivity::class.java.name, login("walker@dev.example", "walk1234").component!!.className)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(ChooseTrackerActivity::class.java.name, routed())
    }
}
