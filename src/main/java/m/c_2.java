package m;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class c_2 extends R0.a_2 {
    public final Object h = new Object();
    /**
     * The pool runs at most four tasks at once, on threads from b_2.
     */
    public final ExecutorService i = Executors.newFixedThreadPool(4, new b_2());
}
