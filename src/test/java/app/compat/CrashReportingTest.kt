/*
 * Tests that on-demand fatal events are reported on the crash core's single worker thread. It also
 * checks that error details are built both for a CrashlyticsException and for any other exception,
 * and that the default app is one shared instance.
 */
package app.compat

import android.util.Log
import crashlytics.CrashlyticsRegistry
import errors.CrashlyticsException
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.concurrent.CountDownLatch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashReportingTest {
    @Test
    fun eachFatalEventIsReportedOnTheWorkerQueueAndCounted() {
        ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG)
        val core = CrashlyticsRegistry.getInstance().core
        val before = core.onDemandCounter.recordedEvents.get()
        // The latch keeps the single worker busy, so the first event cannot run until countDown.
        // The assertion in between shows that recording is deferred to the queue.
        val release = CountDownLatch(1)
        core.workers.queue.submit { release.await() }
        CompatUtils.recordOnDemandFatalEvent(FlutterError("first"))
        assertEquals(before, core.onDemandCounter.recordedEvents.get())
        release.countDown()
        // Calling get on an empty task waits for everything queued before it, since the queue runs
        // tasks in order.
        core.workers.queue.submit {}.get()
        CompatUtils.recordOnDemandFatalEvent(FlutterError("second"))
        core.workers.queue.submit {}.get()

        val logged = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg }
        assertTrue(logged.containsAll(listOf("Recorded on-demand fatal events: ${before + 1}", "Dropped on-demand fatal events: 0")))
        assertTrue(logged.any { it.contains("28: second") })
        assertEquals(before + 2, core.onDemandCounter.recordedEvents.get())
    }

    @Test
    fun errorDetailsForBothKinds() {
        assertEquals(listOf("E1", "failed", 7), CompatUtils.getErrorDetails(CrashlyticsException("E1", "failed", 7)))
        // For other exceptions, the details are the class's simple name, its toString, and a
        // string with the cause and stack trace.
        val details = CompatUtils.getErrorDetails(IllegalStateException("broken"))
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: broken"), details.take(2))
        assertTrue((details[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: broken"))
    }

    @Test
    fun defaultAppIsTheSameEachTime() {
        assertSame(CompatUtils.getDefaultApp(), CompatUtils.getDefaultApp())
    }
}
