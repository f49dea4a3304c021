package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for androidx.lifecycle's SavedStateHandleSupport (a renamed library internal; lifecycle
 * 2.2.0 on the class path predates it): e(owner) returns the owner's view model that keeps its
 * SavedStateHandles by key, creating it on first use.
 */
public final class Q_2 {
    static final String VIEWMODEL_KEY = "androidx.lifecycle.internal.SavedStateHandlesVM";

    private Q_2() {
    }

    public static SavedStateHandlesVM e(ViewModelStoreOwner owner) {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SavedStateHandlesVM();
            }
        };
        return new ViewModelProvider(owner, factory).get(VIEWMODEL_KEY, SavedStateHandlesVM.class);
    }

    /** The SavedStateHandles of one owner, by key. */
    public static final class SavedStateHandlesVM extends ViewModel {
        public final Map<String, SavedStateHandle> handles = new LinkedHashMap<>();
    }
}
