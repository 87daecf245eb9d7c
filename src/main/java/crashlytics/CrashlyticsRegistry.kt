package crashlytics

/** Holds the one crash reporting core. */
object CrashlyticsRegistry {
    val core = CrashlyticsCore()

    @JvmStatic
    fun getInstance(): CrashlyticsRegistry = this
}
