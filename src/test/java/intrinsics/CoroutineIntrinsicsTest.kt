/*
 * Tests createCoroutineUnintercepted, intercepted and invokeWithSimpleCoroutine from the
 * intrinsics package, both with suspend lambdas and with plain two-argument function blocks.
 * Completion records every result it is resumed with, so each test can check how many results
 * reached it and what they were. Wrapping counts its interceptions and returns a delegating
 * wrapper, which makes an interception visible as a different object. plain casts an ordinary
 * lambda taking a value and a continuation to Function2, so that it goes through the path for
 * plain blocks rather than for suspend lambdas.
 */
package intrinsics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume

class CoroutineIntrinsicsTest {

    /**
     * The context defaults to empty, and the interception test passes an interceptor instead.
     */
    private class Completion(override val context: CoroutineContext = EmptyCoroutineContext) : Continuation<Any?> {
        val results = mutableListOf<Result<Any?>>()
        override fun resumeWith(result: Result<Any?>) {
            results.add(result)
        }
    }

    /** Wraps and counts what it intercepts. */
    private class Wrapping : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        /**
         * Counts calls to interceptContinuation. The caching check expects it to stay at 1.
         */
        var count = 0
        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
            count++
            return object : Continuation<T> by continuation {}
        }
    }

    /**
     * The block receives the argument and the continuation. It either returns its result or
     * returns COROUTINE_SUSPENDED and resumes the continuation later.
     */
    @Suppress("UNCHECKED_CAST")
    private fun plain(body: (Any?, Continuation<Any?>) -> Any?) = body as Function2<Any?, Continuation<Any?>, Any?>

    /**
     * Creates coroutines from a suspend lambda and from a plain block, starts each one, and checks
     * the result that reaches the completion.
     */
    @Test
    fun createsAndRunsSuspendLambdaAndPlainFunctionBlocks() {
        val lambda: suspend (Any?) -> Any? = { r -> "lambda $r" }
        val fromLambda = Completion()
        @Suppress("UNCHECKED_CAST")
        val created = createCoroutineUnintercepted(lambda as Function2<Any?, Continuation<Any?>, Any?>, "in", fromLambda)
        // a suspend lambda makes its own coroutine instance
        assertSame(lambda.javaClass, created.javaClass)
        assertNotSame(lambda, created)
        // Resuming with Unit starts the body with the bound argument "in", and its return value
        // goes to the completion.
        created.resume(Unit)
        assertEquals(listOf(Result.success<Any?>("lambda in")), fromLambda.results)

        val fromPlain = Completion()
        // A plain block gets a new continuation whose context is the completion's, which here is
        // the empty context.
        val coroutine = createCoroutineUnintercepted(plain { r, _ -> "plain $r" }, "in", fromPlain)
        assertSame(EmptyCoroutineContext, coroutine.context)
        coroutine.resume(Unit)
        assertEquals(listOf(Result.success<Any?>("plain in")), fromPlain.results)
    }

    /**
     * Checks a plain block that suspends: the completion gets the later resumed value, and a
     * second resume arrives at the completion as a failure.
     */
    @Test
    fun plainBlockThatSuspendsCompletesWithResumedValueOnlyOnce() {
        var saved: Continuation<Any?>? = null
        // The block keeps the continuation it was given and suspends, so nothing reaches the
        // completion until that continuation is resumed.
        val block = plain { _, c -> saved = c; COROUTINE_SUSPENDED }
        val completion = Completion()
        createCoroutineUnintercepted(block, null, completion).resume(Unit)
        assertTrue(completion.results.isEmpty())
        saved!!.resume("later")
        assertEquals(listOf(Result.success<Any?>("later")), completion.results)
        saved!!.resume("again")
        // The second resume is not thrown to the caller. It reaches the completion as a failed
        // Result holding IllegalStateException.
        assertTrue(completion.results[1].exceptionOrNull() is IllegalStateException)
    }

    /**
     * Checks that the created coroutine keeps the completion's context and that intercepted wraps
     * it only once.
     */
    @Test
    fun contextPathKeepsContextAndInterceptsOnce() {
        val interceptor = Wrapping()
        val completion = Completion(interceptor)
        val coroutine = createCoroutineUnintercepted(plain { r, _ -> r }, 7, completion)
        // The coroutine takes its context from the completion, which is where intercepted finds
        // the interceptor.
        assertSame(interceptor, coroutine.context[ContinuationInterceptor])
        @Suppress("UNCHECKED_CAST")
        val asAny = coroutine as Continuation<Any?>
        val intercepted = intercepted(asAny)
        assertNotSame(coroutine, intercepted)
        // The wrapped continuation is cached, so a second call returns the same object and the
        // count stays 1.
        assertSame(intercepted, intercepted(asAny))
        assertEquals(1, interceptor.count)
        intercepted.resume(Unit)
        assertEquals(listOf(Result.success<Any?>(7)), completion.results)

        // not a ContinuationImpl: returned as is
        assertSame(completion, intercepted(completion))
    }

    /**
     * Checks that invokeWithSimpleCoroutine returns a non-suspending block's result directly and
     * passes COROUTINE_SUSPENDED through when the block suspends.
     */
    @Test
    fun simpleCoroutinePassesBlockResultsThrough() {
        val direct = Completion()
        assertEquals("now", invokeWithSimpleCoroutine(plain { r, _ -> r }, "now", direct))
        // When the block returns directly, the value goes to the caller and the completion is
        // never resumed.
        assertTrue(direct.results.isEmpty())

        // The same suspend-then-resume path is run without an interceptor and with one.
        for (context in listOf<CoroutineContext>(EmptyCoroutineContext, Wrapping())) {
            var saved: Continuation<Any?>? = null
            val completion = Completion(context)
            val returned = invokeWithSimpleCoroutine(plain { _, c -> saved = c; COROUTINE_SUSPENDED }, null, completion)
            assertSame(COROUTINE_SUSPENDED, returned)
            saved!!.resume("done")
            assertEquals(listOf(Result.success<Any?>("done")), completion.results)
        }
    }
}
