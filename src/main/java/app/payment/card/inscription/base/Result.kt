package app.payment.card.inscription.base

/**
 * What an inscription repository gives back: its value or its error.
 */
sealed class Result<out V, out E> {
    data class Success<out V>(val value: V) : Result<V, Nothing>()

    data class Failure<out E>(val error: E) : Result<Nothing, E>()
}
