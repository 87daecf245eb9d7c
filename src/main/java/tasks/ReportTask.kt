/*
 * A Runnable for the crash core's worker queue. It logs the event type and error message when the
 * FirebaseCrashlytics tag allows debug, then adds one to the core's recorded-events counter.
 */
package tasks

import android.util.Log
import crashlytics.CrashlyticsCore
import io.flutter.plugins.firebase.crashlytics.FlutterError

/** Reports an on-demand fatal event when the worker queue runs it. */
class ReportTask(
    private val core: CrashlyticsCore,
    private val type: Int,
    private val error: FlutterError,
) : Runnable {
    override fun run() {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Reporting on-demand fatal event of type $type: ${error.message}", error)
        }
        core.onDemandCounter.recordedEvents.incrementAndGet()
    }
}
