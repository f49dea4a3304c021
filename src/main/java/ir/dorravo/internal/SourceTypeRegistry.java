/*
 * Keeps two StateStores, seeded with the constant names of AutomationUserIdState and SourceType in
 * declaration order. recordSourceType adds a name to the source-type store, and scheduleTask
 * subscribes a thunk to that same store.
 */
package ir.dorravo.internal;

import ir.dorravo.AutomationUserIdState;
import ir.dorravo.SourceType;

import java.util.ArrayList;

import common.ListenerList;
import functions.Thunk;
import kotlin.jvm.internal.Intrinsics;
import state.StateStore;

public final class SourceTypeRegistry {
    public final ListenerList preInit = new ListenerList();
    public final ListenerList postInit = new ListenerList();
    public final ListenerList listenerC = new ListenerList();
    public final StateStore automationStates;
    public final StateStore sourceTypes;

    public SourceTypeRegistry() {
        AutomationUserIdState[] values = AutomationUserIdState.values();
        ArrayList arrayList = new ArrayList(values.length);
        int length = values.length;
        int i = 0;
        while (i < length) {
            arrayList.add(values[i].name());
            i++;
        }
        this.automationStates = new StateStore(arrayList);
        SourceType[] values2 = SourceType.values();
        ArrayList arrayList2 = new ArrayList(values2.length);
        int length2 = values2.length;
        for (int i2 = 0; i2 < length2; i2++) {
            arrayList2.add(values2[i2].name());
        }
        this.sourceTypes = new StateStore(arrayList2);
    }

    public static void scheduleTask(SourceTypeRegistry sourceTypeRegistry, Thunk lambda) {
        // Dereferences the registry first, so a null registry throws NullPointerException before
        // anything is subscribed.
        sourceTypeRegistry.getClass();
        // The first subscribe argument is null, and the thunk is registered on sourceTypes, not
        // automationStates.
        sourceTypeRegistry.sourceTypes.subscribe(null, lambda);
    }

    public final void recordSourceType(SourceType sourceType) {
        Intrinsics.checkNotNullParameter(sourceType, "sourceType");
        // The enum's name() is what gets stored, so renaming a constant changes what is recorded.
        this.sourceTypes.add(sourceType.name());
    }
}
