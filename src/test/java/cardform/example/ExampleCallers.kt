package cardform.example

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.cardform.base.Outcome
import app.cardform.base.UseCase
import app.inscription.model.FinishInscriptionModel
import app.inscription.model.FinishInscriptionParam
import app.inscription.model.FinishInscriptionRepository
import app.inscription.model.InscriptionBusinessModel
import app.inscription.model.InscriptionRepository
import app.payment.card.inscription.base.Result
import com.mercadopago.android.px.addons.TrackingBehaviour

/** The caller's analytics: records what the tracker hands it. */
class RecordingBehaviour : TrackingBehaviour {
    val calls = mutableListOf<Triple<String, String, Map<String, Any>>>()

    override fun onView(path: String, data: Map<String, Any>) {
        calls += Triple("view", path, data)
    }

    override fun onEvent(path: String, data: Map<String, Any>) {
        calls += Triple("event", path, data)
    }
}

/** The caller's service: answers each request (what 1) on its replyTo with what 2, and keeps the requests. */
class ExampleMessengerService : Service() {
    val requests = mutableListOf<Bundle>()
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1) {
            requests += msg.data
            msg.replyTo.send(Message.obtain(null, 2))
        }
        true
    })

    override fun onBind(intent: Intent): IBinder = messenger.binder
}

/** The caller's use case: the length of a cardholder's name; a blank name fails. */
class NameLengthUseCase : UseCase<String, Int>() {
    override suspend fun perform(params: String): Outcome<Int, Throwable> =
        if (params.isBlank()) Outcome.Failure(IllegalArgumentException("Falta el nombre")) else Outcome.Success(params.length)
}

/** The caller's inscription backend, answering from memory. */
class ExampleInscriptions : InscriptionRepository, FinishInscriptionRepository {
    override suspend fun fetchInscription(): Result<InscriptionBusinessModel, Throwable> =
        Result.Success(InscriptionBusinessModel("tbk-1", "https://webpay.example/init", "semmobile://card", "Ana", "Paz", "30123456", "DNI"))

    override suspend fun finishInscription(param: FinishInscriptionParam): Result<FinishInscriptionModel, Throwable> =
        Result.Success(FinishInscriptionModel("card-token-" + param.tbkToken, "450995", 3, "visa", "credit_card"))
}
