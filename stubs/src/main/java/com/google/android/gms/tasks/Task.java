// Stand-in for Play services' Task: the result of an asynchronous operation.
package com.google.android.gms.tasks;

public abstract class Task<T> {
    /** Calls the listener on the main thread once the task has succeeded. */
    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);

    public abstract boolean isSuccessful();

    public abstract T getResult();

    /** The result, or the task's failure if it is of the given type. */
    public abstract <X extends Throwable> T getResult(Class<X> type) throws X;
}
