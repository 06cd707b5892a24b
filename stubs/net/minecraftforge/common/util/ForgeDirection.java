// Stand-in for Forge's direction enum (host program), written for this mod's calls only.
package net.minecraftforge.common.util;

public enum ForgeDirection {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0),
    UNKNOWN(0, 0, 0);

    /** The six directions, without UNKNOWN. */
    public static final ForgeDirection[] VALID_DIRECTIONS = {DOWN, UP, NORTH, SOUTH, WEST, EAST};

    public final int offsetX;
    public final int offsetY;
    public final int offsetZ;
    /** 1 << ordinal, 0 for UNKNOWN. */
    public final int flag;

    ForgeDirection(int offsetX, int offsetY, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.flag = offsetX == 0 && offsetY == 0 && offsetZ == 0 ? 0 : 1 << ordinal();
    }
}
