package com.telbefen.appplayer.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each property is mapped to its wire name by c_2. Because the types are non-null, every listed
 * key is expected in each item.
 */
data class Data(
    @c_2("id")
    val id: String,
    @c_2("link")
    val link: String,
    @c_2("name")
    val name: String,
    @c_2("nb_album")
    val nbAlbum: Int,
    @c_2("nb_fan")
    val nbFan: Int,
    @c_2("picture")
    val picture: String,
    @c_2("picture_big")
    val pictureBig: String,
    @c_2("picture_medium")
    val pictureMedium: String,
    @c_2("picture_small")
    val pictureSmall: String,
    @c_2("picture_xl")
    val pictureXl: String,
    @c_2("radio")
    val radio: Boolean,
    @c_2("tracklist")
    val tracklist: String,
    @c_2("type")
    val type: String
)
