package app.inscription.model;

import app.payment.card.inscription.base.Result;

public interface FinishInscriptionRepository {
    /**
     * The outcome is a Result holding either a FinishInscriptionBusinessModel or a Throwable.
     */
    Object finishInscription(FinishInscriptionParam finishInscriptionParam, kotlin.coroutines.Continuation<? super Result<FinishInscriptionBusinessModel, ? extends Throwable>> continuation);
}
