/*
 * Test helpers: await blocks on a promise while running work queued on the main looper, and value
 * and error unwrap a result, failing on the wrong kind.
 */
package hk.ixvatro.googleplay

import android.os.Looper
import hk.ixvatro.promise.Promise
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/**
 * Starts the promise and runs the paused main looper until its result arrives.
 */
fun <T, E> Promise<T, E>.await(): Promise.Result<T, E> {
    val result = AtomicReference<Promise.Result<T, E>>()
    start { result.set(it) }
    val deadline = System.currentTimeMillis() + 10_000
    // The ten-second cap fails a lost result instead of hanging; the 5 ms sleep gives background
    // threads time to post.
    while (result.get() == null) {
        check(System.currentTimeMillis() < deadline) { "no result within 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return result.get()
}

fun <T> Promise.Result<T, *>.value(): T = (this as Promise.Result.Success).value

fun <E> Promise.Result<*, E>.error(): E = (this as Promise.Result.Error).error
