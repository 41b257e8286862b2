package com.quanerex.android.cardform.data.model.response

/**
 * An extra rule for a card number: the rule's name (a DigitCheckRule), the values it allows and
 * the message shown when the number breaks it.
 */
data class Validation(val name: String, val values: List<String>, val errorMessage: String)
