package drawables

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources

object DrawableLoader {
    fun getDrawable(context: Context, id: Int) = AppCompatResources.getDrawable(context, id)
}
