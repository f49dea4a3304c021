package app.inapp.view;

/**
 * Stand-in for the SDK's in-app container placement (a renamed library internal): the message's
 * resting left and top (restPosition, hiddenPosition) in the container, the insets above and below
 * it, the direction it is dragged away in (0 up, 1 down), whether it may be dragged at all, the
 * position past which a drag counts, and what the container's setParams derives: where a dismissed
 * message ends, the fling speed and the drag distance that dismiss it.
 */
public class ContainerParams {
    public int topInset;
    public int bottomInset;
    public int restPosition;
    public int hiddenPosition;
    public int direction;
    public boolean locked;
    public int dismissThreshold;
    public int dismissPosition;
    public int maxVelocity;
    public int settleOffset;
}
