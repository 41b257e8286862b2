package app.inscription.model;

import app.payment.card.inscription.base.Result;

public interface FinishInscriptionRepository {
    /**
     * The outcome is a Result holding either a FinishInscriptionModel or a Throwable.
     */
    Object finishInscription(FinishInscriptionParam finishInscriptionParam, kotlin.coroutines.Continuation<? super Result<FinishInscriptionModel, ? extends Throwable>> continuation);
}
