package com.telbefen.appplayer.fragments

import androidx.lifecycle.ViewModel

/** View model of a playlist whose songs can be reordered, shared by the activity's adapters. */
class OrderablePlaylistViewModel : ViewModel()
