/*
 * Shows a list of ModDataObj items as rows with a title, a description, a picture read from the
 * app assets and a checkbox that mirrors each item's selectorMod40 flag. The adapter keeps the
 * list it is given, not a copy, so checkbox taps change the caller's objects. When
 * Insomnia.positionIndexList is not 1, a tap also removes that item from the list and redraws
 * every row. Tapping a row puts its item in Insomnia.detailModDataObj and starts the Insoiration
 * activity.
 */
package animals.mods.cutepet.helpers

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import animals.mods.cutepet.R
import animals.mods.cutepet.activity.Insoiration
import animals.mods.cutepet.activity.Insomnia
import animals.mods.cutepet.dataclass.ModDataObj
import de.hdodenhof.circleimageview.CircleImageView

class ItemAdapterMods40(private val listMineItemModDataObjs: ArrayList<ModDataObj>) :
    RecyclerView.Adapter<ItemAdapterMods40.MineMods40Holder>() {

    /**
     * Finds the four child views once for each inflated row. Each is nullable, so binding skips
     * any view the layout lacks.
     */
    class MineMods40Holder(itemMods40View: View) : RecyclerView.ViewHolder(itemMods40View) {

        var titleTextViewMine: TextView? = itemMods40View.findViewById(R.id.title_mine40_text)
        var descTextViewMine: TextView? = itemMods40View.findViewById(R.id.desc_mine40_text)
        var selectorCheckBoxMine: CheckBox? = itemMods40View.findViewById(R.id.selector_mine40_checkbox)
        var pictCircleImageViewMine: CircleImageView?  = itemMods40View.findViewById(R.id.image_mine40_view)

    }  // MineMods40Holder : RecyclerView.ViewHolder

    override fun onCreateViewHolder(parentViewGroup: ViewGroup, viewType: Int): MineMods40Holder {
        val view: View =
            LayoutInflater.from(parentViewGroup.context).inflate(R.layout.mine_mods40_itemview, parentViewGroup, false)
        return MineMods40Holder(view)
    }

    // onBindViewHolder
    override fun onBindViewHolder(myHolderMine: MineMods40Holder, indexMod: Int) {

        // Clickability is set again on every bind because a row tap turns it off. Without this, a
        // recycled row would stay unclickable.
        myHolderMine.itemView.isClickable = true

        myHolderMine.titleTextViewMine?.text = listMineItemModDataObjs[indexMod].title

        myHolderMine.descTextViewMine?.text = listMineItemModDataObjs[indexMod].description

        // The image comes from the asset path "minor/" plus the item's imageName, opened through
        // Insomnia.activityCon. If no asset has that name, open throws.
        myHolderMine.pictCircleImageViewMine?.setImageBitmap(
            BitmapFactory.decodeStream(
                Insomnia.activityCon
                    .assets.open("minor/${listMineItemModDataObjs[indexMod].imageName}")
            )
        )

        myHolderMine.selectorCheckBoxMine?.isChecked = listMineItemModDataObjs[indexMod].selectorMod40

        myHolderMine.selectorCheckBoxMine?.setOnClickListener {
            if (Insomnia.positionIndexList == 1) {
                listMineItemModDataObjs[indexMod].selectorMod40 =
                    myHolderMine.selectorCheckBoxMine!!.isChecked
            } else {
                listMineItemModDataObjs[indexMod].selectorMod40 =
                    myHolderMine.selectorCheckBoxMine!!.isChecked

                // Outside list mode the item leaves this list once it is toggled
                listMineItemModDataObjs.removeAt(indexMod)

                // Each row's listeners hold the indexMod they were bound with. After removeAt
                // shifts the later items down, a full redraw rebinds every row with its new index.
                notifyDataSetChanged()
            }
        }

        myHolderMine.itemView.setOnClickListener {

            // Touch input skips non-clickable views, so further taps on this row do nothing until
            // onBindViewHolder runs for it again.
            myHolderMine.itemView.isClickable = false

            Insomnia.detailModDataObj = listMineItemModDataObjs[indexMod]
            Insomnia.activityCon.startActivity(Intent(Insomnia.activityCon, Insoiration:: class.java))
        }
    }  // onBindViewHolder

    // getItemCount
    override fun getItemCount(): Int = listMineItemModDataObjs.size
}
