package ads.loader;

import java.util.ArrayList;
import java.util.List;

/** Ad configuration: the ad network types to try, in order. */
public class AdsConfig {
    private static AdsConfig instance;
    /**
     * The order of this list is the fallback order.
     */
    public List<String> adTypes = new ArrayList<>();

    /**
     * Created lazily; synchronized so two threads cannot create two instances.
     */
    public static synchronized AdsConfig getInstance() {
        if (instance == null) {
            instance = new AdsConfig();
        }
        return instance;
    }

    public boolean hasAdTypes() {
        return !adTypes.isEmpty();
    }
}
