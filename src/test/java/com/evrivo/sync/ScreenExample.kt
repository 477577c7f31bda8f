/*
 * Renders the login screen once, with no phone saved, by drawing the resumed activity's decor view
 * into a bitmap and saving it as a PNG.
 */
package com.evrivo.sync

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs the app as a phone would, with Robolectric as its host: starts the launcher, brings it to
 * resumed and writes what the screen shows to target/screen.png. Not part of the test command:
 * mvn test -Dtest=ScreenExample
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenExample {

    @Test
    fun showLauncherScreen() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val screen = activity.window.decorView
        // The decor view has a real size because setup laid it out. NATIVE graphics mode makes
        // draw paint actual pixels into the bitmap.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        // PNG is lossless, so the quality argument is ignored. use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to " + file.absolutePath)
    }
}
