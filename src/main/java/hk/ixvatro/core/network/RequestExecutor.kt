package hk.ixvatro.core.network

import hk.ixvatro.api.Either
import retrofit2.Call
import retrofit2.HttpException

object RequestExecutor {

    /**
     * Runs the call on the calling thread and blocks until it ends. The body of a successful
     * response is the value; a response with an error status or no body is an HttpException, and a
     * failure to get or read a response is its own exception.
     */
    fun <T> execute(call: Call<T>): Either<T, Throwable> = try {
        val response = call.execute()
        val body = response.body()
        // A successful status with a null body, as with a 204, still counts as an error.
        if (response.isSuccessful && body != null) Either.Value(body) else Either.Error(HttpException(response))
    } catch (e: Exception) {
        Either.Error(e)
    }
}
