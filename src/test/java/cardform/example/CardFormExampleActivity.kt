/*
 * Hosts the card form in a container with a generated id and records what the shared FormLiveData
 * reports: each step event's input under its step, and a flag once the form completes. The
 * observers are set before the form is added, so they are in place for its first events.
 */
package cardform.example

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.animation.LiveDataKt
import app.cardform.base.AbstractCardFormFragment
import app.cardform.base.Presenter
import app.cardform.internal.LifecycleListener
import app.resources.CardFormConfig
import ui.form.state.FormLiveData

/** The caller's screen: embeds the card form and keeps the input it hands back. */
class CardFormExampleActivity : AppCompatActivity(), LifecycleListener {
    /**
     * Insertion order follows the steps. A step sent again overwrites its entry instead of adding
     * one.
     */
    val inputs = linkedMapOf<String, String>()
    var completed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        LiveDataKt.observeNonNull(FormLiveData.instance.events, this) { inputs[it.step] = it.input }
        LiveDataKt.observeNonNull(FormLiveData.instance.completions, this) { completed = true }
        // On recreation the fragment manager restores the form itself, so adding it again would
        // stack a second form.
        if (savedInstanceState == null) {
            val form = CardFormExampleFragment()
            form.arguments = Bundle().apply { putParcelable("card_form", CardFormConfig(CardFormConfig.SessionBuilder("MLA", "semmobile"))) }
            supportFragmentManager.beginTransaction().add(container.id, form).commitNow()
        }
    }
}

class CardFormExampleFragment : AbstractCardFormFragment<ExamplePresenter>() {
    override val presenter = ExamplePresenter()
}

/** The caller's presenter: it has no state of its own to keep. */
class ExamplePresenter : Presenter {
    var host: LifecycleListener? = null

    /**
     * Only the listener is kept. Both bundle methods are empty, so nothing of the presenter
     * survives recreation.
     */
    override fun attach(listener: LifecycleListener?) {
        host = listener
    }

    override fun storeInBundle(bundle: Bundle) {}

    override fun recoverFromBundle(bundle: Bundle) {}
}
