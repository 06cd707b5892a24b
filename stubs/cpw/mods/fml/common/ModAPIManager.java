// Stand-in for FML's API registry (host program), written for this mod's calls only.
package cpw.mods.fml.common;

import java.util.ArrayList;
import java.util.List;

public class ModAPIManager {
    public static final ModAPIManager INSTANCE = new ModAPIManager();

    private final List<APIContainer> apis = new ArrayList<>();

    private ModAPIManager() {
    }

    /** The registered APIs; the host adds to this list. */
    public List<APIContainer> getAPIList() {
        return apis;
    }

    public static class APIContainer {
        private final String modId;
        private final String version;

        public APIContainer(String modId, String version) {
            this.modId = modId;
            this.version = version;
        }

        public String getModId() {
            return modId;
        }

        public String getVersion() {
            return version;
        }
    }
}
