/*
 * Runs as a task against the process-wide attributes holder and writes the birthday into the
 * shared User profile.
 */
package ir.dorravo.analytics;

import ir.dorravo.analytics.messaging.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stores the user's birthday (epoch milliseconds); a change emits on the holder's change signal.
 */
public final class SetBirthdayTask implements Function0<Unit> {
    private final long birthday;

    public SetBirthdayTask(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public Unit invoke() {
        UserAttributesHolder holder = UserAttributesHolder_Provider.INSTANCE.get();
        User user = holder.user.getValue();
        Long old = user.getBirthday();
        // A null or different old value counts as a change, so setting the same birthday twice
        // emits only once.
        if (old == null || old != birthday) {
            user.setBirthday(birthday);
            holder.changeSignal.emit(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
