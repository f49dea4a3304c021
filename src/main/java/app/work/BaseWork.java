package app.work;

import runtime.LazyValue;

import task.spec.TaskSpec;

/**
 * Base for task specs that read their settings from the notification storage.
 */

public abstract class BaseWork extends TaskSpec {
    /**
     * Resolved on first access, so building a work object never touches the component.
     */
    public final LazyValue lazyStorage = new LazyValue(StorageComponentProvider.STORAGE_PROVIDER);
}
