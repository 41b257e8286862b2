package app.cardform.manager

import android.content.Context
import app.resources.CardFormConfig
import com.quanerex.android.cardform.presentation.ui.FormStepNavigator

/**
 * The running card-form session: the root fragment starts it with its config, which sends the
 * form back to its first step, and stops it when it goes.
 */
class CardFormManager private constructor() {

    private var config: CardFormConfig? = null

    fun start(context: Context, config: CardFormConfig) {
        this.config = config
        FormStepNavigator.reset()
    }

    fun stop() {
        config = null
    }

    companion object {
        private val instance = CardFormManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
