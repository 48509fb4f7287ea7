/*
 * Holds bv6.n's saved locals across suspension. On resume it stores the result, sets the top bit
 * of label, and calls n again with itself and null and 0 for the other arguments.
 */
package unnamed;

public final class PagedLoadContinuation extends n31 {
    public Object result;
    public int label;
    public final bv6 this$0;
    public bv6 savedOwner;
    public String[] savedParts;
    public int savedFirst;
    public String savedText;
    public int savedSecond;
    public int savedThird;
    public t25 savedSource;

    public PagedLoadContinuation(bv6 owner, n31 completion) {
        super(completion);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.n(null, 0, this);
    }
}
