package recording;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for one recording of the video recorder (a renamed camera library internal): its options and the events posted to it. */
public final class RecordingRecord {
    public final Object options;
    public final List<Object> events = new ArrayList<>();
    public boolean persistent;

    public RecordingRecord(Object options) {
        this.options = options;
    }

    public void postEvent(Object event, boolean deferrable) {
        events.add(event);
    }
}
