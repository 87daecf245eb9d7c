/*
 * Wraps another drawable and forwards drawing, bounds, alpha, color filter and tint list to it.
 * Until setWrappedDrawable is called, each of these calls does nothing and opacity reads as
 * transparent. The companion's onWrapped only logs a debug line when the DrawableCompat tag is
 * loggable.
 */
package drawable

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log

/** Draws the drawable it wraps and passes a tint set on it on to that drawable. */
class TintingDrawable : Drawable(), WrappingDrawable {
    class State

    var state: State? = null
    private var wrapped: Drawable? = null

    fun createState(): State = State()

    fun setWrappedDrawable(drawable: Drawable) {
        wrapped = drawable
    }

    /**
     * Drawable.setTint routes here with a single-color list, so a plain tint also reaches the
     * wrapped drawable.
     */
    override fun setTintList(tint: ColorStateList?) {
        wrapped?.setTintList(tint)
    }

    override fun draw(canvas: Canvas) {
        wrapped?.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        // Keeps the wrapped drawable's bounds matching this one's, so it draws over the same area.
        wrapped?.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        wrapped?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        wrapped?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Drawable")
    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = wrapped?.opacity ?: PixelFormat.TRANSPARENT

    companion object {
        @JvmStatic
        fun onWrapped() {
            if (Log.isLoggable("DrawableCompat", Log.DEBUG)) {
                Log.d("DrawableCompat", "Wrapped a drawable for tinting")
            }
        }
    }
}
