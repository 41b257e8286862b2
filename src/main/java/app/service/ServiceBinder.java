/*
 * Binds to the service named by an Intent, sends it a data bundle, and runs a caller's block once
 * the service replies. bindService creates an unbind callback and wraps it in a CallbackHandler
 * inside a new MessengerServiceConnection. It stores that connection and asks the Context to bind
 * with automatic creation. When the reply arrives, the callback unbinds that same connection
 * before running the block.
 */
package app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ServiceBinder {
    private final Intent intent;
    private final Context context;
    /**
     * Replaced on every bindService call; until the first call, the static getter throws.
     */
    private MessengerServiceConnection serviceConnection;

    public static final MessengerServiceConnection getServiceConnection(ServiceBinder binder) {
        MessengerServiceConnection connection = binder.serviceConnection;
        if (connection == null) {
            // Fails like an uninitialized lateinit property.
            Intrinsics.throwUninitializedPropertyAccessException("cardFormServiceConnection");
            // The preceding call always throws, so this line is never reached; it only ends the
            // branch for the compiler.
            throw null;
        }

        return connection;
    }

    public static final Context getContext(ServiceBinder binder) {
        return binder.context;
    }

    public final void bindService(Bundle data, final Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(block, "block");
        final class UnbindCallback extends Lambda implements Function0 {
            MessengerServiceConnection connection;

            @Override
            public Object invoke() {
                this.unbind();
                return Unit.INSTANCE;
            }

            public final void unbind() {
                // Unbinds the connection created with this callback, then runs the caller's block.
                ServiceBinder.getContext(ServiceBinder.this).unbindService(this.connection);
                block.invoke();
            }

            UnbindCallback() {
                super(0);
            }
        }

        UnbindCallback callback = new UnbindCallback();
        this.serviceConnection = new MessengerServiceConnection(data, new CallbackHandler(callback));
        // The callback must exist before the connection that wraps it, so the link is set
        // afterwards; each callback keeps its own connection even after the field is replaced.
        callback.connection = this.serviceConnection;
        // BIND_AUTO_CREATE starts the service if needed; the request itself is sent later from
        // onServiceConnected.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ServiceBinder(Context context, Intent intent) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        this.context = context;
        this.intent = intent;
    }
}
