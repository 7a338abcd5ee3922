/*
 * Holds file paths, tag values keyed by FieldKey, and artwork, all nullable.
 */
package com.telbefen.appplayer.model

import org.jaudiotagger.tag.FieldKey

class AudioTagInfo(
    val filePaths: List<String>?,
    val fieldKeyValueMap: Map<FieldKey, String>?,
    val artworkInfo: ArtworkInfo?
)
