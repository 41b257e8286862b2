/*
 * An Android Handler that runs the block given at construction when a message with what code 2
 * arrives, and passes every other message to the base Handler.
 */
package app.service;

import android.os.Handler;
import android.os.Message;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class CallbackHandler extends Handler {
    private final Function0<Unit> block;

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        // Code 2 is the only reply acted on; the block runs on the thread whose Looper this
        // handler uses.
        if (msg.what == 2) {
            this.block.invoke();
        } else {
            super.handleMessage(msg);
        }
    }

    public CallbackHandler(Function0<Unit> block) {
        super();
        Intrinsics.checkParameterIsNotNull(block, "block");
        this.block = block;
    }
}
