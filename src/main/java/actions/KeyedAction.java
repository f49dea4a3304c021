package actions;

import app.lambdas.MultiActionLambda;

/** An action registered under a key; it runs when an event with that key arrives. */
public final class KeyedAction {
    public final String key;
    public final MultiActionLambda action;

    public KeyedAction(String key, MultiActionLambda action) {
        this.key = key;
        this.action = action;
    }
}
