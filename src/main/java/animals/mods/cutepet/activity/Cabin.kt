/*
 * Shows a loading screen whose message gains one dot per second for three seconds, then opens
 * Insomnia and closes itself. Meanwhile, a background coroutine reads shot.json from assets and
 * parses up to twenty entries into ModDataObj items in Insomnia's shared list. It then sets each
 * item's selection flag from saved preferences. The two coroutines run independently of each
 * other.
 */
package animals.mods.cutepet.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import animals.mods.cutepet.R
import animals.mods.cutepet.dataclass.ModDataObj
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class Cabin : AppCompatActivity() {
    lateinit var tmpJsonMineObject: JSONObject

    lateinit var loadMineAppTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.start_loading_activity)

        loadMineAppTextView = findViewById(R.id.loading_textview_message)

        CoroutineScope(Dispatchers.Main).launch {
            loadingMineAnimateFun()
            val intent = Intent(this@Cabin, Insomnia::class.java)
            startActivity(intent)
            finish()
        }

        // The list is replaced before loading starts, so each launch rebuilds it rather than
        // appending to earlier results.
        Insomnia.listMine40ItemModDataObjs = ArrayList()
        GlobalScope.launch {
            val jsonText: String =
                applicationContext.assets.open("shot.json").bufferedReader().use { it.readText() }
            tmpJsonMineObject = JSONObject(jsonText)
            getMappedObject()
            readSelectorMineMods()
        }
    }

    suspend fun loadingMineAnimateFun() {
        delay(1000)
        // Each step rewrites the whole text, so the message shows ".", then "..", then "..." one
        // second apart.
        loadMineAppTextView.text = resources.getString(R.string.loading_var) + "."
        delay(1000)
        loadMineAppTextView.text = resources.getString(R.string.loading_var) + ".."
        delay(1000)
        loadMineAppTextView.text = resources.getString(R.string.loading_var) + "..."
    }

    suspend fun getMappedObject() {
        // Keys "0" through "19" under "5-vb5k_list" are read. A missing or unmappable entry throws
        // and is skipped, so the list holds at most twenty items.
        for (i in 0..19) {
            try {
                Insomnia.listMine40ItemModDataObjs.add(
                    Gson().fromJson(
                        tmpJsonMineObject.getJSONObject("5-vb5k_list").getJSONObject(i.toString())
                            .toString(), ModDataObj::class.java
                    )
                )
            } catch (e: Exception) {
                // Missing or malformed entries are skipped
            }
        }
    }

    private fun readSelectorMineMods() {
        for (modDataObj in Insomnia.listMine40ItemModDataObjs) {
            // Flags are stored by item id, and an id never saved reads as false.
            modDataObj.selectorMod40 =
                getSharedPreferences("Selector", MODE_PRIVATE).getBoolean(modDataObj.id, false)
        }
    }
}
