/*
 * An immutable outcome holder that is built only through success and error, so data is set only on
 * success and errorMessage only on error.
 */
package sdk.retail.client.core.domain.common;

/**
 * The outcome of a data call: a success flag with either the data or the error text.
 */
public class Result<T> {

    private final T data;
    private final String errorMessage;
    private final boolean successful;

    private Result(T data, String errorMessage, boolean successful) {
        this.data = data;
        this.errorMessage = errorMessage;
        this.successful = successful;
    }

    public static <T> Result<T> success(T data) {
        // A success may hold null data, as the Completable helpers produce, so null data alone
        // does not mean failure.
        return new Result<>(data, null, true);
    }

    public static <T> Result<T> error(String errorMessage) {
        // The message may itself be null when the throwable had none.
        return new Result<>(null, errorMessage, false);
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Returns null on error; check isSuccessful, since a success can also carry null.
     */
    public T getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
