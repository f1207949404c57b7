/*
 * Holds one mod entry read by Gson, each JSON key mapped to a property through @SerializedName;
 * selectorMod40 has no annotation, so Gson matches it by its own name.
 */
package animals.mods.cutepet.dataclass

import com.google.gson.annotations.SerializedName

data class ModDataObj(
    @SerializedName("5-vb5k_q")
    var id: String,
    @SerializedName("5-vb5kf2")
    var imageName: String,
    @SerializedName("5-vb5ki1")
    var description: String,
    @SerializedName("5-vb5k_6ajhn")
    var vb5k6ajhn: String,
    @SerializedName("5-vb5kt3")
    var packName: String,
    @SerializedName("5-vb5k_5u")
    var vb5k5u: String,
    @SerializedName("5-vb5kd4")
    var title: String,
    @SerializedName("5-vb5k_aveg6")
    var vb5kAveg6: String,
    @SerializedName("5-vb5k_xde")
    var vb5kXde: String,
    var selectorMod40: Boolean
)
