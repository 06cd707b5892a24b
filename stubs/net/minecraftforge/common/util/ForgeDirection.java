// Stand-in for Forge's direction enum (host program), written for this mod's calls only.
package net.minecraftforge.common.util;

public enum ForgeDirection {
    DOWN, UP, NORTH, SOUTH, WEST, EAST, UNKNOWN;

    /** The six directions, without UNKNOWN. */
    public static final ForgeDirection[] VALID_DIRECTIONS = {DOWN, UP, NORTH, SOUTH, WEST, EAST};

    /** 1 << ordinal, 0 for UNKNOWN. */
    public final int flag = ordinal() < 6 ? 1 << ordinal() : 0;
}
