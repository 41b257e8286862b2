package app.cardform.base

object ResultCallbacks {
    /** Hands a success's value to success and a failure's error to failure. */
    fun <R> dispatch(outcome: Outcome<R, Throwable>, success: (R) -> Unit, failure: (Throwable) -> Unit) = when (outcome) {
        is Outcome.Success -> success(outcome.value)
        is Outcome.Failure -> failure(outcome.error)
    }
}
