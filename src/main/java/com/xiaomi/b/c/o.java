/*
 * Handler bound to a given Looper that relays messages to a g instance. what 1 calls g's static
 * access$6300 with false. what 2 calls g's b with the Boolean carried in obj, or with false when
 * obj is null. Other codes are ignored.
 */
package com.xiaomi.b.c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class o extends Handler {
    final g a;

    public o(g watcher, Looper looper) {
        super(looper);
        this.a = watcher;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                g.access$6300(a, false);
                break;
            case 2:
                boolean connected;
                if (message.obj != null) {
                    connected = ((Boolean) message.obj).booleanValue();
                } else {
                    connected = false;
                }
                a.b(connected);
                break;
        }
    }
}
