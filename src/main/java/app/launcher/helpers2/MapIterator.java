package app.launcher.helpers2;

import common.GroupListener;

import markers.RangeBase;

import runtime.Intrinsics;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates a ScopeTarget: mode 0 yields entries, mode 1 keys, any other mode values. */
public final class MapIterator extends GroupListener implements Iterator, RangeBase {
    public final int mode;

    /**
     * Records modCount so checkForComodification can detect changes made to the map after this
     * point. lastReturned -1 means no element has been returned yet.
     */
    public MapIterator(ScopeTarget scopeTarget, int i) {
        super(0);
        this.mode = i;
        Intrinsics.checkNotNullParameter(scopeTarget, "map");
        this.map = scopeTarget;
        this.lastReturned = -1;
        this.expectedModCount = scopeTarget.modCount;
        // advance() runs here and after every element, before the next call reads index.
        advance();
    }

    @Override
    public final Object next() {
        switch (this.mode) {
            case 0:
                checkForComodification();
                int i = this.index;
                ScopeTarget scopeTarget = (ScopeTarget) this.map;
                // An index at or beyond size means iteration is finished.
                if (i >= scopeTarget.size) {
                    throw new NoSuchElementException();
                }
                this.index = i + 1;
                this.lastReturned = i;
                MapEntry mapEntry = new MapEntry(scopeTarget, i);
                advance();
                return mapEntry;
            case 1:
                checkForComodification();
                int i2 = this.index;
                ScopeTarget scopeTarget2 = (ScopeTarget) this.map;
                if (i2 >= scopeTarget2.size) {
                    throw new NoSuchElementException();
                }
                this.index = i2 + 1;
                this.lastReturned = i2;
                Object obj = scopeTarget2.keys[i2];
                advance();
                return obj;
            default:
                checkForComodification();
                int i3 = this.index;
                ScopeTarget scopeTarget3 = (ScopeTarget) this.map;
                if (i3 >= scopeTarget3.size) {
                    throw new NoSuchElementException();
                }
                this.index = i3 + 1;
                this.lastReturned = i3;
                // The values array must be non-null for value iteration; the check throws
                // otherwise.
                Object[] objArr = scopeTarget3.values;
                Intrinsics.checkNotNull(objArr);
                Object obj2 = objArr[this.lastReturned];
                advance();
                return obj2;
        }
    }
}
