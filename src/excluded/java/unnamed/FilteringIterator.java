/*
 * Lazily yields only those elements of an underlying iterator that pass a test. In mode 0 the test
 * is an ItemFilter; in mode 1 it is membership in a SetIntersection's second set while walking its
 * first. hasNext looks ahead and caches the match in next, and next hands that match out and
 * clears it, so repeated hasNext calls without next consume nothing.
 */
package unnamed;

import java.util.Iterator;

public final class FilteringIterator extends IteratorBase {
    public int mode;
    public Iterator iterator;
    public Object predicate;
    public int state = 2;
    public Object next;

    public FilteringIterator() {
        super(1);
    }

    public FilteringIterator(Iterator iterator, ItemFilter filter) {
        this();
        this.mode = 0;
        this.iterator = iterator;
        this.predicate = filter;
    }

    public FilteringIterator(SetIntersection intersection) {
        this();
        this.mode = 1;
        this.predicate = intersection;
        this.iterator = intersection.first.iterator();
    }

    @Override
    public final boolean hasNext() {
        // hasNext sets state 4 for the length of its own search, so a re-entrant call, such as one
        // made from inside the filter, fails this check.
        Checks.checkState(this.state != 4);
        int ordinal = ResourceHelper.ordinalOf(this.state);
        if (ordinal == 0) {
            return true;
        }
        if (ordinal == 2) {
            return false;
        }
        this.state = 4;
        switch (this.mode) {
            case 0:
                Object next;
                ItemFilter filter;
                do {
                    if (!this.iterator.hasNext()) {
                        this.state = 3;
                        return false;
                    }
                    next = this.iterator.next();
                    filter = (ItemFilter) this.predicate;
                } while (!filter.apply(next));
                this.next = next;
                this.state = 1;
                return true;
            default:
                Object next2;
                do {
                    if (!this.iterator.hasNext()) {
                        this.state = 3;
                        return false;
                    }
                    next2 = this.iterator.next();
                } while (!((SetIntersection) this.predicate).second.contains(next2));
                this.next = next2;
                this.state = 1;
                return true;
        }
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            IteratorErrors.noSuchElement();
            return null;
        }
        // Setting state 2 makes the following hasNext search again, and clearing next drops the
        // iterator's reference to the element just returned.
        this.state = 2;
        Object obj = this.next;
        this.next = null;
        return obj;
    }
}
