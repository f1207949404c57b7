/*
 * Exercises the app end to end under Robolectric: the splash screen filling the mod catalogue and
 * starting the main screen, the mods and favourites tabs, the detail screen with its flag,
 * download and install button, and keeping flags across restarts. Each test drives real activities
 * through the package's top-level helpers (launch, startApp, rows, idleFor) and reads the shared
 * model from the static Insomnia.listMine40ItemModDataObjs. The splash fills that list in the
 * background, so tests wait until it holds three entries or reset it themselves before checking
 * it.
 */
package animals.mods.cutepet

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.Color
import android.net.Uri
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import animals.mods.cutepet.activity.Cabin
import animals.mods.cutepet.activity.Insoiration
import animals.mods.cutepet.activity.Insomnia
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, not a stored value, so each read sees whatever list the static field holds right
     * now; tests that reassign it or start the app again see the new list.
     */
    private val mods get() = Insomnia.listMine40ItemModDataObjs
    /**
     * The catalogue order the bundled asset must give; the row indices 0, 1 and 2 used below refer
     * to these titles.
     */
    private val titles = listOf("Cute Cats", "Pocket Puppies", "Tiny Pandas")

    private fun listTitles(insomnia: Insomnia, recyclerId: Int) = rows(insomnia, recyclerId).map { text(it, R.id.title_mine40_text) }
    private fun checkBox(insomnia: Insomnia, recyclerId: Int, row: Int) =
        rows(insomnia, recyclerId)[row].findViewById<CheckBox>(R.id.selector_mine40_checkbox)

    /**
     * Under Robolectric a row click only records the started intent, so the detail screen has to
     * be built from nextStartedActivity.
     */
    private fun openDetail(insomnia: Insomnia, row: Int): Insoiration {
        rows(insomnia, R.id.mine_mods40_recycler_view)[row].performClick()
        return launch<Insoiration>(shadowOf(insomnia).nextStartedActivity).get()
    }

    @Test
    fun splashShowsLoadingFillsCatalogueRestoresFlagsAndStartsMain() {
        // Seeds the preference file the splash reads flags from, so the second mod must come up
        // flagged; commit() writes synchronously, before the splash starts.
        app.getSharedPreferences("Selector", 0).edit().putBoolean("puppies", true).commit()
        val cabin = launch<Cabin>(launcherIntent()).get()
        val message = cabin.findViewById<TextView>(R.id.loading_textview_message)
        // The catalogue loads off the main thread, so the test polls in real time until both the
        // three entries and the restored flag are present.
        waitFor { mods.size == 3 && mods[1].selectorMod40 }
        assertEquals(titles, mods.map { it.title })
        assertEquals(listOf(false, true, false), mods.map { it.selectorMod40 })
        assertEquals(listOf("cats.png", "cats.mcaddon"), listOf(mods[0].imageName, mods[0].packName))
        // The text gains one dot per second of looper time: "Loading." at 1 s and "Loading.." at 2
        // s, with no activity started yet; only at 3 s, showing "Loading...", is the main screen
        // started and the splash finished.
        for (dots in listOf(".", "..")) {
            idleFor(1)
            assertEquals("Loading$dots", message.text.toString())
            assertNull(shadowOf(cabin).nextStartedActivity)
        }
        idleFor(1)
        assertEquals("Loading...", message.text.toString())
        assertEquals(Insomnia::class.java.name, shadowOf(cabin).nextStartedActivity.component!!.className)
        assertTrue(cabin.isFinishing)
    }

    @Test
    fun missingAndMalformedCatalogueEntriesAreSkipped() {
        val cabin = launch<Cabin>(launcherIntent()).get()
        waitForCatalogue()
        val mod = JSONObject(app.assets.open("shot.json").bufferedReader().readText())
            .getJSONObject("5-vb5k_list").getJSONObject("0")
        // Entry "0" is a string and entry "1" holds an empty nested object, so both must be
        // skipped; only "3" is valid, and the missing "2" must not stop it being read.
        cabin.tmpJsonMineObject = JSONObject().put("5-vb5k_list", JSONObject()
            .put("0", "not an object").put("1", JSONObject().put("5-vb5kd4", JSONObject())).put("3", mod))
        // Clears the static list so the result holds only what this parse adds.
        Insomnia.listMine40ItemModDataObjs = ArrayList()
        // getMappedObject is a suspend function, so runBlocking waits until it has finished.
        runBlocking { cabin.getMappedObject() }
        assertEquals(listOf("Cute Cats"), mods.map { it.title })
    }

    @Test
    fun mainScreenListsEveryModWithTitleDescriptionAndPicture() {
        val rows = rows(startApp().get(), R.id.mine_mods40_recycler_view)
        assertEquals(titles, rows.map { text(it, R.id.title_mine40_text) })
        assertEquals(mods.map { it.description }, rows.map { text(it, R.id.desc_mine40_text) })
        assertTrue(rows.all { it.findViewById<ImageView>(R.id.image_mine40_view).drawable != null })
    }

    @Test
    fun checkboxInModsListSetsAndClearsTheFlag() {
        val insomnia = startApp().get()
        // Clicking the same checkbox twice must set and then clear the flag without dropping the
        // mod from the list.
        checkBox(insomnia, R.id.mine_mods40_recycler_view, 2).performClick()
        assertEquals(listOf(false, false, true), mods.map { it.selectorMod40 })
        checkBox(insomnia, R.id.mine_mods40_recycler_view, 2).performClick()
        assertFalse(mods[2].selectorMod40)
        assertEquals(3, mods.size)
    }

    @Test
    fun favouritesTabListsFlaggedModsDropsUncheckedAndGoesBack() {
        val insomnia = startApp().get()
        val modsText = insomnia.findViewById<TextView>(R.id.navigate_text_mods)
        val favouritesText = insomnia.findViewById<TextView>(R.id.navigate_text_favorite)
        checkBox(insomnia, R.id.mine_mods40_recycler_view, 0).performClick()
        checkBox(insomnia, R.id.mine_mods40_recycler_view, 2).performClick()

        // The favourites tab lists only flagged mods, in catalogue order, and the two tab labels
        // swap colours.
        favouritesText.performClick()
        assertEquals(listOf("Cute Cats", "Tiny Pandas"), listTitles(insomnia, R.id.selector_recycler_view_mods4))
        assertEquals(listOf(Color.parseColor("#9D6D8B"), Color.parseColor("#170341")),
            listOf(modsText.currentTextColor, favouritesText.currentTextColor))
        // Unchecking a row inside favourites removes it at once and clears the flag on the shared
        // model.
        checkBox(insomnia, R.id.selector_recycler_view_mods4, 0).performClick()
        assertEquals(listOf("Tiny Pandas"), listTitles(insomnia, R.id.selector_recycler_view_mods4))
        assertEquals(listOf(false, false, true), mods.map { it.selectorMod40 })

        modsText.performClick()
        assertEquals(titles, listTitles(insomnia, R.id.mine_mods40_recycler_view))
        assertEquals(listOf(Color.parseColor("#170341"), Color.parseColor("#9D6D8B")),
            listOf(modsText.currentTextColor, favouritesText.currentTextColor))
    }

    @Test
    fun detailShowsTheModSetsItsFlagAndGoesBack() {
        val controller = startApp()
        val detail = openDetail(controller.get(), 1)
        assertEquals("Pocket Puppies", detail.findViewById<TextView>(R.id.title_mine40_text).text.toString())
        assertEquals(mods[1].description, detail.findViewById<TextView>(R.id.desc_mine40_text).text.toString())
        assertNotNull(detail.findViewById<ImageView>(R.id.image_mine40_view).drawable)
        val box = detail.findViewById<CheckBox>(R.id.selector_mine40_checkbox)
        box.performClick()
        assertTrue(mods[1].selectorMod40)
        box.performClick()
        assertFalse(mods[1].selectorMod40)
        // The third click leaves the flag set, which the main list must show after going back.
        box.performClick()

        detail.findViewById<ImageView>(R.id.group40_back).performClick()
        assertTrue(detail.isFinishing)
        // Pausing and resuming must make the main list rebind from the shared flags, so row 1
        // shows as checked.
        controller.pause().resume()
        assertTrue(checkBox(controller.get(), R.id.mine_mods40_recycler_view, 1).isChecked)
    }

    @Test
    fun downloadAsksForPermissionThenCopiesThePackWhateverTheAnswer() {
        val detail = openDetail(startApp().get(), 0)
        val button = detail.findViewById<Button>(R.id.dowload_file_button)
        val pack = File(detail.filesDir, "cats.mcaddon")
        val label = button.text.toString()
        // With no permission granted, the first click only requests it; two seconds later neither
        // the label nor the file has changed.
        button.performClick()
        idleFor(2)
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), shadowOf(detail).lastRequestedPermission.requestedPermissions)
        assertEquals(label, button.text.toString())
        assertFalse(pack.exists())

        // The answer is delivered by hand with request code 2, and even a denial starts the copy:
        // the label shows the downloading text, the file in filesDir matches minor/cats.mcaddon
        // byte for byte, and two seconds later the button shows the install text and is clickable
        // again.
        detail.onRequestPermissionsResult(2, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED))
        idle()
        assertEquals(app.getString(R.string.downloading_var), button.text.toString())
        assertArrayEquals(app.assets.open("minor/cats.mcaddon").readBytes(), pack.readBytes())
        idleFor(2)
        assertEquals(app.getString(R.string.install_var), button.text.toString())
        assertTrue(button.isClickable)
    }

    @Test
    fun installHandsThePackToMinecraftOrOpensTheStore() {
        // With the permission granted beforehand, the first click starts the copy directly.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val detail = openDetail(startApp().get(), 2)
        val button = detail.findViewById<Button>(R.id.dowload_file_button)
        button.performClick()
        idle()
        assertEquals(app.getString(R.string.downloading_var), button.text.toString())
        idleFor(2)
        // Once the pack is copied, a click sends ACTION_VIEW for its file-provider content URI,
        // with the resolver's MIME type and both read and write URI grants.
        button.performClick()
        val view = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("content://animals.mods.cutepet.fileProvider/files/pandas.mcaddon"), view.data)
        assertEquals(app.contentResolver.getType(view.data!!), view.type)
        val grants = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        assertEquals(grants, view.flags and grants)

        // Registers an activity that views https links, and checkActivities makes starting an
        // intent that nothing handles fail; nothing handles the pack's view intent, so the click
        // is expected to open minePlayMarketUrl instead.
        val store = ComponentName("com.android.vending", "Store")
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        shadowOf(app).checkActivities(true)
        button.performClick()
        assertEquals(Uri.parse(detail.minePlayMarketUrl), shadowOf(detail).nextStartedActivity.data)
    }

    @Test
    fun favouritesAreSavedOnStopAndRestoredOnTheNextStart() {
        val controller = startApp()
        checkBox(controller.get(), R.id.mine_mods40_recycler_view, 1).performClick()
        // Stopping the main screen must save the flags; the next start reloads them through the
        // splash, which runs in the background, hence the poll.
        controller.pause().stop()
        val next = startApp().get()
        waitFor { mods[1].selectorMod40 }
        assertTrue(checkBox(next, R.id.mine_mods40_recycler_view, 1).isChecked)
        assertEquals(listOf(false, true, false), mods.map { it.selectorMod40 })
    }

    @Test
    fun backOnMainScreenGoesHome() {
        val insomnia = startApp().get()
        // Back on the main screen must start the home intent and leave the activity running.
        insomnia.onBackPressed()
        val home = shadowOf(insomnia).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(insomnia.isFinishing)
    }
}
