package hk.ixvatro.promise

object PromiseSequence {

    /**
     * Starts the promises one after another, folding each value into the accumulator; the first
     * error rejects and the rest are never started.
     */
    fun <T, R, E> reduce(sequence: Sequence<Promise<T, E>>, initial: R, f: (R, T) -> R): Promise<R, E> = Promise {
        val iterator = sequence.iterator()
        var current: Promise<T, E>? = null
        // Only the promise in flight is cancelled; its result is then never delivered, so no later
        // promise starts.
        onCancel { current?.cancel() }

        fun next(accumulator: R) {
            // An empty sequence resolves with initial unchanged.
            if (!iterator.hasNext()) {
                resolve(accumulator)
                return
            }
            val promise = iterator.next()
            current = promise
            promise.start { result ->
                when (result) {
                    is Promise.Result.Success -> next(f(accumulator, result.value))
                    is Promise.Result.Error -> reject(result.error)
                }
            }
        }
        next(initial)
    }
}
