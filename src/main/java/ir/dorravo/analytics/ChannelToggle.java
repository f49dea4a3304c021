package ir.dorravo.analytics;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import models.Channel;

/**
 * Enables (flag 1) or disables (flag 0) a contact channel for the user; a change emits on the
 * holder's change signal.
 */
public final class ChannelToggle implements Function0<Unit> {
    private final Channel channel;
    private final int enabled;

    public ChannelToggle(Channel channel, int enabled) {
        this.channel = channel;
        this.enabled = enabled;
    }

    @Override
    public Unit invoke() {
        UserAttributesHolder holder = UserAttributesHolder_Provider.INSTANCE.get();
        Set<Channel> disabled = holder.user.getValue().getDisabledChannels();
        boolean changed = enabled == 1 ? disabled.remove(channel) : disabled.add(channel);
        if (changed) {
            holder.changeSignal.emit(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
