// Stand-in for Forge's main class (host program), written for this mod's calls only.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    /** Forge's event bus. */
    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
