package app.cardform.validation

/**
 * A step's input that passed the step's checks.
 */
data class FormEvent(val step: String, val input: String)
