package app.dispatch3;

/*
 * Display statistics of an in-app message: when it was last displayed,
 * how many times it was displayed, its display limit and its display delay
 * */
public final class DisplayStats {
    /**
     * -1 means the message has never been displayed.
     */
    public long lastDisplayTime = -1;
    public int displayQuantity;
    public int displayLimit;
    public long displayDelay;

    public DisplayStats() {
        this.lastDisplayTime = -1;
        // A message may be displayed once by default; quantity and delay start at zero.
        this.displayLimit = 1;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OSInAppMessageDisplayStats{lastDisplayTime=");
        sb.append(this.lastDisplayTime);
        sb.append(", displayQuantity=");
        sb.append(this.displayQuantity);
        sb.append(", displayLimit=");
        sb.append(this.displayLimit);
        sb.append(", displayDelay=");
        sb.append(this.displayDelay);
        sb.append('}');
        return sb.toString();
    }
}
