/*
 * A user's id, first and last name and photo, each with a default value.
 */
package com.telbefen.appplayer.model

data class User(
    var id: Long = 0L,
    var firstName: String? = null,
    var lastName: String? = null,
    var photo: String? = null
)
