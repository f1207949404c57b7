/*
 * Holds the shared Robolectric helpers for the tests, plus a Start test that walks the app from
 * its launcher entry to the main screen and prints what each screen shows. Activities are built
 * from real intents: either the launcher intent or the one the previous screen queued. The main
 * looper is advanced by hand, so the splash screen's timed steps run on demand. Waiting for the
 * catalogue uses real time, because the catalogue fills on another thread.
 */
package animals.mods.cutepet

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import animals.mods.cutepet.activity.Cabin
import animals.mods.cutepet.activity.Insomnia
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The start: launches the app from its manifest's launcher entry under Robolectric and prints what each screen shows.
 *  Run with `mvn test -Dtest=Start`; the plain test run skips it. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val cabin = launch<Cabin>(launcherIntent()).get()
        waitForCatalogue()
        // Three one-second steps reach the point where the splash queues the main screen.
        repeat(3) {
            idleFor(1)
            println("Cabin: " + cabin.findViewById<TextView>(R.id.loading_textview_message).text)
        }
        val insomnia = launch<Insomnia>(shadowOf(cabin).nextStartedActivity).get()
        rows(insomnia, R.id.mine_mods40_recycler_view).forEach {
            println("Insomnia: " + text(it, R.id.title_mine40_text) + " - " + text(it, R.id.desc_mine40_text))
        }
    }
}

/**
 * The !! fails the test at once if the manifest declares no launcher activity.
 */
fun launcherIntent(): Intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }

/**
 * The class is read from the intent's component, so only explicit intents work, and T must match
 * it. setup() takes the activity through create, start and resume.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): ActivityController<T> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

/**
 * idle runs only tasks already due; idleFor advances the paused clock, running anything that falls
 * due within that time.
 */
fun idle() = shadowOf(getMainLooper()).idle()

fun idleFor(seconds: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * Polls every 10 ms for up to 5 s of wall-clock time and fails with "timed out". The looper is not
 * advanced while it waits.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Three is the number of entries the bundled catalogue yields.
 */
fun waitForCatalogue() = waitFor { Insomnia.listMine40ItemModDataObjs.size == 3 }

/** Launches the app and runs the splash through to the main screen. */
fun startApp(): ActivityController<Insomnia> {
    val cabin = launch<Cabin>(launcherIntent()).get()
    waitForCatalogue()
    // Three seconds of looper time covers the splash screen's steps until it queues the main
    // screen.
    idleFor(3)
    return launch(shadowOf(cabin).nextStartedActivity)
}

/**
 * Idles first so pending layout runs. Only rows the RecyclerView has laid out are returned, which
 * may be fewer than its adapter holds.
 */
fun rows(activity: Activity, recyclerId: Int): List<View> {
    idle()
    val recycler = activity.findViewById<RecyclerView>(recyclerId)
    return (0 until recycler.childCount).map { recycler.getChildAt(it) }
}

fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
