package crashlytics

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** The crash reporting core: its on-demand event counters and its worker queue. */
class CrashlyticsCore {
    class OnDemandCounter {
        val recordedEvents = AtomicInteger()
        val droppedEvents = AtomicInteger()
    }

    class Workers {
        /** Runs what is submitted, in order, on its own thread. */
        val queue: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "crashlytics-worker").apply { isDaemon = true } }
    }

    val onDemandCounter = OnDemandCounter()
    val workers = Workers()
}
