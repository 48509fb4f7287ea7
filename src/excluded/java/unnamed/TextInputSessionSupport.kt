/*
 * Two resumable helpers start a text input session for a node. establishTextInputSession requires
 * an attached node and no active session, which it checks by reading defaultFilter from the layout
 * node's local values; it then calls startInputMethod. startInputMethod passes the session block
 * to the owner, which it casts to ComposeOwnerView. In both helpers, resuming at a later label
 * only checks the result and then calls CoroutineErrors.throwUnreachable, so neither produces a
 * value on resume.
 */
package unnamed

abstract class TextInputSessionSupport {
    companion object {
        /**
         * A non-null value under this key in the layout node's locals means a session is already
         * active.
         */
        @JvmField
        val defaultFilter: LocalKey = LocalKey(1, LocalDefaultFactory.NONE)

        @JvmStatic
        fun establishTextInputSession(node: TextInputNode, starter: SessionStarter, continuation: CoroutineContinuation) {
            val frame: EstablishSessionContinuation =
                if (continuation is EstablishSessionContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label = continuation.label - Int.MIN_VALUE
                    continuation
                } else {
                    EstablishSessionContinuation(continuation)
                }
            val result = frame.result
            val label = frame.label
            if (label != 0) {
                if (label != 1) {
                    ErrorLog.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return
                }
                CoroutineResults.checkResult(result)
                CoroutineErrors.throwUnreachable()
                return
            }
            CoroutineResults.checkResult(result)
            // An unattached node only reports an illegal state and starts nothing.
            if (node.node.isAttached) {
                val owner = NodeOwners.requireTextInputOwner(node)
                val localValues = NodeOwners.requireLayoutNode(node).localValues as LocalValueMap
                if (LocalValueReader.read(localValues, defaultFilter) == null) {
                    // The label is set before delegating, so a resume lands in the label 1 branch.
                    frame.label = 1
                    startInputMethod(owner, starter, frame)
                    return
                }
                CoroutineErrors.throwAlreadyActive()
                return
            }
            ErrorLog.reportIllegalState("establishTextInputSession called from an unattached node")
        }

        @JvmStatic
        fun startInputMethod(owner: TextInputOwner, block: BinarySuspendBlock, continuation: CoroutineContinuation) {
            val frame: StartInputContinuation =
                if (continuation is StartInputContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label = continuation.label - Int.MIN_VALUE
                    continuation
                } else {
                    StartInputContinuation(continuation)
                }
            val result = frame.result
            val label = frame.label
            if (label != 0) {
                if (label != 1) {
                    // Labels 1 and 2 are handled the same way, although only label 1 is ever set
                    // here.
                    if (label != 2) {
                        ErrorLog.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                        return
                    }
                    CoroutineResults.checkResult(result)
                    CoroutineErrors.throwUnreachable()
                    return
                }
                CoroutineResults.checkResult(result)
                CoroutineErrors.throwUnreachable()
                return
            }
            CoroutineResults.checkResult(result)
            // The label is set before the owner call, so a resume of this frame takes the label 1
            // branch.
            frame.label = 1
            (owner as ComposeOwnerView).startTextInputSession(block, frame)
        }
    }
}
