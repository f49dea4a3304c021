package actions;

import android.content.Context;

import messaging.InstanceMessage;

/**
 * Stand-in for the SDK's action context factory (a renamed library internal): the context that a
 * tapped in-app or notification action runs with, for the message that carried it.
 */
public final class ReportContext {
    private final Context context;

    public ReportContext(Context context) {
        this.context = context;
    }

    public InstanceMessage create(String messageId) {
        return new InstanceMessage(context, messageId, messageId);
    }
}
