package com.telbefen.appplayer.model.catalog

/** A catalog header button: its title and the action a tap runs. */
class CatalogButton(val title: String?, val action: Action?) {

    /** type is "open_section" or "open_url"; url is the address "open_url" opens. */
    class Action(val type: String?, val url: String?)
}
