package app.cardform.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quanerex.android.cardform.R
import com.quanerex.android.cardform.presentation.ui.FormStepNavigator

/**
 * The card form's root fragment: shows the step pager and hands it to FormStepNavigator, which
 * pushes the steps it does not page on top of this fragment, in the same container.
 * The subclass supplies the presenter.
 */
abstract class BaseFragment<T> : Fragment() {

    abstract val presenter: T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cf_fragment_card_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FormStepNavigator.setup(this, view.findViewById(R.id.cf_form_pager)!!)
    }
}
