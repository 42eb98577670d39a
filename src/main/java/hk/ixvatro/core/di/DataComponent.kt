package hk.ixvatro.core.di

import android.content.Context
import com.google.gson.Gson
import hk.ixvatro.core.mapping.ServerErrorMapper
import retrofit2.Retrofit
import java.util.concurrent.Executor

/**
 * The SDK's shared data graph, which every store component depends on.
 */
interface DataComponent {
    val context: Context
    val gson: Gson
    val retrofit: Retrofit

    /**
     * Runs blocking work, such as network calls, off the main thread.
     */
    val backgroundExecutor: Executor
    /**
     * Shared so every store turns server failures into the same ServerError.
     */
    val serverErrorMapper: ServerErrorMapper
}
