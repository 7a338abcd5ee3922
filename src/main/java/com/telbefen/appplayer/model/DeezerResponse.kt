/*
 * Gson-mapped response holding a list of Data items, a next string and a total count.
 */
package com.telbefen.appplayer.model

import com.google.gson.annotations.SerializedName

data class DeezerResponse(
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("next")
    val next: String,
    @SerializedName("total")
    val total: Int
)
