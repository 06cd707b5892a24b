// Stand-in for FML's initialization event (host program), written for this mod's calls only.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
    public FMLInitializationEvent() {
    }
}
