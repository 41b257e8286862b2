/*
 * Process-wide set of observable form state: web view state, validation presence, form events, a
 * loading flag, messages and completions. Three streams are MutableLiveData and three are
 * SingleLiveEvent. All six are created once in the static initializer and reached through the
 * getters on the shared instance, so every observer sees the same streams.
 */
package ui.form.state;

import androidx.lifecycle.MutableLiveData;

import app.cardform.base.SingleLiveEvent;
import app.cardform.validation.FormEvent;
import app.cardform.validation.Presence;
import app.cardform.validation.WebViewState;

import kotlin.Unit;

public final class FormLiveData {
    private static final MutableLiveData<WebViewState> formState;
    private static final MutableLiveData<Presence> errors;
    private static final SingleLiveEvent<FormEvent> events;
    private static final MutableLiveData<Boolean> loading;
    private static final SingleLiveEvent<String> messages;
    private static final SingleLiveEvent<Unit> completions;
    public static final FormLiveData instance;

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final SingleLiveEvent<String> getMessages() {
        return messages;
    }

    public final SingleLiveEvent<Unit> getCompletions() {
        return completions;
    }

    public final SingleLiveEvent<FormEvent> getEvents() {
        return events;
    }

    public final MutableLiveData<Presence> getErrors() {
        return errors;
    }

    public final MutableLiveData<WebViewState> getFormState() {
        return formState;
    }

    private FormLiveData() {
    }

    static {
        FormLiveData liveData = new FormLiveData();
        instance = liveData;
        // Built with no-argument constructors, so each stream holds no value until something posts
        // one to it.
        formState = new MutableLiveData();
        errors = new MutableLiveData();
        events = new SingleLiveEvent();
        loading = new MutableLiveData();
        messages = new SingleLiveEvent();
        completions = new SingleLiveEvent();
    }
}
