package media;

/**
 * Stand-in for the posted runnable that hands a value to its owner on the owner's thread (a renamed
 * engine internal). Kind 18 carries viewport metrics; running it records the delivered value.
 */
public final class PostedTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;
    public Object delivered;

    public PostedTask(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        delivered = value;
    }
}
