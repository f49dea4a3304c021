package measurement;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the measurement library's host (a renamed library internal): its flag settings and the app's identity. */
public class MeasurementHost {
    public final Config config = new Config();
    private final Identity identity;

    public MeasurementHost(String appId) {
        this.identity = new Identity(appId);
    }

    public Identity identity() {
        return identity;
    }

    /** The enabled flags. */
    public static final class Config {
        public final Set<Flags> enabled = EnumSet.noneOf(Flags.class);

        public boolean isEnabled(String appId, Flags flag) {
            return enabled.contains(flag);
        }
    }

    /** The app the measurements belong to. */
    public static final class Identity {
        private final String appId;

        Identity(String appId) {
            this.appId = appId;
        }

        public String appId() {
            return appId;
        }
    }
}
