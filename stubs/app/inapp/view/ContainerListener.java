package app.inapp.view;

/** Stand-in for the SDK's in-app container listener type (a renamed library internal): what the container reports its drags to. */
public interface ContainerListener {
}
