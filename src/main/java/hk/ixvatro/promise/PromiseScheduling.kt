package hk.ixvatro.promise

import java.util.concurrent.Executor

object PromiseScheduling {

    /**
     * Starts the promise's body on the executor; a promise cancelled before the executor runs it
     * never starts.
     */
    fun <T, E> startOn(promise: Promise<T, E>, executor: Executor): Promise<T, E> = Promise { subscriber ->
        onCancel { promise.cancel() }
        executor.execute {
            // Checked on the executor thread, so a cancel between posting and running skips the
            // body.
            if (!subscriber.isDone) {
                promise.start(subscriber::settle)
            }
        }
    }
}

fun <T, E> Promise<T, E>.startOn(executor: Executor): Promise<T, E> = PromiseScheduling.startOn(this, executor)
