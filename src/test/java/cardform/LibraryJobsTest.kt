package cardform

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Transformation
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.animation.LiveDataKt
import app.animation.ViewAnimationKt
import app.card_form.name.NameStep
import app.card_form.steps.InitStep
import app.cardform.pattern.DefaultStepFactory
import app.cardform.pattern.StepFactory
import app.cardform.validation.PaymentError
import app.cardform.validation.Presence
import app.cardform.validation.ValidationState
import app.cardform.validation.WebViewState
import app.inscription.model.FinishInscriptionParam
import app.inscription.storage.InscriptionPreferences
import app.payment.card.inscription.base.Result
import app.resources.CardFormConfig
import app.resources.DrawableIds
import app.result.ResultReceiver
import app.service.ServiceBinder
import app.ui.status.Status
import cardform.example.ExampleInscriptions
import cardform.example.ExampleMessengerService
import cardform.example.NameLengthUseCase
import cardform.example.RecordingBehaviour
import com.quanerex.android.cardform.R
import com.quanerex.android.cardform.data.model.response.Validation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tracking.BehaviourTracker
import tracking.TrackerData
import ui.form.state.FormLiveData
import java.util.UUID

/** Each job of the card-form library as a caller uses it. */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> parcelled(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun sessionConfigSurvivesParcellingAndGetsASessionId() {
        val config = CardFormConfig(CardFormConfig.SessionBuilder("MLA", "semmobile").setExcludedTypes(listOf("debit_card")))
        val copy = parcelled({ config.writeToParcel(it, 0) }, CardFormConfig.CREATOR::createFromParcel)
        assertEquals(listOf("MLA", "semmobile", listOf("debit_card"), config.sessionId),
            listOf(copy.siteId, copy.flowId, copy.excludedTypes, copy.sessionId))
        UUID.fromString(config.sessionId)
    }

    @Test
    fun cardNumberFieldFollowsItsDigitGroups() {
        val factory = DefaultStepFactory.INSTANCE
        val card = StepFactory.DefaultImpls.`createStepWithDefaults$default`(factory, context.resources, "card_number", 0, null, 12, null)
        assertEquals(listOf(16, "[0-9]{4}\\ [0-9]{4}\\ [0-9]{4}\\ [0-9]{4}", "$$$$ $$$$ $$$$ $$$$", "Número de tarjeta"),
            listOf(card.maxLength, card.validationPattern, card.mask, card.title))
        val amex = factory.createStep(context.resources, "card_number", 0, intArrayOf(4, 6, 5))
        assertEquals(listOf(15, "$$$$ $$$$$$ $$$$$"), listOf(amex.maxLength, amex.mask))
        val name = factory.createStep(context.resources, "name", 16, null)
        assertEquals(listOf(40, "text", null), listOf(name.maxLength, name.type, name.validationPattern))
    }

    @Test
    fun validationStatesCheckLengthLuhnAndRules() {
        assertTrue(ValidationState.LengthValidation(" 4509953566233704 ", 16).isValid())
        assertTrue(ValidationState.LuhnValidation("4509953566233704", true).isValid())
        assertFalse(ValidationState.LuhnValidation("4509953566233705", true).isValid())
        val seventh = listOf(Validation("seventh_digit", listOf("1", "2"), "Tarjeta no admitida"))
        val rules = ValidationState.RulesValidation("4509 9535 6623 3704", seventh)
        assertFalse(rules.isValid())
        assertEquals("Tarjeta no admitida", rules.getErrorMessage())
        assertTrue(ValidationState.RulesValidation("4509 9525 6623 3704", seventh).isValid())
    }

    @Test
    fun trackerHandsEachStepsPathAndDataToTheBehaviour() {
        val behaviour = RecordingBehaviour()
        val tracker = BehaviourTracker(TrackerData("MLA", "semmobile", "s-1"), behaviour)
        tracker.view(NameStep(true))
        tracker.event(InitStep(null, 1, null))
        assertEquals(listOf("view" to "/card_form/name", "event" to "/card_form/init"), behaviour.calls.map { it.first to it.second })
        val (view, event) = behaviour.calls.map { it.third }
        assertEquals(mapOf("site_id" to "MLA", "flow_id" to "semmobile", "session_id" to "s-1", "prepopulated" to true), view - "session_time")
        assertEquals("traditional", event["type"])
        assertTrue(view["session_time"] is Long)
    }

    @Test
    fun inscriptionFromTheCallersRepositoryIsKeptInPreferences() = runBlocking {
        val repository = ExampleInscriptions()
        val inscription = (repository.fetchInscription() as Result.Success).value
        InscriptionPreferences(context.getSharedPreferences("inscription", 0)).apply {
            id = inscription.token
            number = inscription.identifierNumber
        }
        val kept = InscriptionPreferences(context.getSharedPreferences("inscription", 0))
        val finished = repository.finishInscription(FinishInscriptionParam(kept.id, inscription.userName, kept.number, "DNI"))
        assertEquals("card-token-tbk-1", (finished as Result.Success).value.cardTokenId)
        assertEquals("30123456", kept.number)
    }

    @Test
    fun useCaseRunsOffTheMainThreadAndCallsBackOnIt() {
        val results = mutableListOf<Any>()
        val useCase = NameLengthUseCase()
        useCase.executeAsync("Ana Paz", { results += it to Looper.myLooper() }, { results += it })
        useCase.executeAsync(" ", { results += it }, { results += it.message!! })
        val deadline = System.currentTimeMillis() + 5000
        while (results.size < 2 && System.currentTimeMillis() < deadline) idle()
        assertEquals(setOf(7 to Looper.getMainLooper(), "Falta el nombre"), results.toSet())
    }

    @Test
    fun serviceBinderRequestReachesTheServiceAndItsReplyRunsTheBlock() {
        val intent = Intent(context, ExampleMessengerService::class.java)
        val service = Robolectric.buildService(ExampleMessengerService::class.java, intent).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, ExampleMessengerService::class.java), service.onBind(intent))
        var replied = false
        ServiceBinder(context, intent).bindService(Bundle().apply { putString("card", "4509") }) { replied = true }
        idle()
        assertEquals("4509", service.requests.single().getString("card"))
        assertTrue(replied)
        assertEquals(1, shadowOf(context).unboundServiceConnections.size)
    }

    @Test
    fun parcelledResultReceiverDeliversToTheOriginal() {
        var received: Pair<Int, String?>? = null
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                received = resultCode to resultData?.getString("token")
            }
        }
        val remote = parcelled({ receiver.writeToParcel(it, 0) }, ResultReceiver.CREATOR::createFromParcel)
        remote.send(7, Bundle().apply { putString("token", "t-1") })
        idle()
        assertEquals(7 to "t-1", received)
    }

    @Test
    fun formEventsReachOneObserverOnceAndNullsAreSkipped() {
        val owners = List(2) {
            object : LifecycleOwner {
                override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
            }
        }
        val seen = mutableListOf<String>()
        val messages = FormLiveData.instance.messages
        LiveDataKt.observeNonNull(messages, owners[0]) { seen += "first: $it" }
        messages.value = null
        messages.value = "Tarjeta guardada"
        LiveDataKt.observeNonNull(messages, owners[1]) { seen += "later: $it" }
        owners.forEach { it.lifecycle.currentState = Lifecycle.State.DESTROYED }
        assertEquals(listOf("first: Tarjeta guardada"), seen)
    }

    @Test
    fun webViewStatesGiveTextsAndThePinnedDrawables() {
        val progress = WebViewState.ProgressState.INSTANCE
        assertEquals("Volviendo a Mercado Pago", progress.getTitle(context))
        assertEquals(DrawableIds.cf_web_view_mp_logo, progress.getLogoRes(context))
        assertEquals("cf_web_view_mp_logo", context.resources.getResourceEntryName(DrawableIds.cf_web_view_mp_logo))
        assertEquals("cf_web_view_icon_web_pay", context.resources.getResourceEntryName(progress.getIconRes(context)))
        assertNotNull(context.getDrawable(WebViewState.ProgressStartState.INSTANCE.getIconRes(context)))
        assertEquals("Error", context.getString(WebViewState.ErrorState.INSTANCE.stateRes))
    }

    @Test
    fun paymentErrorsAndPresenceKeepTheirValues() {
        val timeout = PaymentError.TimeOutError(408)
        assertEquals(listOf(408, "", true), listOf(timeout.errorCode, timeout.message, timeout.isRetryable))
        val business = PaymentError.BusinessError("Fondos insuficientes")
        assertEquals(listOf(0, "Fondos insuficientes"), listOf(business.errorCode, business.message))
        assertSame(Presence.Present.INSTANCE, parcelled({ Presence.Present.INSTANCE.writeToParcel(it, 0) }, Presence.Present.CREATOR::createFromParcel))
    }

    @Test
    fun animationsPlayTheirResourcesAndPalettesResolveColours() {
        val view = View(context)
        val calls = mutableListOf<String>()
        val fade = ViewAnimationKt.fadeIn(view, 50L, null, null, { calls += "end" }, { calls += "start" })!!
        assertTrue(fade is AlphaAnimation)
        assertSame(fade, view.animation)
        fade.getTransformation(0, Transformation())
        fade.getTransformation(100, Transformation())
        assertEquals(listOf("start", "end"), calls)
        assertEquals(ContextCompat.getColor(context, R.color.andes_red_500), Status.ERROR.palette.accent.resolve(context))
    }
}
