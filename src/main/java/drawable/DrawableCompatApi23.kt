/*
 * Reads a drawable's layout direction, giving 0 for a null drawable.
 */
package drawable

import android.graphics.drawable.Drawable

object DrawableCompatApi23 {
    @JvmStatic
    fun getLayoutDirection(drawable: Drawable?): Int = drawable?.layoutDirection ?: 0
}
