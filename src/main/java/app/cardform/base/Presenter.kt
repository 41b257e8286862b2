package app.cardform.base

import android.os.Bundle
import app.cardform.internal.LifecycleListener

/**
 * The root fragment's presenter: attached to the form's host once the view exists; its state
 * goes into the fragment's saved state and comes back from it.
 */
interface Presenter {
    fun attach(listener: LifecycleListener?)

    fun storeInBundle(bundle: Bundle)

    fun recoverFromBundle(bundle: Bundle)
}
