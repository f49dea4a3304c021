package app.webview;

/**
 * Stand-in for the web view plugin's default configuration object (a renamed library internal):
 * the single INSTANCE that WebConstants shares; the callers read no member of it.
 */
public final class DefaultWebConfig {
    public static final DefaultWebConfig INSTANCE = new DefaultWebConfig();

    private DefaultWebConfig() {
    }
}
