package app.service;

import android.os.Handler;
import android.os.Message;

import d.a0.c.a_2;
import d.a0.d.i;
import d.t;

/**
 * Only what 2 triggers the block. Other messages go to the default Handler.
 */
public final class CallbackHandler extends Handler {
    private final a_2<t> block;

    @Override
    public void handleMessage(Message msg) {
        i.c(msg, "msg");
        if (msg.what == 2) {
            this.block.invoke();
        } else {
            super.handleMessage(msg);
        }
    }

    public CallbackHandler(a_2<t> block) {
        // This constructor takes the current thread's Looper, so it must run on a Looper thread.
        super();
        i.c(block, "block");
        this.block = block;
    }
}
