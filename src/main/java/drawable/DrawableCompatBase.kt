/*
 * Applies a tint color to a drawable through its own setTint.
 */
package drawable

import android.graphics.drawable.Drawable

object DrawableCompatBase {
    @JvmStatic
    fun setTint(drawable: Drawable, tint: Int) {
        drawable.setTint(tint)
    }
}
