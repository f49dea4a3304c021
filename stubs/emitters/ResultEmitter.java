package emitters;

/** Stand-in for the SDK's reactive emitter (a renamed library internal): where a source sends its values, its error or its end. */
public interface ResultEmitter {
    void onNext(Object value);

    void onError(Throwable error);

    void onComplete();
}
