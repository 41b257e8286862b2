/*
 * Drives the card form hosted by the example activity under Robolectric, as a user would: typing
 * into each step's input, pressing its buttons, and checking which step is shown, its title or
 * error, and what the activity collected. The helpers chain: type sets the text and then presses
 * next, press clicks and then drains the main looper, and view looks its widget up inside whatever
 * step() finds, so each read sees the step as it is after the last click.
 */
package cardform

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.cardform.base.AbstractCardFormFragment
import cardform.example.CardFormExampleActivity
import com.quanerex.android.cardform.R
import com.quanerex.android.cardform.presentation.ui.formentry.FormEntryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The form embedded in the example activity, stepped through as a user types. */
@RunWith(RobolectricTestRunner::class)
class CardFormTest {

    /** The step on screen: a step pushed on top of the form, else the pager's current page. */
    private fun FragmentActivity.step(): FormEntryFragment {
        val fragments = supportFragmentManager.fragments
        // A FormEntryFragment added straight to the activity wins, the last one if there are
        // several; otherwise the step comes from the single AbstractCardFormFragment's children,
        // and single throws unless exactly one of them is resumed.
        return fragments.filterIsInstance<FormEntryFragment>().lastOrNull()
            ?: fragments.single { it is AbstractCardFormFragment<*> }.childFragmentManager.fragments
                .filterIsInstance<FormEntryFragment>().single { it.isResumed }
    }

    private fun FragmentActivity.view(id: Int) = step().requireView().requireViewById<TextView>(id)

    private fun FragmentActivity.type(text: String) {
        (view(R.id.cf_step_input) as EditText).setText(text)
        press(R.id.cf_step_next)
    }

    private fun FragmentActivity.press(button: Int) {
        view(button).performClick()
        // The click's effects are posted to the main looper, so without draining it the next
        // step() or view read would still see the old step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun stepsThroughTheFormWithTypedInput() {
        val controller = Robolectric.buildActivity(CardFormExampleActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("card_number", activity.step().stepTag)
        assertEquals("Número de tarjeta", activity.view(R.id.cf_step_title).text.toString())

        // This number fails the form's check, so the form stays on card_number and shows its
        // error; the next number differs only in its last digit and moves on to name.
        activity.type("4509 9535 6623 3705")
        assertEquals("card_number", activity.step().stepTag)
        assertEquals("Revisá el número de la tarjeta.", activity.view(R.id.cf_step_error).text.toString())

        activity.type("4509 9535 6623 3704")
        assertEquals("name", activity.step().stepTag)
        activity.press(R.id.cf_step_back)
        assertEquals("card_number", activity.step().stepTag)
        activity.press(R.id.cf_step_next)
        activity.type("Ana Paz")
        // Month 13 is refused, so the form stays on expiration_date until 11/30 is typed.
        activity.type("13/30")
        assertEquals("expiration_date", activity.step().stepTag)
        activity.type("11/30")
        activity.type("123")
        assertEquals("identification", activity.step().stepTag)
        // Back from identification returns to security_code, and next then moves forward again
        // without retyping the code.
        activity.press(R.id.cf_step_back)
        assertEquals("security_code", activity.step().stepTag)
        activity.press(R.id.cf_step_next)
        // The completion flag stays false until the last step, identification, is accepted.
        assertFalse(activity.completed)
        activity.type("30123456")

        assertTrue(activity.completed)
        // Each step keeps only its last accepted input, so card_number holds the corrected number,
        // not the rejected one.
        assertEquals(mapOf("card_number" to "4509 9535 6623 3704", "name" to "Ana Paz", "expiration_date" to "11/30",
            "security_code" to "123", "identification" to "30123456"), activity.inputs)
        controller.pause().stop().destroy()
    }
}
