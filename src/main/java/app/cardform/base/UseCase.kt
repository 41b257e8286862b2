/*
 * Base for operations whose perform runs on an IO dispatcher, with thrown errors turned into
 * Outcome.Failure. execute suspends and returns the Outcome. executeAsync launches in a fresh
 * scope and hands the result to callbacks on the main dispatcher.
 */
package app.cardform.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class UseCase<P, R> {

    private val scope: DispatcherProvider = DispatcherProvider()

    /**
     * Runs [perform] with the given params and returns its [Outcome];
     * any thrown error is returned as [Outcome.Failure].
     */
    suspend fun execute(params: P): Outcome<R, Throwable> = withContext(scope.io()) {
        try {
            val result = perform(params)
            withContext(scope.io()) {
                result
            }
        } catch (e: Throwable) {
            // A throw from perform becomes a Failure instead of escaping to the caller.
            withContext(scope.main()) {
                Outcome.Failure(e)
            }
        }
    }

    fun executeAsync(
        params: P,
        success: ((R) -> Unit),
        failure: ((Throwable) -> Unit)
    ): Job {
        // The scope is new on each call and not tied to any lifecycle, so the returned Job is the
        // only handle for cancelling it.
        return CoroutineScope(scope.io()).launch {
            try {
                val result = perform(params)

                withContext(scope.main()) {
                    ResultCallbacks.dispatch(result, success, failure)
                }
            } catch (e: Throwable) {
                // Errors thrown by perform skip ResultCallbacks and go straight to failure, also
                // on main.
                withContext(scope.main()) {
                    failure(e)
                }
            }
        }
    }

    protected abstract suspend fun perform(params: P): Outcome<R, Throwable>

}
