package com.solrodor.walkingchallenge.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrodor.model.ModelManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** A fresh backend state and no model left over from the previous test. */
    fun reset() {
        backend("POST", "/test/reset")
        ModelManager.reset()
    }
}
