package components;

import java.util.List;

/**
 * Stand-in for the SDK's component descriptor (a renamed library internal): a component's name,
 * the names it depends on, and its initializer class.
 */
public final class ComponentInfo {
    public final String name;
    public final List<String> dependencies;
    public final String initializerClassName;

    public ComponentInfo(String name, List<String> dependencies, String initializerClassName) {
        this.name = name;
        this.dependencies = dependencies;
        this.initializerClassName = initializerClassName;
    }
}
