package errors

/** An error to report, with its code, message and details. */
class CrashlyticsException(
    val code: String?,
    val errorMessage: String?,
    val details: Any?,
) : Exception(errorMessage)
