/*
 * Observes a LiveData for the lifetime of a LifecycleOwner and forwards only non-null values to a
 * Kotlin function.
 */
package app.animation;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LiveDataKt {
    public static final <T> void observeNonNull(LiveData<T> nonNullObserve, final LifecycleOwner owner, final Function1<? super T, Unit> observer) {
        Intrinsics.checkParameterIsNotNull(nonNullObserve, "$this$nonNullObserve");
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        nonNullObserve.observe(owner, new Observer<T>() {
            public final void onChanged(T t) {
                T tmp = t;
                // Null emissions are dropped here, so the observer is never invoked with null and
                // gets no signal when the value is cleared.
                if (tmp != null) {
                    observer.invoke(tmp);
                }
            }
        });
    }
}
