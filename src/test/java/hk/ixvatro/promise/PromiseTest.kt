/*
 * Unit tests of the promise classes that run on the test thread, apart from the startOn test,
 * which uses a worker. The results helper starts a promise and collects every delivered result
 * into a list, so a test can check that a result came exactly once or not at all. value and error
 * unwrap a result and fail on the wrong kind.
 */
package hk.ixvatro.promise

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PromiseTest {

    private fun <T, E> Promise<T, E>.results(): List<Promise.Result<T, E>> =
        mutableListOf<Promise.Result<T, E>>().also { results -> start { results.add(it) } }

    private fun <T> Promise.Result<T, *>.value(): T = (this as Promise.Result.Success).value

    private fun <E> Promise.Result<*, E>.error(): E = (this as Promise.Result.Error).error

    @Test
    fun settlesOnceAndRunsCompleteHandlers() {
        var completed = 0
        val results = Promise<Int, String> {
            onComplete { completed++ }
            resolve(1)
            // These later calls are ignored because the first resolve marked the subscriber done;
            // onComplete ran only with that first settle.
            resolve(2)
            reject("late")
        }.results()

        assertEquals(1, results.size)
        assertEquals(1, results[0].value())
        assertEquals(1, completed)
    }

    @Test
    fun bindPassesSuccessAndErrorToTheNextPromise() {
        // bind hands f the whole result, so 2 becomes 6, and in recovered the error "x" turns into
        // the success "x!".
        val doubled = Promise.ofSuccess<Int, String>(2).bind { Promise.ofSuccess<Int, String>(it.value() * 3) }
        val recovered = Promise.ofError<Int, String>("x").bind { Promise.ofSuccess<String, String>(it.error() + "!") }

        assertEquals(6, doubled.results().single().value())
        assertEquals("x!", recovered.results().single().value())
    }

    @Test
    fun allKeepsTheOrderAndRejectsOnTheFirstError() {
        val subscribers = mutableListOf<Subscriber<String, String>>()
        // Each promise only stores its subscriber and never settles by itself, so the test decides
        // the order of completion.
        val pending = List(3) { Promise<String, String> { subscribers.add(it) } }
        val results = Promise.all(pending.asSequence()).results()
        // Settling c, a, then b still yields [a, b, c], because values are stored by index; only
        // the third resolve brings left from 3 down to 0 and resolves.
        subscribers[2].resolve("c")
        subscribers[0].resolve("a")
        subscribers[1].resolve("b")

        assertEquals(listOf("a", "b", "c"), results.single().value())
        // Starting is synchronous, so e1 rejects first and the later e2 is ignored by the settled
        // subscriber.
        val failed = Promise.all(sequenceOf(Promise.ofSuccess("a"), Promise.ofError("e1"), Promise.ofError("e2"))).results()
        assertEquals("e1", failed.single().error())
    }

    @Test
    fun reduceFoldsInOrderAndStopsAtTheFirstError() {
        val started = mutableListOf<Int>()
        fun step(n: Int, fails: Boolean = false) = Promise<Int, String> {
            started.add(n)
            if (fails) reject("failed $n") else resolve(n)
        }

        // The values fold into a string: "" + 1 + 2 + 3 gives "123".
        val sum = PromiseSequence.reduce(sequenceOf(step(1), step(2), step(3)), "", { acc, n -> acc + n }).results()
        assertEquals("123", sum.single().value())

        started.clear()
        // step(3) is created but never started, because reduce stops at the first error.
        val failed = PromiseSequence.reduce(sequenceOf(step(1), step(2, fails = true), step(3)), 0, Int::plus).results()
        assertEquals("failed 2", failed.single().error())
        assertEquals(listOf(1, 2), started)
    }

    @Test
    fun startOnRunsTheBodyOnTheExecutor() {
        val queued = mutableListOf<Runnable>()
        var ranOn: Thread? = null
        val results = Promise<Int, String> {
            ranOn = Thread.currentThread()
            resolve(1)
        }.startOn { queued.add(it) }.results()
        assertTrue(results.isEmpty())

        val worker = Thread { queued.single().run() }
        worker.start()
        worker.join()

        // The body ran on the worker and delivered its result there; join makes both visible to
        // the test thread.
        assertEquals(worker, ranOn)
        assertEquals(1, results.single().value())
    }

    @Test
    fun cancelRunsCancelHandlersUntilThePromiseSettles() {
        val events = mutableListOf<String>()
        var inner: Subscriber<Int, String>? = null
        // ofSuccess settles at once, so bind starts the inner promise right away, and cancel
        // reaches it through next.
        val chain = Promise.ofSuccess<Int, String>(1).bind {
            Promise<Int, String> {
                inner = it
                onCancel { events.add("cancelled") }
                onComplete { events.add("completed") }
            }
        }
        val results = chain.results()
        // Cancelling runs the inner onCancel handler and marks its subscriber done, so the later
        // resolve neither completes nor delivers.
        chain.cancel()
        inner!!.resolve(2)

        assertEquals(listOf("cancelled"), events)
        assertTrue(results.isEmpty())

        val settled = Promise<Int, String> {
            onCancel { events.add("cancelled late") }
            resolve(3)
        }
        settled.results()
        // Cancelling after settling does nothing, because the subscriber is already done.
        settled.cancel()
        assertEquals(listOf("cancelled"), events)
    }
}
