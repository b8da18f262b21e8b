/*
 * Builds continuations that run a suspend function given as a two-argument function of a receiver
 * and a continuation, following the standard library's coroutine intrinsics. The suppressions give
 * access to the library's internal continuation classes. createCoroutineUnintercepted returns a
 * continuation that runs the block when first resumed, intercepted asks a ContinuationImpl for its
 * dispatcher-wrapped form, and invokeWithSimpleCoroutine runs the block at once with a wrapped
 * completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.throwOnFailure

/**
 * Creates a coroutine that runs [block] with [receiver] and reports to [completion].
 * The returned continuation is not intercepted.
 */
fun createCoroutineUnintercepted(block: Function2<Any?, Continuation<Any?>, Any?>, receiver: Any?, completion: Continuation<Any?>): Continuation<Unit> {
    val probeCompletion = probeCoroutineCreated(completion)
    // A compiled suspend lambda is already a continuation class and builds its own state machine
    // with create; any other function is wrapped in the two-state machine below.
    return if (block is BaseContinuationImpl) {
        block.create(receiver, probeCompletion)
    } else {
        val context: CoroutineContext = probeCompletion.context
        // RestrictedContinuationImpl accepts only an empty context, so any other context takes
        // ContinuationImpl.
        if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(probeCompletion) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    // Label 0 runs the block on the first resume; label 1 passes on the value it
                    // is resumed with after suspending; a third resume throws. A failure in the
                    // resume result is thrown before either step.
                    return when (label) {
                        0 -> {
                            label = 1
                            result.throwOnFailure()
                            block.invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.throwOnFailure()
                            result.value
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
                }
            }
        } else {
            object : ContinuationImpl(probeCompletion, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    return when (label) {
                        0 -> {
                            label = 1
                            result.throwOnFailure()
                            block.invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.throwOnFailure()
                            result.value
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
                }
            }
        }
    }
}

// Wraps the completion so that it only passes the result through.
private fun createSimpleCoroutine(completion: Continuation<Any?>): Continuation<Any?> {
    val context: CoroutineContext = completion.context
    return if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion) {
            override fun invokeSuspend(result: Result<Any?>): Any? {
                result.throwOnFailure()
                return result.value
            }
        }
    } else {
        object : ContinuationImpl(completion, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? {
                result.throwOnFailure()
                return result.value
            }
        }
    }
}

/**
 * Anything that is not a ContinuationImpl is returned as is.
 */
fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> =
    (continuation as? ContinuationImpl)?.intercepted() ?: continuation

/**
 * Calls the block on the current thread and returns what it returns, which is the suspension
 * marker if it suspends; the wrapper then forwards the later result to completion.
 */
fun invokeWithSimpleCoroutine(block: Function2<Any?, Continuation<Any?>, Any?>, receiver: Any?, completion: Continuation<Any?>): Any? {
    val newCompletion = createSimpleCoroutine(probeCoroutineCreated(completion))
    return block.invoke(receiver, newCompletion)
}
