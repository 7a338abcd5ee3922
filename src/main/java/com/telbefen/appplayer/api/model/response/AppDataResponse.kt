/*
 * Declares a kotlinx-serializable response class with no properties at all.
 */
package com.telbefen.appplayer.api.model.response

import kotlinx.serialization.Serializable

@Serializable
class AppDataResponse {
}
