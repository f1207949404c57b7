/*
 * Shows every item in the shared Insomnia.listMine40ItemModDataObjs in a vertical list through
 * ItemAdapterMods40. The adapter is handed that shared list itself, so checkbox changes write
 * straight into it. On each resume the fragment asks the adapter to redraw, so flag or content
 * changes made while it was not resumed show up.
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

class MineMods40Fragment : Fragment() {
    var varRecyclerViewMineMod: RecyclerView? = null

    override fun onCreateView(
        inflaterMineMods40View: LayoutInflater,
        containerMineMods40View: ViewGroup?,
        savedInstState: Bundle?
    ): View {
        val rootMainView: View = inflaterMineMods40View.inflate(R.layout.mine_mods40_fragmnet, containerMineMods40View, false)

        varRecyclerViewMineMod = rootMainView.findViewById(R.id.mine_mods40_recycler_view)
        varRecyclerViewMineMod?.layoutManager = LinearLayoutManager(context)
        // Passing the shared list, not a copy, means changes made here are seen by every other
        // reader of that list.
        varRecyclerViewMineMod?.adapter = ItemAdapterMods40(Insomnia.listMine40ItemModDataObjs)

        return  rootMainView
    }  // onCreateView

    override fun onResume() {

        varRecyclerViewMineMod?.adapter?.notifyDataSetChanged()

        super.onResume()
    }
}
