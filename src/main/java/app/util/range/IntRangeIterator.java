/*
 * Yields ints from start to last in steps of a fixed size, ending with last itself. The
 * constructor works out once whether the range is empty, and nextInt advances the shared cursor
 * until it reaches last.
 */
package app.util.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntRangeIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int last;
    public boolean remaining;
    public int nextValue;

    public IntRangeIterator(int start, int last, int stepSize) {
        this.step = stepSize;
        this.last = last;
        // With a positive step the range needs start <= last, otherwise start >= last; for example
        // (5, 1, -2) yields 5, 3, 1.
        boolean nonEmpty = stepSize > 0 ? start <= last : start >= last;
        this.remaining = nonEmpty;
        // An empty range starts the cursor at last with remaining false, so the first nextInt
        // throws.
        this.nextValue = nonEmpty ? start : last;
    }

    public final int nextInt() {
        int current = this.nextValue;
        // last must be reachable from start in whole steps, because iteration only stops when the
        // cursor equals last exactly.
        if (current == this.last) {
            if (!this.remaining) {
                throw new NoSuchElementException();
            }
            this.remaining = false;
        } else {
            this.nextValue = current + this.step;
        }
        return current;
    }

    @Override
    public final boolean hasNext() {
        return this.remaining;
    }

    @Override
    public final Object next() {
        // The int result is boxed to an Integer for the plain Iterator contract.
        return nextInt();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
