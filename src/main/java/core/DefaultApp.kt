package core

/** The one default app. */
object DefaultApp {
    @JvmStatic
    fun getInstance(): DefaultApp = this
}
