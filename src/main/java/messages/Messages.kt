/*
 * Shows a short toast with the given text.
 */
package messages

import android.content.Context
import android.widget.Toast

object Messages {
    fun show(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
