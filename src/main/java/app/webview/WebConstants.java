/*
 * Exposes the DefaultWebConfig singleton as a constant shared by implementing types.
 */
package app.webview;

public interface WebConstants {
    DefaultWebConfig defaults = DefaultWebConfig.INSTANCE;
}
