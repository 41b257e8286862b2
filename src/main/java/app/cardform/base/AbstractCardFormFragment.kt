/*
 * Base fragment that ties a card form session to the fragment's lifecycle and its presenter to
 * saved state. onCreate starts the CardFormManager singleton from the "card_form" argument and
 * onDestroy stops it. The presenter attaches to a lifecycle listener once the view exists,
 * restores from a saved bundle and writes itself back on save.
 */
package app.cardform.base

import android.os.Bundle
import android.view.View
import app.resources.CardFormConfig
import app.cardform.manager.CardFormManager
import app.cardform.internal.LifecycleListener

abstract class AbstractCardFormFragment<T : Presenter> : BaseFragment<T>() {

    // Prefers the parent fragment, then the host activity; null when neither is a listener.
    private fun findLifecycleListener(): LifecycleListener? {
        return try {
            parentFragment as LifecycleListener
        } catch (e: Exception) {
            try {
                activity as LifecycleListener
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = arguments
        if (extras != null) {
            // When arguments exist, they must hold a "card_form" CardFormConfig and the fragment
            // must have a context, or the `!!` throws.
            CardFormManager.getInstance().start(context!!, extras.getParcelable<CardFormConfig>("card_form")!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also runs when onCreate had no arguments and never started the manager.
        CardFormManager.getInstance().stop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        presenter.storeInBundle(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is attached before recoverFromBundle, so it already has its listener,
        // possibly null, when restoring.
        presenter.attach(findLifecycleListener())

        if (savedInstanceState != null) {
            presenter.recoverFromBundle(savedInstanceState)
        }
    }
}
