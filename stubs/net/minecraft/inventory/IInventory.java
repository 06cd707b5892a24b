// Stand-in for Minecraft's inventory interface (host program), written for this mod's calls only.
package net.minecraft.inventory;

public interface IInventory {
    /** The number of slots. */
    int func_70302_i_();
}
