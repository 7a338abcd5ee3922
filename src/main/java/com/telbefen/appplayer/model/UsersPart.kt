/*
 * Holds a list of User objects and a display count that stays null until assigned.
 */
package com.telbefen.appplayer.model

class UsersPart(
    val users: ArrayList<User>
) {
    var displayCount: Int? = null
}
