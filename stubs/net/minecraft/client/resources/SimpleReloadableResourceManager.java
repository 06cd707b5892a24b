// Stand-in for Minecraft's resource manager (host program), written for this mod's calls only.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;

/** Serves assets/<domain>/<path> from the classpath. */
public class SimpleReloadableResourceManager implements IReloadableResourceManager {
    private final List<IResourceManagerReloadListener> listeners = new ArrayList<>();

    @Override
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        String name = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        URL url = SimpleReloadableResourceManager.class.getClassLoader().getResource(name);
        if (url == null) throw new FileNotFoundException(location.toString());
        final InputStream stream = url.openStream();
        return new IResource() {
            @Override
            public InputStream func_110527_b() {
                return stream;
            }
        };
    }

    @Override
    public void func_110542_a(IResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    /** Tells every listener, in registration order, that the resources were reloaded. */
    public void notifyReload() {
        for (IResourceManagerReloadListener listener : listeners) {
            listener.func_110549_a(this);
        }
    }
}
