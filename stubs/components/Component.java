package components;

/**
 * Stand-in for the SDK's component marker type (a renamed library internal): what MetrixGlobals
 * registers and looks up.
 */
public interface Component {
}
