package hk.ixvatro.core.threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Posts each command to the main looper.
 */
object MainThreadExecutor : Executor {
    override fun execute(command: Runnable) {
        // Commands run later, in posting order, even when called from the main thread.
        Handler(Looper.getMainLooper()).post(command)
    }
}
