package hk.ixvatro.promise

/**
 * The settling side of a started promise. Only the first resolve or reject counts; a cancelled
 * subscriber ignores both.
 */
class Subscriber<T, E> internal constructor(private val callback: (Promise.Result<T, E>) -> Unit) {

    /**
     * Read and written only under the lock on this.
     */
    private var done = false
    private val cancelHandlers = mutableListOf<() -> Unit>()
    private val completeHandlers = mutableListOf<() -> Unit>()

    fun resolve(value: T) = settle(Promise.Result.Success(value))

    fun reject(error: E) = settle(Promise.Result.Error(error))

    /**
     * Runs when the promise is cancelled before it settles.
     */
    fun onCancel(handler: () -> Unit) {
        // A handler added after the subscriber is done never runs.
        synchronized(this) { cancelHandlers.add(handler) }
    }

    /**
     * Runs when the promise settles, before its result is handed on.
     */
    fun onComplete(handler: () -> Unit) {
        synchronized(this) { completeHandlers.add(handler) }
    }

    internal fun settle(result: Promise.Result<T, E>) {
        // finish sets done once under the lock, so only one of settle and cancel ever runs its
        // handlers.
        if (finish()) {
            // Handlers run outside the lock on a copy, before the callback gets the result.
            completeHandlers.toList().forEach { it() }
            callback(result)
        }
    }

    internal fun cancel() {
        if (finish()) {
            cancelHandlers.toList().forEach { it() }
        }
    }

    internal val isDone: Boolean
        get() = synchronized(this) { done }

    private fun finish(): Boolean = synchronized(this) {
        if (done) false else true.also { done = true }
    }
}
