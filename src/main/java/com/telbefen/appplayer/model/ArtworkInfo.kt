/*
 * Pairs an album's numeric id with its artwork bitmap, which may be null.
 */
package com.telbefen.appplayer.model

import android.graphics.Bitmap

class ArtworkInfo(val albumId: Long, val artwork: Bitmap?)
