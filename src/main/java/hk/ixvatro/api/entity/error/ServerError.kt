/*
 * Failures reaching the server: unknown, network, or carrying the server's message.
 */
package hk.ixvatro.api.entity.error

sealed class ServerError {
    class Unknown : ServerError()
    class Network : ServerError()
    class Info(val message: String) : ServerError()
}
