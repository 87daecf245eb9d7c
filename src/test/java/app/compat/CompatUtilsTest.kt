/*
 * Robolectric tests of CompatUtils' static helpers and its client hook. createClient must return
 * whatever a subclass's buildClient gives, and must throw UnsupportedOperationException when
 * buildClient is left to the base class. The reflected Builder members must build a transformation
 * with the degrees that were set. The remaining tests cover index remapping, overflow-checked
 * addition, unsigned modulo, trigger naming, nullable parcel reading and recursive deletion.
 */
package app.compat

import android.graphics.Point
import android.os.Parcel
import android.view.View
import androidx.media3.effect.ScaleAndRotateTransformation
import example.ExampleCompat
import items.ItemHolder
import items.ItemRef
import items.RangeItem
import java.nio.file.Files
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompatUtilsTest {
    /** A caller that leaves buildClient to the base class. */
    private class BareCompat : CompatUtils() {
        override fun getViewAt(index: Int): View = TODO()
        override fun canMergeItems(holder: ItemHolder, first: ItemRef, second: ItemRef) = false
        override fun onItemMoved(item: ItemRef, next: ItemRef) {}
        override fun isSupported() = false
        override fun canMergeObjects(holder: ItemHolder, first: Any?, second: Any?) = false
        override fun canMergeCollapsed(holder: ItemHolder, first: RangeItem, second: RangeItem) = false
        override fun onThreadBound(item: ItemRef, thread: Thread) {}
    }

    @Test
    fun createClientHandsOnToBuildClient() {
        assertSame(ExampleCompat.ExampleClient, ExampleCompat().createClient(null, null, null, null, null, null))
        assertThrows(UnsupportedOperationException::class.java) { BareCompat().createClient(null, null, null, null, null, null) }
    }

    @Test
    fun builderHandlesBuildWithTheGivenDegrees() {
        // The reflected members are read only after this load call, because the !! assertions
        // below need them to be set.
        CompatUtils.loadBuilderReflection()
        val builder = CompatUtils.builderConstructor!!.newInstance()
        CompatUtils.rotationDegreesSetter!!.invoke(builder, 90f)
        assertEquals(90f, (CompatUtils.buildTransformMethod!!.invoke(builder) as ScaleAndRotateTransformation).rotationDegrees, 0f)
    }

    @Test
    fun defaultScopesIsEmptyAndRefusesAdd() {
        val scopes = ExampleCompat().defaultScopes
        assertTrue(scopes.isEmpty())
        assertThrows(UnsupportedOperationException::class.java) { scopes.add("profile") }
    }

    @Test
    fun pureCalls() {
        // Expected mapping: 0 through 4 each shift up by one, while 5 and -1 both map to 0.
        assertEquals(listOf(1, 2, 3, 4, 5, 0, 0), listOf(0, 1, 2, 3, 4, 5, -1).map(CompatUtils::remapIndex))
        assertEquals(-3, CompatUtils.checkedAdd(2, -5))
        assertThrows(ArithmeticException::class.java) { CompatUtils.checkedAdd(Int.MAX_VALUE, 1) }
        // A negative input comes back non-negative: -1 yields 65535.
        assertEquals(65535, CompatUtils.unsignedModulo(-1))
        assertEquals("`room_table_modification_trigger_users_INSERT`", CompatUtils.getTriggerName("users", "INSERT"))
    }

    @Test
    fun readNullableParcelableByMarker() {
        val parcel = Parcel.obtain()
        // An int marker comes before each value: 0 stands for null, and 1 means a Point follows.
        parcel.writeInt(0)
        parcel.writeInt(1)
        Point(3, 4).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertNull(CompatUtils.readNullableParcelable(parcel, Point.CREATOR))
        assertEquals(Point(3, 4), CompatUtils.readNullableParcelable(parcel, Point.CREATOR))
    }

    @Test
    fun deleteRecursivelyDeletesANestedFolder() {
        val root = Files.createTempDirectory("compat").toFile()
        // A nested folder holding a file checks that deletion reaches the deepest entries before
        // the root is removed.
        root.resolve("a/b").mkdirs()
        root.resolve("a/b/file").writeText("x")
        CompatUtils.deleteRecursively(root)
        assertFalse(root.exists())
    }
}
