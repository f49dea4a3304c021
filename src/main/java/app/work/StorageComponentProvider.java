/*
 * Supplies MetrixStorage on demand as a no-argument function. It looks up the registered
 * NotificationComponent and, only if one exists, takes the storage from MetrixStorage_Provider.
 * STORAGE_PROVIDER and COMPONENT_PROVIDER differ only in kind, and both kinds run the same steps,
 * so either one yields a storage or throws NotificationException. BaseWork feeds STORAGE_PROVIDER
 * into its lazy storage value.
 */
package app.work;

import components.NotificationComponent;

import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.di.MetrixStorage_Provider;
import ir.dorravo.notification.internal.NotificationException;

import kotlin.jvm.internal.Lambda;

/**
 * Resolves the notification module's MetrixStorage and fails when the component is not available.
 */

public final class StorageComponentProvider extends Lambda implements functions.NoArgFunction {
    /**
     * Both are created once in the static block, with arity 0 and kinds 0 and 1.
     */
    public static final StorageComponentProvider
        STORAGE_PROVIDER,
        COMPONENT_PROVIDER;
    public final int kind;

    static {
        StorageComponentProvider storage = new StorageComponentProvider(0, 0);
        STORAGE_PROVIDER = storage;
        StorageComponentProvider component = new StorageComponentProvider(0, 1);
        COMPONENT_PROVIDER = component;
    }

    @Override
    public final Object invoke() {
        MetrixStorage metrixStorage;
        switch (kind) {
            case 0:
                NotificationComponent component = (NotificationComponent) MetrixGlobals.getComponent(NotificationComponent.class);
                // A missing component leaves metrixStorage null, so a missing component and a null
                // storage from the provider end in the same exception below.
                if (component == null) {
                    metrixStorage = null;
                } else {
                    MetrixStorage_Provider metrixStorage_Provider = MetrixStorage_Provider.INSTANCE;
                    metrixStorage = metrixStorage_Provider.get();
                }
                if (metrixStorage == null) {
                    // sneakyThrow never returns, and the outer throw only tells the compiler this
                    // branch ends; the NotificationException itself escapes invoke without a
                    // throws clause.
                    throw sneakyThrow(new NotificationException("Component not found"));
                }
                return metrixStorage;
            default:
                NotificationComponent component2 = (NotificationComponent) MetrixGlobals.getComponent(NotificationComponent.class);
                if (component2 == null) {
                    metrixStorage = null;
                } else {
                    MetrixStorage_Provider metrixStorage_Provider2 = MetrixStorage_Provider.INSTANCE;
                    metrixStorage = metrixStorage_Provider2.get();
                }
                if (metrixStorage == null) {
                    throw sneakyThrow(new NotificationException("Component not found"));
                }
                return metrixStorage;
        }
    }

    // Throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public StorageComponentProvider(int i, int i2) {
        super(i);
        this.kind = i2;
    }
}
