// Stand-in for Iris's public API (library), written for this mod's calls only.
package net.irisshaders.iris.api.v0;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    private volatile boolean shaderPackInUse;

    private IrisApi() {
    }

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    /** False unless the host switched a shader pack on. */
    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }

    /** The host's switch. */
    public void setShaderPackInUse(boolean inUse) {
        shaderPackInUse = inUse;
    }
}
