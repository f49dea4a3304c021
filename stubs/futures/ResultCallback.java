package futures;

/** Stand-in for a future's completion callback (Guava FutureCallback) under the renamed name the glue uses. */
public interface ResultCallback {
    void onEvent(Object value);

    void onError(Throwable error);
}
