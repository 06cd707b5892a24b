// Stand-in for FML's event base class (host program), written for this mod's calls only.
package cpw.mods.fml.common.eventhandler;

public class Event {
}
