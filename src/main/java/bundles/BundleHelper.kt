package bundles

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat

object BundleHelper {
    fun <T : Parcelable> getArgument(bundle: Bundle, key: String, clazz: Class<T>): T? =
        BundleCompat.getParcelable(bundle, key, clazz)
}
