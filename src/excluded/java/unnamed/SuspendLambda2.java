/*
 * Continuation lambda whose body only checks the incoming result with Checks2.checkResult and
 * returns it unchanged.
 */
package unnamed;

public final class SuspendLambda2 extends ContinuationLambda {
    public SuspendLambda2(Continuation2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Checks2.checkResult(obj);
        return obj;
    }
}
