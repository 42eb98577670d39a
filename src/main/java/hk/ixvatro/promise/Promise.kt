package hk.ixvatro.promise

/**
 * A cold, cancellable computation that settles once with a value or an error. The body runs each
 * time the promise is started, and only then.
 */
class Promise<out T, out E>(private val body: Subscriber<@UnsafeVariance T, @UnsafeVariance E>.(Subscriber<@UnsafeVariance T, @UnsafeVariance E>) -> Unit) {

    sealed class Result<out T, out E> {
        class Success<out T, out E>(val value: T) : Result<T, E>()
        class Error<out T, out E>(val error: E) : Result<T, E>()
    }

    /**
     * Volatile so a cancel from another thread sees the subscriber of the latest start.
     */
    @Volatile
    private var running: Subscriber<*, *>? = null

    /**
     * Runs the body; the callback receives the result once, unless the promise is cancelled first.
     */
    fun start(callback: (Result<T, E>) -> Unit) {
        val subscriber = Subscriber(callback)
        // Starting again replaces the running subscriber, so cancel then reaches only the latest
        // start.
        running = subscriber
        // The body runs on the caller's thread; one that settles at once calls back before start
        // returns.
        subscriber.body(subscriber)
    }

    /**
     * Runs the onCancel handlers of the started body if it has not settled yet; its result is then
     * never delivered.
     */
    fun cancel() {
        // Does nothing on a promise that was never started.
        running?.cancel()
    }

    /**
     * Chains the next promise: f receives this promise's result, and the returned promise settles as
     * the one that f gives.
     */
    fun <R, E2> bind(f: (Result<T, E>) -> Promise<R, E2>): Promise<R, E2> {
        val source = this
        return Promise { subscriber ->
            var next: Promise<R, E2>? = null
            // Registered before the source starts, so a cancel at any point reaches it; next stays
            // null until the source settles, and a cancelled source never calls f.
            onCancel {
                source.cancel()
                next?.cancel()
            }
            // f runs on whichever thread the source settles on, and also receives errors, so it
            // can recover.
            source.start { result ->
                f(result).also { next = it }.start(subscriber::settle)
            }
        }
    }

    companion object {
        fun <T, E> ofSuccess(value: T): Promise<T, E> = Promise { resolve(value) }

        fun <T, E> ofError(error: E): Promise<T, E> = Promise { reject(error) }

        /**
         * Starts every promise at once; resolves with their values in the given order, or rejects
         * with the first error.
         */
        fun <T, E> all(promises: Sequence<Promise<T, E>>): Promise<List<T>, E> = Promise { subscriber ->
            val list = promises.toList()
            // One slot per promise, filled by index, so the output order matches the input
            // whatever the settling order.
            val values = MutableList<Any?>(list.size) { null }
            var left = list.size
            // Promises that have already settled ignore this cancel.
            onCancel { list.forEach { it.cancel() } }
            // Empty input resolves at once with an empty list; nothing is then started.
            if (list.isEmpty()) {
                resolve(emptyList())
            }
            list.forEachIndexed { index, promise ->
                promise.start { result ->
                    when (result) {
                        is Result.Error -> reject(result.error)
                        is Result.Success -> {
                            // Example with three promises settling 2, 0, 1: left goes 3, 2, 1, 0,
                            // and the third success resolves with all three values.
                            val done = synchronized(values) {
                                values[index] = result.value
                                --left == 0
                            }
                            // The cast holds because left reaches zero only once every slot holds
                            // a value. After the first error, the other promises keep running and
                            // their results are ignored.
                            @Suppress("UNCHECKED_CAST")
                            if (done) subscriber.resolve(values as List<T>)
                        }
                    }
                }
            }
        }
    }
}
