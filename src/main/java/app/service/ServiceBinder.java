package app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import d.a0.c.a_2;
import d.a0.d.i;
import d.a0.d.j;
import d.t;

/**
 * Binds to the service and unbinds when its reply arrives.
 */
public final class ServiceBinder {
    private final Intent intent;
    private final Context context;
    private MessengerServiceConnection serviceConnection;

    /**
     * Fails if bindService has not been called yet.
     */
    public static final MessengerServiceConnection getServiceConnection(ServiceBinder binder) {
        MessengerServiceConnection connection = binder.serviceConnection;
        if (connection == null) {
            // Fails like an uninitialized lateinit property.
            i.n("cardFormServiceConnection");
            throw null;
        }

        return connection;
    }

    public static final Context getContext(ServiceBinder binder) {
        return binder.context;
    }

    /**
     * Each call replaces the stored connection. The block runs only after the unbind.
     */
    public final void bindService(Bundle data, final a_2<t> block) {
        i.c(data, "data");
        i.c(block, "block");
        final class UnbindCallback extends j implements a_2 {
            @Override
            public Object invoke() {
                this.unbind();
                return t.a;
            }

            public final void unbind() {
                // Unbinds with the connection stored by this binder, then runs the caller's block.
                ServiceBinder.getContext(ServiceBinder.this).unbindService(ServiceBinder.getServiceConnection(ServiceBinder.this));
                block.invoke();
            }

            UnbindCallback() {
                super(0);
            }
        }

        // The connection is assigned before binding because the unbind callback reads it.
        this.serviceConnection = new MessengerServiceConnection(data, new CallbackHandler(new UnbindCallback()));
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ServiceBinder(Context context, Intent intent) {
        super();
        i.c(context, "context");
        i.c(intent, "intent");
        this.context = context;
        this.intent = intent;
    }
}
