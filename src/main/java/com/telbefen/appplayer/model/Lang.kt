/*
 * Annotation kept only in source; its companion holds four Int language constants, from 0 to 3.
 */
package com.telbefen.appplayer.model

@Retention(AnnotationRetention.SOURCE)
annotation class Lang {
    companion object {
        const val DEFAULT = 0
        const val ENGLISH = 1
        const val RUSSIA = 2
        const val BELORUSSIAN = 3
    }
}
