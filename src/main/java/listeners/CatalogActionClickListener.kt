package listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.telbefen.appplayer.model.catalog.CatalogButton

/** Click listeners of catalog views, by code: 3 runs a header button's action (an "open_url" opens its url). */
class CatalogActionClickListener(private val code: Int, private val button: CatalogButton, private val view: View) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (code) {
            // Only open_url acts on this code; other action types, such as open_section, do
            // nothing.
            3 -> if (button.action?.type == "open_url") {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(button.action.url)))
            }
            else -> throw IllegalArgumentException("Unknown listener $code")
        }
    }
}
