/*
 * Defines the two playback locations, local and remote, and exposes them as a Kotlin entries list.
 */
package com.telbefen.appplayer.service;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaybackLocation {
    LOCAL,
    REMOTE;

    /**
     * Built once from values(), so getEntries returns the same list object on every call.
     */
    private static final EnumEntries<PlaybackLocation> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaybackLocation> getEntries() {
        return ENTRIES;
    }
}
