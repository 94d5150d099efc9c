/*
 * Singleton, obtained from a(), that runs a step sequence driven by c() and fills its record e
 * along the way. a(Context) must run first: it stores the context that every step reads and sets
 * up c with f, and b() tears them down. Handler j_2, of class b, brings results back and calls c()
 * again, so each delivery advances one step. When state 4 is reached, e is turned into a string
 * and handed to the context, which is cast to a_2.
 */
package com.xiaomi.b.c;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.b.a_2;
import com.xiaomi.b.b_2;

import java.util.ArrayList;
import java.util.HashMap;

public class n {
    private static String a;
    private static n i;
    private g c;
    private h f;
    k g;
    private Context h;
    Object b = new Object();
    int d_3 = 0;
    d e = new d();
    Handler j_2 = new b(this);

    /**
     * The instance is created on first call, without locking.
     */
    public static n a() {
        if (i == null) {
            i = new n();
        }
        return i;
    }

    /**
     * Static bridge that lets handler b reach the private map handler.
     */
    static void access$6400(n instance, HashMap map) {
        instance.a(map);
    }

    /**
     * Example: the map has deviceKey, altKey and one other entry. deviceKey's value goes to e.h,
     * the altKey entry is removed and the other value goes to e.a, then c() advances. If only
     * altKey was present, the map ends up empty and c() is not called, so the sequence waits for
     * b's what 1 or 3.
     */
    private void a(HashMap map) {
        if (map == null) {
            return;
        }

        String deviceKey = j.c(h);
        d e = this.e;
        if (e != null && deviceKey != null) {
            // e.g receives the key whether or not the map contains it.
            e.g(deviceKey);
            if (map.containsKey(deviceKey)) {
                this.e.h((String) map.get(deviceKey));
            }
        }

        String altKey = j.b(h);
        if (null != altKey) {
            if (map.containsKey(altKey)) {
                map.remove(altKey);
            }
        }
        if (this.e != null && map.size() > 0) {
            this.e.a(new ArrayList(map.values()));
            c();
        }
    }

    private void e() {
        m.a(h, j_2, 0);
    }

    private void f() {
        String serial = j.d(h);
        String secondId = j.a(h, 2);
        String firstId = j.a(h, 1);
        // If any identifier is null, e is left unfilled, but step 0 in c() still goes on to call
        // e().
        if (serial == null || secondId == null || firstId == null) {
            return;
        }
        d e = this.e;
        if (e != null)
            e.a(Build.MODEL)
                    .b(com.xiaomi.b.a.d.b())
                    .c(serial)
                    .f(secondId)
                    .e(firstId)
                    .a(f.a())
                    .b(f.b());
    }

    private void g() {
        c();
    }

    private void h() {
        // The cast throws ClassCastException unless the stored context implements a_2.
        if (d_3 == 4) {
            d e = this.e;
            if (e != null) {
                String result = e.a().a().toString();
                ((a_2) h).a(result);
            }
        }
    }

    private void i() {
        // The task is kept in g so that step 3 and b's what 1 can cancel it; the static base
        // address is read again on every call.
        g = new k(this);
        a = b_2.a().e();
        StringBuffer url = new StringBuffer(a).append("/api/v2/realip");
        g.execute(new String[]{url.toString()});
    }

    public void a(Context context) {
        h = context;
        f = new h(this);
        c = new g(context);
        c.b();
        c.a(f);
    }

    public void b() {
        g c = this.c;
        if (c != null) {
            c.c();
            this.c.d();
            this.c = null;
        }
        f = null;
    }

    // 每次调用推进一个状态：0 → 1 → 2 → 3 → 4
    void c() {
        if (!b_2.a().f()) {
            return;
        }
        // Calls at state 4 do nothing; only b's what 1 sets d_3 back to 0.
        switch (d_3) {
            case 0:
                d_3 = 1;
                f();
                if (e != null) {
                    e();
                }
                break;
            // g() calls c() straight away, so one call made at state 1 moves through state 2 and
            // starts i() within the same call.
            case 1:
                d_3 = 2;
                g();
                break;
            case 2:
                d_3 = 3;
                i();
                break;
            case 3:
                d_3 = 4;
                g.cancel(true);
                g = null;
                h();
                break;
            default:
                break;
        }
    }

    /**
     * After b() has cleared c, this call does nothing.
     */
    public void d() {
        g c = this.c;
        if (c != null) {
            c.a();
        }
    }
}
