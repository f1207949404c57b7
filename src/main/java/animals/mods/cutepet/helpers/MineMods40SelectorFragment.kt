/*
 * Lists only the shared items whose selectorMod40 flag is set. It copies them into its own
 * selectorVarList, so items the adapter removes leave the copy and not the shared list. Flag
 * changes still reach the shared list because the copy holds the same ModDataObj instances. On
 * every onResume the copy is rebuilt and a new adapter attached, so flags changed elsewhere
 * appear.
 */
package animals.mods.cutepet.helpers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animals.mods.cutepet.R
import animals.mods.cutepet.activity.Insomnia
import animals.mods.cutepet.dataclass.ModDataObj

class MineMods40SelectorFragment : Fragment() {
    var varRecyclerViewMineSelector: RecyclerView? = null
    lateinit var selectorVarList: ArrayList<ModDataObj>

    override fun onCreateView(
        inflaterMineMods40View: LayoutInflater, containerMineMods40View: ViewGroup?,
        savedInstState: Bundle?
    ): View? {

        val rootMainView = inflaterMineMods40View.inflate(R.layout.mine_selector_mod_fragment, containerMineMods40View, false)
        // The list is lateinit and is read by the filter and the adapter below, so it must be
        // created first.
        selectorVarList = arrayListOf()
        varRecyclerViewMineSelector = rootMainView.findViewById(R.id.selector_recycler_view_mods4)
        varRecyclerViewMineSelector?.layoutManager = LinearLayoutManager(context)

        // For shared flags [true, false, true], the copy holds two items: the first and third
        // objects.
        selectorVarList.addAll(Insomnia.listMine40ItemModDataObjs.filter { it.selectorMod40 })
        varRecyclerViewMineSelector?.adapter = ItemAdapterMods40(selectorVarList)

        return rootMainView
    }

    override fun onResume() {
        selectorVarList = arrayListOf()
        selectorVarList.addAll(Insomnia.listMine40ItemModDataObjs.filter { it.selectorMod40 })
        varRecyclerViewMineSelector?.adapter = ItemAdapterMods40(selectorVarList)

        super.onResume()
    }

}
