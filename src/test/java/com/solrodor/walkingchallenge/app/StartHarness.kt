package com.solrodor.walkingchallenge.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command runs this: MyApp and the launcher MainActivity under Robolectric, then each screen
 * the app opens in turn (the host's part), until the app rests; prints that screen and its visible text and
 * saves a picture of it to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHarness {
    @Test
    fun start() {
        AppTestSupport.backend("GET", "/test/state")
        var screen: android.app.Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val trail = mutableListOf(screen.javaClass.simpleName)
        while (true) {
            val next = try { AppTestSupport.nextStarted(10) } catch (e: AssertionError) { break }
            screen = AppTestSupport.launch(next)
            trail += screen.javaClass.simpleName
        }
        AppTestSupport.waitFor(5) { true }
        val root = screen.window.decorView
        val out = File("target/start").apply { mkdirs() }
        val text = "Screens: ${trail.joinToString(" -> ")}\nShown: ${screen.javaClass.name} \"${screen.title}\"\n" +
            "Visible text:\n" + AppTestSupport.visibleTexts(root).joinToString("\n") { "  $it" } + "\n"
        File(out, "screen.txt").writeText(text)
        print(text)
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream(File(out, "screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
