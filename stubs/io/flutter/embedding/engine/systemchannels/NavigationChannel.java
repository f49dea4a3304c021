/*
 * Stand-in for io.flutter.embedding.engine.systemchannels.NavigationChannel of the Flutter engine (not
 * served): the route the Dart app is to open first.
 */
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
    private String initialRoute = "/";

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }
}
