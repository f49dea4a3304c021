package handlers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.Map;

import messages.CallChannel;
import messages.CallHandler;
import platform.ChannelResult;

/**
 * Stand-in for the engine's process-text channel handler (a renamed engine internal):
 * "ProcessText.queryTextActions" answers the activities that take ACTION_PROCESS_TEXT, by class name
 * and label, when the owner is a PackageManager; other methods are not implemented.
 */
public final class ProcessTextHandler implements CallHandler {
    public final Object owner;
    public final int kind;

    public ProcessTextHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(CallChannel.Call call, ChannelResult result) {
        if ("ProcessText.queryTextActions".equals(call.method) && owner instanceof PackageManager) {
            PackageManager pm = (PackageManager) owner;
            Map<String, String> actions = new HashMap<>();
            Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                actions.put(info.activityInfo.name, String.valueOf(info.loadLabel(pm)));
            }
            result.success(actions);
        } else {
            result.notImplemented();
        }
    }
}
