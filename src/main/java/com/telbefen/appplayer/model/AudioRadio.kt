package com.telbefen.appplayer.model

/** A radio station a list may offer; nothing reads its members yet. */
class AudioRadio
