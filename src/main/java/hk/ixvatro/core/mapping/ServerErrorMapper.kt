package hk.ixvatro.core.mapping

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import hk.ixvatro.api.entity.error.ServerError
import retrofit2.HttpException
import java.io.IOException

class ServerErrorMapper(private val gson: Gson) {

    /**
     * A transport failure is Network; an error response whose body carries the server's error is
     * Info with its message; anything else is Unknown.
     */
    fun map(error: Throwable): ServerError = when (error) {
        is IOException -> ServerError.Network()
        is HttpException -> errorMessage(error)?.let { ServerError.Info(it) } ?: ServerError.Unknown()
        else -> ServerError.Unknown()
    }

    /**
     * A body without an error field gives null, so Unknown; a body that is not JSON throws
     * JsonParseException, also null.
     */
    private fun errorMessage(exception: HttpException): String? = try {
        exception.response()?.errorBody()?.string()?.let { gson.fromJson(it, ErrorBody::class.java)?.message }
    } catch (e: JsonParseException) {
        null
    }

    /**
     * Only the error field is read; other fields in the body are ignored.
     */
    private class ErrorBody(@SerializedName("error") val message: String?)
}
