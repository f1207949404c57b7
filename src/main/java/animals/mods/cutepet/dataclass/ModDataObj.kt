package animals.mods.cutepet.dataclass

import com.google.gson.annotations.SerializedName

data class ModDataObj(
    @SerializedName("5-vb5k_q")
    var vb5kQ: String,
    @SerializedName("5-vb5kf2")
    var vb5kf2: String,
    @SerializedName("5-vb5ki1")
    var vb5ki1: String,
    @SerializedName("5-vb5k_6ajhn")
    var vb5k6ajhn: String,
    @SerializedName("5-vb5kt3")
    var vb5kt3: String,
    @SerializedName("5-vb5k_5u")
    var vb5k5u: String,
    @SerializedName("5-vb5kd4")
    var vb5kd4: String,
    @SerializedName("5-vb5k_aveg6")
    var vb5kAveg6: String,
    @SerializedName("5-vb5k_xde")
    var vb5kXde: String,
    var selectorMod40: Boolean
)
