// Stand-in for FML's client registry (host program), written for this mod's calls only.
package cpw.mods.fml.client.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;

public class ClientRegistry {
    private static final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer> RENDERERS = new HashMap<>();

    private ClientRegistry() {
    }

    public static void bindTileEntitySpecialRenderer(Class<? extends TileEntity> tileClass, TileEntitySpecialRenderer renderer) {
        RENDERERS.put(tileClass, renderer);
    }

    /** The renderer bound to exactly this class, or null. */
    public static TileEntitySpecialRenderer getRenderer(Class<? extends TileEntity> tileClass) {
        return RENDERERS.get(tileClass);
    }
}
