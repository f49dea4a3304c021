package startup;

/** Stand-in for the SDK's start-up marker type (a renamed library internal). */
public interface StartupComponent {
}
