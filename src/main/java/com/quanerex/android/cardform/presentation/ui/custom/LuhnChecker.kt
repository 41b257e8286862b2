package com.quanerex.android.cardform.presentation.ui.custom

object LuhnChecker {
    /** The Luhn (mod 10) check of a card number's digits; anything but digits fails. */
    @JvmStatic
    fun check(number: String): Boolean {
        if (number.isEmpty() || !number.all { it in '0'..'9' }) return false
        val sum = number.reversed().mapIndexed { i, c ->
            val digit = c - '0'
            if (i % 2 == 0) digit else (digit * 2).let { if (it > 9) it - 9 else it }
        }.sum()
        return sum % 10 == 0
    }
}
