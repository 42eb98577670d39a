/*
 * A result that holds either a value or an error, never both.
 */
package hk.ixvatro.api

sealed class Either<out V, out E> {
    class Value<out V, out E>(val value: V) : Either<V, E>()
    class Error<out V, out E>(val error: E) : Either<V, E>()
}
