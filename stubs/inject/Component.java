package inject;

/** Stand-in for an injected component (a renamed library internal); only passed along. */
public interface Component {
}
