/*
 * Sends one request to a service through Android's Messenger channel. When the service connects,
 * its binder is wrapped in a Messenger and a message with what code 1 is sent. The message carries
 * the data bundle and a reply Messenger built around the CallbackHandler given at construction, so
 * the service's replies go to that handler. On disconnect the service Messenger is cleared, and
 * nothing is resent until onServiceConnected runs again.
 */
package app.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import kotlin.jvm.internal.Intrinsics;

public final class MessengerServiceConnection implements ServiceConnection {
    private Messenger serviceMessenger;
    private final Bundle dataBundle;
    private final Messenger replyMessenger;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.serviceMessenger = new Messenger(service);
            // Message.obtain takes the message from the shared pool; a null target Handler is
            // allowed because the message is sent through a Messenger.
            final Message message = Message.obtain(null, 1);
            Message it = message;
            Intrinsics.checkExpressionValueIsNotNull(message, "it");
            it.setData(this.dataBundle);
            // With replyTo set, the service can answer; a reply with code 2 makes the
            // CallbackHandler run its block.
            it.replyTo = this.replyMessenger;
            Messenger serviceMessenger = this.serviceMessenger;
            if (serviceMessenger != null) {
                serviceMessenger.send(message);
            }
        } catch (Throwable error) {
            // Any failure, including the checked RemoteException from send that this override
            // cannot declare, is rethrown unchanged.
            throw sneakyThrow(error);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.serviceMessenger = null;
    }

    public MessengerServiceConnection(Bundle dataBundle, CallbackHandler responseHandler) {
        super();
        Intrinsics.checkParameterIsNotNull(dataBundle, "dataBundle");
        Intrinsics.checkParameterIsNotNull(responseHandler, "responseHandler");
        this.dataBundle = dataBundle;
        this.replyMessenger = new Messenger(responseHandler);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
