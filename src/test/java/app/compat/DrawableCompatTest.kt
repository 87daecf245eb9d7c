/*
 * Tests the drawable helpers on both sides of API 23 by rewriting Build.VERSION.SDK_INT through
 * reflection. TintRecorder captures the tint list it receives.
 */
package app.compat

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import drawable.TintingDrawable
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DrawableCompatTest {
    private class TintRecorder : ColorDrawable() {
        var tint: ColorStateList? = null
        override fun setTintList(tint: ColorStateList?) { this.tint = tint }
    }

    private val sdk = Build.VERSION.SDK_INT

    private fun setSdk(value: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", value)

    /**
     * Restores the SDK value and clears the cached lookup flag, so no test sees another test's SDK
     * value or cached reflection result.
     */
    @After
    fun restore() {
        setSdk(sdk)
        CompatUtils.sLayoutDirMethodFetched = false
    }

    @Test
    fun wrapAndTintFrom23AndBefore() {
        val drawable = TintRecorder()
        // At the runner's default SDK, wrap returns the drawable itself. At SDK 22 it returns a
        // TintingDrawable, and wrapping that again returns it unchanged.
        assertSame(drawable, CompatUtils.wrap(drawable))
        CompatUtils.setTint(drawable, Color.RED)
        assertEquals(Color.RED, drawable.tint!!.defaultColor)
        setSdk(22)
        val wrapped = CompatUtils.wrap(drawable)
        assertTrue(wrapped is TintingDrawable)
        assertSame(wrapped, CompatUtils.wrap(wrapped))
        CompatUtils.setTint(wrapped, Color.BLUE)
        assertEquals(Color.BLUE, drawable.tint!!.defaultColor)
    }

    @Test
    fun layoutDirectionOnBothBranchesAndZeroOnceReflectionFails() {
        val rtl = ColorDrawable().apply { layoutDirection = View.LAYOUT_DIRECTION_RTL }
        assertEquals(1, CompatUtils.getLayoutDirection(rtl))
        setSdk(22)
        assertEquals(1, CompatUtils.getLayoutDirection(rtl))
        assertEquals(0, CompatUtils.getLayoutDirection(null))
        // After the null call, the same RTL drawable now yields 0, so a failed lookup is
        // remembered for later calls.
        assertEquals(0, CompatUtils.getLayoutDirection(rtl))
    }
}
