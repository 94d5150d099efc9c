/*
 * Handler that feeds messages back into an n instance while holding n's lock object b, so handling
 * never overlaps other code locked on it. what 0 passes a HashMap to n's private map handler. what
 * 1 resets the step counter, cancels a.g if set and calls c(). what 3 gives a non-null string to
 * e.d and then calls c(). Other codes are ignored.
 */
package com.xiaomi.b.c;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class b extends Handler {
    final n a;

    b(n detector) {
        this.a = detector;
    }

    @Override
    public void handleMessage(Message message) {
        synchronized (a.b) {
            switch (message.what) {
                case 0:
                    HashMap ipMap = (HashMap) message.obj;
                    n.access$6400(a, ipMap);
                    break;
                case 1:
                    // Setting d_3 to 0 makes the following c() call run n's first step again,
                    // restarting the whole sequence.
                    a.d_3 = 0;
                    if (a.g != null) {
                        a.g.cancel(true);
                    }
                    a.c();
                    break;
                case 3:
                    if (message.obj != null) {
                        String errorMsg = (String) message.obj;
                        if (a.e != null) {
                            a.e.d(errorMsg);
                        }
                    }
                    a.c();
                    break;
            }
        }
    }
}
