package com.solrodor.walkingchallenge.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.provider.FirebaseInitProvider
import com.solrodor.model.Event
import com.solrodor.model.ModelManager
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.WebsocketService
import com.solrodor.walkingchallenge.app.pairing.Trackers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.CookieHandler
import java.net.HttpURLConnection
import java.net.URL

/** What the tests share: waiting for the app's background work, following the screens it opens, the backend's control paths. */
object AppTestSupport {
    const val BACKEND = "http://dev.example:3000"

    /** Runs the main looper until the condition holds (REST callbacks arrive on the main thread). */
    fun waitFor(seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $seconds s")
    }

    /** The next activity the app started, waiting for it. */
    fun nextStarted(seconds: Int = 20): Intent {
        var intent: Intent? = null
        waitFor(seconds) { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Does the host's part: creates, starts and resumes the activity that the intent names. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Calls a control path of the backend replacement; returns the reply's body. */
    fun backend(method: String, path: String, json: String? = null): String {
        val c = URL(BACKEND + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().use { it.readText() }
    }

    /** Makes the named event of the backend current, as the event list does: download, then make current. */
    fun chooseEvent(name: String): Event {
        val service = EventService(RuntimeEnvironment.getApplication())
        var outcome: String? = null
        service.serviceDelegate = object : ServiceDelegate {
            override fun serviceFinished(service: AbstractService) { outcome = "ok" }
            override fun serviceFailed(service: AbstractService, message: String) { outcome = message }
            override fun serviceProgress(service: AbstractService, progress: Int) {}
        }
        service.downloadEvents()
        waitFor { outcome != null }
        check(outcome == "ok") { outcome!! }
        val event = service.getAllEvents()!!.first { it.name == name }
        service.makeCurrent(event)
        return event
    }

    /** Chooses the event, then starts the app as the event list does: the launcher installs the event's theme
     *  and opens the next screen, whose intent is returned. */
    fun startAt(name: String): Intent {
        chooseEvent(name)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return nextStarted()
    }

    /** Logs in through the login screen (its e-mail and password prefill); returns the screen it opens next. */
    fun login(email: String, password: String): Intent {
        launch(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("email", email).putExtra("password", password))
        return nextStarted()
    }

}

/** Base of the app's tests: each starts on a fresh backend state and leaves no model or websocket behind. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun resetBackend() {
        AppTestSupport.backend("POST", "/test/reset")
        // Android creates the manifest's providers as the process starts; Robolectric only when asked.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun dropSingletons() {
        // A screen the test left open keeps the socket: closed here, so it cannot write into the next test.
        runCatching { WebsocketService.getInstance(RuntimeEnvironment.getApplication(), null).disconnect() }
        WebsocketService.reset()
        Trackers.reset()
        ModelManager.reset()
        // As a new process would: the app's cookie manager is rebuilt from its persistent store.
        CookieHandler.setDefault(null)
    }
}
