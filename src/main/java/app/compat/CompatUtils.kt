/*
 * Static compatibility helpers sit beside an abstract base for building service clients and
 * handling item callbacks. The companion covers drawable tinting, wrapping and layout direction
 * chosen by API level, error detail lists, parcel reading, overflow-checked addition, recursive
 * file deletion, cached reflection for a media transform builder, and queuing fatal-event reports.
 * Reflection results live in mutable companion fields shared by every caller, so a lookup normally
 * runs once per process. On the instance side, createClient forwards to buildClient, which throws
 * unless a subclass overrides it.
 */
package app.compat

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import io.flutter.plugins.firebase.crashlytics.FlutterError
import client.ClientCallbacks
import client.ClientSetup
import client.ServiceClient
import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.Collections
import options.ClientOptions
import items.ItemHolder
import items.ItemRef
import items.RangeItem
import crashlytics.CrashlyticsRegistry
import core.DefaultApp
import tasks.ReportTask
import drawable.DrawableCompatApi23
import drawable.DrawableCompatBase
import drawable.TintingDrawable
import drawable.WrappingDrawable
import errors.CrashlyticsException

abstract class CompatUtils {
    companion object {
        var cachedMethod: Method? = null
        var cachedMethodFetched = false
        /**
         * Stays null after a failed lookup or a failed invoke; because the fetched flag stays
         * true, later calls then return 0 without retrying.
         */
        var sGetLayoutDirectionMethod: Method? = null
        var sLayoutDirMethodFetched = false
        /**
         * Filled together by loadBuilderReflection; if any of the three is null, all are looked up
         * again.
         */
        var builderConstructor: Constructor<*>? = null
        var rotationDegreesSetter: Method? = null
        var buildTransformMethod: Method? = null

        fun setTint(drawable: Drawable, tint: Int) {
            DrawableCompatBase.setTint(drawable, tint)
        }

        // Before API 23 drawables are wrapped so tinting can be applied.
        fun wrap(drawable: Drawable): Drawable =
            if (Build.VERSION.SDK_INT >= 23) drawable
            else if (drawable is WrappingDrawable) drawable
            else TintingDrawable().also {
                // A drawable that is already a WrappingDrawable is returned unchanged, so wrapping
                // twice adds no extra layer.
                it.state = it.createState()
                it.setWrappedDrawable(drawable)
                TintingDrawable.onWrapped()
            }

        /**
         * Always returns three entries: the code, message and details of a CrashlyticsException,
         * or otherwise the simple class name, toString(), and one string holding the cause and the
         * full stack trace.
         */
        fun getErrorDetails(exception: Throwable): List<Any?> =
            if (exception is CrashlyticsException)
                listOf(exception.code, exception.errorMessage, exception.details)
            else
                arrayOf(
                    exception::class.java.simpleName,
                    exception.toString(),
                    "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}",
                ).toList()

        /**
         * Shifts 0 through 4 up by one and sends every other value to 0, so 4 gives 5 while -1 and
         * 7 both give 0.
         */
        fun remapIndex(index: Int): Int =
            when (index) {
                0    -> 1
                1    -> 2
                2    -> 3
                3    -> 4
                4    -> 5
                else -> 0
            }

        /**
         * A leading int of 0 marks a null that was written; any other value means the object
         * follows at the current position and the creator reads it.
         */
        fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? =
            if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)

        /**
         * The sum is formed as a Long so it cannot wrap; Int.MAX_VALUE + 1 gives 2147483648, which
         * narrows to -2147483648, fails the comparison and throws.
         */
        fun checkedAdd(a: Int, b: Int): Int {
            val result = a + b.toLong()
            val i = result.toInt()
            if (result == i.toLong()) return i
            throw ArithmeticException("overflow: checkedAdd($a, $b)")
        }

        /**
         * Children go first because a directory can only be deleted once empty; if listFiles
         * returns null, children are skipped. Failures are only logged, never thrown.
         */
        fun deleteRecursively(file: File) {
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null) {
                    for (child in files) {
                        deleteRecursively(child)
                    }
                }
            }

            if (!file.delete()) {
                Log.e("BetterPlayer", "Failed to delete cache dir.")
            }
        }

        fun getDefaultApp(): DefaultApp {
            return DefaultApp.getInstance()
        }

        /**
         * Falls back to 0 when the reflective method is missing or its call fails.
         */
        fun getLayoutDirection(drawable: Drawable?): Int {
            return if (Build.VERSION.SDK_INT >= 23) {
                DrawableCompatApi23.getLayoutDirection(drawable)
            } else {
                // The hidden method is looked up only once.
                if (!sLayoutDirMethodFetched) {
                    try {
                        sGetLayoutDirectionMethod = Drawable::class.java.getDeclaredMethod("getLayoutDirection")
                        sGetLayoutDirectionMethod!!.setAccessible(true)
                    } catch (e: NoSuchMethodException) {
                        Log.i("DrawableCompat", "Failed to retrieve getLayoutDirection() method", e)
                    }

                    sLayoutDirMethodFetched = true
                }

                if (sGetLayoutDirectionMethod != null) {
                    try {
                        sGetLayoutDirectionMethod!!.invoke(drawable) as Int
                    } catch (e: Exception) {
                        Log.i("DrawableCompat", "Failed to invoke getLayoutDirection() via reflection", e)
                        sGetLayoutDirectionMethod = null
                        0
                    }
                } else {
                    0
                }
            }
        }

        /**
         * For ("items", "INSERT") this gives the backtick-quoted name
         * room_table_modification_trigger_items_INSERT.
         */
        fun getTriggerName(tableName: String, triggerType: String): String = "`room_table_modification_trigger_${tableName}_${triggerType}`"

        /**
         * Kotlin's % keeps the dividend's sign, so negatives are shifted up: -1 maps to 65535 and
         * 70000 maps to 4464.
         */
        fun unsignedModulo(a: Int): Int = (a % 65536).let { if (it < 0) it + 65536 else it }

        /**
         * Nothing is caught, so a missing class or method propagates to the caller; a failure
         * partway leaves later fields null, and the next call retries all three.
         */
        fun loadBuilderReflection() {
            if (builderConstructor == null || rotationDegreesSetter == null || buildTransformMethod == null) {
                val builderClass: Class<*> = Class.forName("androidx.media3.effect.ScaleAndRotateTransformation\$Builder")
                builderConstructor = builderClass.getConstructor()
                rotationDegreesSetter = builderClass.getMethod("setRotationDegrees", Float::class.javaPrimitiveType)
                buildTransformMethod = builderClass.getMethod("build")
            }
        }

        /**
         * The recorded and dropped counters are only read for debug logging; the error itself goes
         * into a ReportTask with the core, which is submitted to the core's worker queue.
         */
        fun recordOnDemandFatalEvent(e: FlutterError) {
            val core = CrashlyticsRegistry.getInstance().core
            val counter = core.onDemandCounter
            val recordedMessage = "Recorded on-demand fatal events: " + counter.recordedEvents.get()
            // The counters are logged only when debug logging is enabled for this tag.
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", recordedMessage)
            }
            val droppedMessage = "Dropped on-demand fatal events: " + counter.droppedEvents.get()
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", droppedMessage)
            }
            core.workers.queue.submit(ReportTask(core, 28, e))
        }
    }

    /**
     * Passes every argument unchanged to buildClient, so overriding buildClient alone changes both
     * entry points.
     */
    open fun createClient(
        context: Context?,
        looper: Looper?,
        clientOptions: ClientOptions?,
        apiOptions: Any?,
        setup: ClientSetup?,
        callbacks: ClientCallbacks?,
    ): ServiceClient = buildClient(context, looper, clientOptions, apiOptions, setup, callbacks)

    open fun buildClient(
        context: Context?,
        looper: Looper?,
        clientOptions: ClientOptions?,
        apiOptions: Any?,
        setup: ClientSetup?,
        callbacks: ClientCallbacks?,
    ): ServiceClient {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    /**
     * The default list is immutable despite its MutableList type, so adding to it throws
     * UnsupportedOperationException.
     */
    open val defaultScopes: MutableList<Any> get() = Collections.emptyList()

    abstract fun getViewAt(index: Int): View

    abstract fun canMergeItems(holder: ItemHolder, first: ItemRef, second: ItemRef): Boolean

    abstract fun onItemMoved(item: ItemRef, next: ItemRef)

    abstract fun isSupported(): Boolean

    /**
     * Like the other two merge checks, it receives the holder along with the pair being compared.
     */
    abstract fun canMergeObjects(holder: ItemHolder, first: Any?, second: Any?): Boolean

    abstract fun canMergeCollapsed(holder: ItemHolder, first: RangeItem, second: RangeItem): Boolean

    abstract fun onThreadBound(item: ItemRef, thread: Thread)
}
