/*
 * Checks that the dashboard starts Airship with the keys, sender id and mode supplied by the
 * server. It also checks that the current user's id becomes the named user. Finally it checks that
 * delivering a push alert shows that alert as a toast. Airship is a process-wide singleton, so it
 * is landed after each test.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.os.Bundle
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.AppTest
import com.solrodor.walkingchallenge.app.AppTestSupport.chooseEvent
import com.solrodor.walkingchallenge.app.AppTestSupport.login
import com.solrodor.walkingchallenge.app.AppTestSupport.waitFor
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J24: the dashboard takes Airship off with the server's config; a push's alert is shown as a toast. */
class PushTest : AppTest() {

    /**
     * Lands Airship after each test so the next test's take-off starts from scratch.
     */
    @After
    fun land() = UAirship.land()

    /**
     * Builds a push whose only extra is the alert text.
     */
    private fun push(alert: String) =
        UAirship.shared().pushManager.deliverPush(PushMessage(Bundle().apply { putString(PushMessage.EXTRA_ALERT, alert) }))

    @Test
    fun takesOffWithServerConfigAndToastsAlerts() {
        chooseEvent("spring-walk")
        login("walker@dev.example", "walk1234")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // Take-off depends on the server's config, so the test waits until Airship is flying and
        // notifications are enabled.
        waitFor { UAirship.isFlying() && UAirship.shared().pushManager.userNotificationsEnabled }
        val options = UAirship.shared().airshipConfigOptions!!
        assertEquals(listOf("dev-app-key-0001", "dev-app-secret-0001", "prod-app-key-0001", "prod-app-secret-0001", "100000000001"),
            listOf(options.developmentAppKey, options.developmentAppSecret, options.productionAppKey, options.productionAppSecret, options.fcmSenderId))
        // The config selects the development keys, not production.
        assertFalse(options.inProduction)
        // The named user must match the signed-in user's id.
        assertEquals(UserService(RuntimeEnvironment.getApplication()).currentUser!!.id.toString(), UAirship.shared().namedUser.id)

        push("Half way there!")
        waitFor { ShadowToast.getTextOfLatestToast() == "Half way there!" }
        // Pauses the dashboard before Airship is landed.
        dashboard.pause()
    }
}
