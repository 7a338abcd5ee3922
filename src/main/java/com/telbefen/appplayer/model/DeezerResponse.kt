package com.telbefen.appplayer.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * One page of results. total is a count reported alongside the page, separate from the size of
 * data.
 */
data class DeezerResponse(
    @c_2("data")
    val `data`: List<Data>,
    @c_2("next")
    val next: String,
    @c_2("total")
    val total: Int
)
