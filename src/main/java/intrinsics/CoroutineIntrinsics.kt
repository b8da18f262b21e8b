package intrinsics

import Y4.o_2
import a5.d_2
import a5.g_2
import a5.h_2
import c5.a_2
import c5.i_2
import j5.p_2

/**
 * Creates a coroutine that runs [block] with [receiver] and reports to [completion].
 * The returned continuation is not intercepted.
 */
fun createCoroutineUnintercepted(block: p_2, receiver: Any?, completion: d_2): d_2 {
    // The remaining steps use probeCompletion, never completion directly.
    val probeCompletion = c5.g_2.a(completion)
    return if (block is a_2) {
        block.g(receiver, probeCompletion)
    } else {
        val context: g_2 = probeCompletion.context
        // The two branches differ only in base class; the label logic inside each must stay
        // identical.
        if (context === h_2.o) {
            object : i_2(probeCompletion) {
                /**
                 * Label steps 0 to 1 to 2; any resume after step 1 throws.
                 */
                private var label = 0

                override fun j(result: Any?): Any? {
                    return when (label) {
                        0 -> {
                            // Label is advanced before block runs, so a resume made from inside
                            // block takes step 1.
                            label = 1
                            o_2.b(result)
                            block.d(receiver, this)
                        }
                        1 -> {
                            label = 2
                            o_2.b(result)
                            // Step 1 returns the incoming result unchanged as the coroutine's
                            // result.
                            result
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
                }
            }
        } else {
            object : c5.c_2(probeCompletion, context) {
                private var label = 0

                override fun j(result: Any?): Any? {
                    return when (label) {
                        0 -> {
                            label = 1
                            o_2.b(result)
                            block.d(receiver, this)
                        }
                        1 -> {
                            label = 2
                            o_2.b(result)
                            result
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
                }
            }
        }
    }
}

// Wraps the completion so that it only passes the result through.
private fun createSimpleCoroutine(completion: d_2): d_2 {
    val context: g_2 = completion.context
    return if (context === h_2.o) {
        object : i_2(completion) {
            override fun j(result: Any?): Any? {
                o_2.b(result)
                return result
            }
        }
    } else {
        object : c5.c_2(completion, context) {
            override fun j(result: Any?): Any? {
                o_2.b(result)
                return result
            }
        }
    }
}

/**
 * Anything that is not a c5.c_2 is returned as is.
 */
fun intercepted(continuation: d_2): d_2 =
    (continuation as? c5.c_2)?.l() ?: continuation

fun invokeWithSimpleCoroutine(block: p_2, receiver: Any?, completion: d_2): Any? {
    // The wrapper passes block's result straight through to the completion.
    val newCompletion = createSimpleCoroutine(c5.g_2.a(completion))
    return block.d(receiver, newCompletion)
}
