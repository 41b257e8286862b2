package app.cardform.base

/**
 * What a UseCase gives back: its value or its error.
 */
sealed class Outcome<out R, out E> {
    data class Success<out R>(val value: R) : Outcome<R, Nothing>()

    data class Failure<out E>(val error: E) : Outcome<Nothing, E>()
}
