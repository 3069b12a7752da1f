/*
 * Holds a success value or a failure error; variance lets both fit any result type.
 */
package sdk.retail.links.model

/**
 * Either a value or an error.
 */
sealed class DeepLinkResult<out T, out E> {
    class Success<T>(val value: T) : DeepLinkResult<T, Nothing>()
    class Failure<E>(val error: E) : DeepLinkResult<Nothing, E>()
}
