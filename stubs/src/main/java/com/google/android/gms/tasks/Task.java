// Stand-in for Play services tasks: the result of an operation, here always already finished.
package com.google.android.gms.tasks;

/**
 * Tasks here are always complete, and addOnSuccessListener calls the listener at once on the
 * caller's thread, where Play services posts it to the main thread.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /**
     * A finished task: a result, or the exception it failed with.
     */
    public static <T> Task<T> finished(final T result, final Exception exception) {
        return new Task<T>() {
            @Override
            public boolean isSuccessful() {
                return exception == null;
            }

            @Override
            public T getResult() {
                if (exception != null) {
                    throw new IllegalStateException(exception);
                }
                return result;
            }

            @Override
            public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
                if (exceptionType.isInstance(exception)) {
                    throw exceptionType.cast(exception);
                }
                return getResult();
            }

            @Override
            public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
                if (exception == null) {
                    listener.onSuccess(result);
                }
                return this;
            }
        };
    }
}
