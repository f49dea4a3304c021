/*
 * A Resettable holding an atomic int cell that starts at zero. reset sets the cell back to zero,
 * and handleEvent ignores every event it receives.
 */
package app.flush;

import app.atomic.AtomicIntCell;
import app.internal.AtomicFactory;
import app.util.Logger2;

public final class ResettableCounter implements Resettable {
    public final AtomicIntCell counter = AtomicFactory.intCell(0);

    @Override
    public void reset() {
        counter.value = 0;
        Logger2.isLoggable(3, "CXCP");
    }

    @Override
    public void handleEvent(Job event) {
    }
}
