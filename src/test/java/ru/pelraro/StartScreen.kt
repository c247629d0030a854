/*
 * Relies on nextStartedActivity, which hands back and removes each started intent, to walk the
 * chain of activities. startActivity builds each activity and drains the main looper, and
 * visibleTexts walks the shown views of the last one.
 */
package ru.pelraro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README, "Start"), not a test: starts the program as Android would - the
 * application class from the manifest, then the launcher activity's intent - follows the
 * activities that it starts, and prints the one that is showing with its visible texts, then
 * saves a PNG of its screen. Run with `mvn -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        var activity: Activity = startActivity(launch)
        while (true) {
            // Each activity's started intent is taken once; the loop ends at the first activity
            // that starts none.
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = startActivity(next)
        }
        val root = activity.window.decorView
        println("START: showing ${activity.javaClass.name}")
        visibleTexts(root).forEach { println("START: text: $it") }
        // The start.png system property overrides the path; a relative path is resolved against
        // the working directory.
        val png = File(System.getProperty("start.png", "target/start-screen.png")).absoluteFile
        // A view that has not been laid out can have zero size, and a bitmap needs at least 1 × 1,
        // so each side is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Drawing real pixels onto the bitmap needs the native graphics mode set on the class.
        root.draw(Canvas(bitmap))
        png.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("START: screen saved to $png")
    }

    private fun startActivity(intent: Intent): Activity {
        // Unlike Screens.start, an intent that cannot be resolved fails with a message, and the
        // looper is idled only once.
        val component = intent.component ?: intent.resolveActivity(
            RuntimeEnvironment.getApplication().packageManager)
            ?: error("nothing handles $intent")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent.setComponent(component)).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Null and blank texts are skipped; Buttons and EditTexts count, since they are TextViews.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
