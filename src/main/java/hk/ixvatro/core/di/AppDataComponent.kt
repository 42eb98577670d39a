package hk.ixvatro.core.di

import android.content.Context
import com.google.gson.Gson
import hk.ixvatro.core.mapping.ServerErrorMapper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The data graph that an app creates, from its Context and the base URL of the SDK's server.
 */
class AppDataComponent(override val context: Context, baseUrl: String) : DataComponent {
    override val gson = Gson()
    /**
     * Retrofit throws unless the path of the base URL ends in a slash.
     */
    override val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
    /**
     * A cached pool starts threads as needed and reuses idle ones, so blocking calls never queue
     * behind one another.
     */
    override val backgroundExecutor: Executor = Executors.newCachedThreadPool()
    override val serverErrorMapper = ServerErrorMapper(gson)
}
