package m;

import S.d;

public final class a_2 extends R0.a_2 {
    public static volatile a_2 i;
    public static final d j = new d(1);
    public final c_2 h = new c_2();

    /**
     * Double-checked lazy init; the volatile field makes the instance fully built before other
     * threads read it.
     */
    public static a_2 O() {
        if (i != null) {
            return i;
        }
        synchronized (a_2.class) {
            if (i == null) {
                i = new a_2();
            }
        }
        return i;
    }
}
