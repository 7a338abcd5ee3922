/*
 * A BottomSheetDialog whose dismissWithAnimation flag is fixed at construction by the caller.
 */
package widget

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

class SheetDialog(context: Context, dismissWithAnimation: Boolean) : BottomSheetDialog(context) {
    init {
        this.dismissWithAnimation = dismissWithAnimation
    }
}
