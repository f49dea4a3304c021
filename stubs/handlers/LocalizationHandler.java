package handlers;

import messages.CallChannel;
import messages.CallHandler;
import platform.ChannelResult;

/**
 * Stand-in for the engine's localization channel handler (a renamed engine internal):
 * "Localization.getStringResource" is answered for the current locale when the owner can resolve
 * the key; other methods are not implemented.
 */
public final class LocalizationHandler implements CallHandler {
    public final Object owner;
    public final int kind;

    public LocalizationHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(CallChannel.Call call, ChannelResult result) {
        if ("Localization.getStringResource".equals(call.method) && owner instanceof android.content.Context) {
            android.content.Context context = (android.content.Context) owner;
            String key = String.valueOf(call.arguments);
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            result.success(id == 0 ? null : context.getString(id));
        } else {
            result.notImplemented();
        }
    }
}
