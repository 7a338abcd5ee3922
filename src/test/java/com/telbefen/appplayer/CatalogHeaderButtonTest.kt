/*
 * Checks under Robolectric which child views CatalogHeaderButton builds from a catalog button, per
 * action type: open_url, open_section, and open_audio, which adds nothing.
 */
package com.telbefen.appplayer

import android.net.Uri
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.telbefen.appplayer.fragments.holders.CatalogHeaderButton
import com.telbefen.appplayer.model.catalog.CatalogButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CatalogHeaderButtonTest {

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val header = CatalogHeaderButton(activity, null)
    private val url = "http://127.0.0.1/section"

    /**
     * Calls in one test all reach the same header, so a second call shows whether earlier children
     * are replaced or kept.
     */
    private fun show(title: String, type: String) = header.setUpWithCatalogAction(CatalogButton(title, CatalogButton.Action(type, url)))

    @Test
    fun urlActionShowsTitleAndOpensUrl() {
        show("Charts", "open_url")
        assertEquals("Charts", (header.getChildAt(0) as TextView).text.toString())
        header.getChildAt(0).performClick()
        // nextStartedActivity is null if the click started nothing, so that case fails here with
        // an exception.
        assertEquals(Uri.parse(url), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun emptyTitleShowsMoreInOneButton() {
        show("Charts", "open_section")
        show("", "open_section")
        // Two calls leave one child, which reads as the more string because the last title was
        // empty.
        assertEquals(1, header.childCount)
        assertEquals(activity.getString(R.string.more), (header.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun otherActionsAddNothing() {
        show("Charts", "open_audio")
        assertEquals(0, header.childCount)
    }
}
