/*
 * Hosts a navigation graph with a mods list and a favorites list, switched by two text labels
 * whose colors mark the active one. Companion fields hold state shared outside the activity: a
 * context, a detail object, the mod list and a tab index. When the activity stops, each mod's
 * selection flag is written to the "Selector" preferences.
 */
package animals.mods.cutepet.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import animals.mods.cutepet.R
import animals.mods.cutepet.dataclass.ModDataObj

class Insomnia : AppCompatActivity() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var activityCon: Context
        @JvmStatic
        var detailModDataObj: ModDataObj? = null
        /**
         * Must be assigned before onStop runs, since onStop iterates it and reading an unassigned
         * lateinit throws.
         */
        @JvmStatic
        lateinit var listMine40ItemModDataObjs: ArrayList<ModDataObj>
        /**
         * Set to 1 while the mods tab is shown and 13 while favorites is shown; reset to 1 on each
         * onCreate.
         */
        @JvmStatic
        var positionIndexList = 1
    }

    lateinit var modsNavigateTextView: TextView
    lateinit var favoritesNavigateTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.minemods_avtivity_main)
        // Looked up once and captured by both click listeners below.
        val navigateControlObject = findNavController(R.id.activity_controler_f)
        navigateControlObject.navigate(R.id.myminecraft_allmods)

        modsNavigateTextView = findViewById(R.id.navigate_text_mods)
        favoritesNavigateTextView = findViewById(R.id.navigate_text_favorite)

        modsNavigateTextView.setTextColor(Color.parseColor("#170341"))
        favoritesNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))

        positionIndexList = 1

        // Stored statically so code outside the activity can reach it; replaced on each onCreate.
        activityCon = this

        modsNavigateTextView.setOnClickListener {
            positionIndexList = 1
            // Disabling the active label keeps a repeated tap from navigating again; the mods tab
            // returns by popping favorites off the back stack rather than pushing a new
            // destination.
            modsNavigateTextView.isClickable = false
            favoritesNavigateTextView.isClickable = true
            navigateControlObject.navigateUp()
            changeNavigateColorTextView(true)
        }

        favoritesNavigateTextView.setOnClickListener {
            positionIndexList = 13
            favoritesNavigateTextView.isClickable = false
            modsNavigateTextView.isClickable = true
            navigateControlObject.navigate(R.id.myminecraft_likes)
            changeNavigateColorTextView(false)
        }
    }

    /**
     * True gives the mods label the dark active color and favorites the muted one; false swaps
     * them.
     */
    private fun changeNavigateColorTextView(modsTabActive: Boolean) {
        if (modsTabActive) {
            modsNavigateTextView.setTextColor(Color.parseColor("#170341"))
            favoritesNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))
        } else {
            modsNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))
            favoritesNavigateTextView.setTextColor(Color.parseColor("#170341"))
        }
    }

    // Go to the home screen instead of finishing the activity
    override fun onBackPressed() {
        // Launching the home screen leaves this activity in place, so the back key never finishes
        // it.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    // Persist each mod's selection state keyed by its id
    override fun onStop() {
        // Each id is its own boolean key, so a repeated id keeps only the last item's flag; commit
        // writes synchronously before the stop completes.
        listMine40ItemModDataObjs.forEach { myModDataObj: ModDataObj ->
            getSharedPreferences("Selector", MODE_PRIVATE).edit()
                .putBoolean(myModDataObj.id, myModDataObj.selectorMod40).commit()
        }
        super.onStop()
    }
}
