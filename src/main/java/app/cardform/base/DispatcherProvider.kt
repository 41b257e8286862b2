package app.cardform.base

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Where UseCase runs: the work on io, the callbacks on main.
 */
class DispatcherProvider {
    fun io(): CoroutineContext = Dispatchers.IO

    fun main(): CoroutineContext = Dispatchers.Main
}
