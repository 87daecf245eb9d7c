/*
 * Shows the library used by a caller. ExampleCompat supplies its own buildClient that returns a
 * fixed client object. The Example test wraps and tints a drawable and prints error details. It
 * then records a fatal event and waits on the worker queue before reading the counter, and finally
 * prints the client that createClient hands back.
 */
package example

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import app.compat.CompatUtils
import client.ClientCallbacks
import client.ClientSetup
import client.ServiceClient
import crashlytics.CrashlyticsRegistry
import io.flutter.plugins.firebase.crashlytics.FlutterError
import items.ItemHolder
import items.ItemRef
import items.RangeItem
import options.ClientOptions
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The caller's part: a subclass of CompatUtils that creates its own client. */
class ExampleCompat : CompatUtils() {
    /**
     * A single object, so tests can use assertSame to check that createClient returns exactly what
     * buildClient gave.
     */
    object ExampleClient : ServiceClient

    override fun buildClient(
        context: Context?,
        looper: Looper?,
        clientOptions: ClientOptions?,
        apiOptions: Any?,
        setup: ClientSetup?,
        callbacks: ClientCallbacks?,
    ): ServiceClient = ExampleClient

    override fun getViewAt(index: Int) = View(RuntimeEnvironment.getApplication())
    /**
     * The merge checks treat only equal items as mergeable.
     */
    override fun canMergeItems(holder: ItemHolder, first: ItemRef, second: ItemRef) = first == second
    override fun onItemMoved(item: ItemRef, next: ItemRef) {}
    override fun isSupported() = true
    override fun canMergeObjects(holder: ItemHolder, first: Any?, second: Any?) = first == second
    override fun canMergeCollapsed(holder: ItemHolder, first: RangeItem, second: RangeItem) = first == second
    override fun onThreadBound(item: ItemRef, thread: Thread) {}
}

/** A few calls of the library, printing what comes back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val drawable = CompatUtils.wrap(ColorDrawable(Color.WHITE))
        CompatUtils.setTint(drawable, Color.RED)
        println("wrap and setTint: $drawable, tinted red")
        val details = CompatUtils.getErrorDetails(IllegalStateException("disk full"))
        // Only the first line of each detail is printed, since the stack trace string spans many
        // lines.
        println("getErrorDetails: " + details.map { it.toString().lines().first() })
        CompatUtils.recordOnDemandFatalEvent(FlutterError("widget build failed"))
        val core = CrashlyticsRegistry.getInstance().core
        // Waits for the queued report to run, because recording happens on the worker thread and
        // the counter would otherwise be read too early.
        core.workers.queue.submit {}.get()
        println("recordOnDemandFatalEvent: recorded events now ${core.onDemandCounter.recordedEvents.get()}")
        println("createClient: " + ExampleCompat().createClient(null, Looper.getMainLooper(), null, null, null, null))
    }
}
