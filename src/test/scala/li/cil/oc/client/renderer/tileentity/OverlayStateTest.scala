/*
 * Checks OverlayState's packed states for computers, microcontrollers, RAIDs and chargers,
 * including when NoMesh comes back and what the decoders read from a packed state.
 */
package li.cil.oc.client.renderer.tileentity

import org.junit.Assert._
import org.junit.Test

class OverlayStateTest {
  import OverlayState._

  @Test def computerStates(): Unit = {
    assertEquals(1, computer(running = true, activity = false, errorLight = true))
    assertEquals(3, computer(running = true, activity = true, errorLight = false))
    assertEquals(4, computer(running = false, activity = true, errorLight = true))
    // Stopped, with activity but no error light, a computer gets no mesh.
    assertEquals(NoMesh, computer(running = false, activity = true, errorLight = false))
    assertEquals(0, microcontroller(running = false, errorLight = false))
    assertEquals(2, microcontroller(running = false, errorLight = true))
  }

  @Test def raidStates(): Unit = {
    // All disks present and idle give NoMesh.
    assertEquals(NoMesh, raidState(Array(true, true, true), 3, 0, active = false))
    val state = raidState(Array(true, false, true), 3, 5, active = true)
    // With slot 1 empty, raidMissingSlots reads 2 and the active slot reads 2.
    assertEquals((2, 2), (raidMissingSlots(state), raidActiveSlot(state)))
    assertTrue(raidActivityVisible(state))
    assertFalse(raidActivityVisible(raidState(Array(true, false, true), 3, 4, active = true)))
    assertEquals(-1, raidActiveSlot(raid(1, 5)))
  }

  @Test def chargerStates(): Unit = {
    assertEquals(NoMesh, charger(0, powered = true))
    // Even a tiny speed unpowered gets a mesh; speed 2 clamps to ChargerLevels.
    assertEquals(1, charger(0.01, powered = false))
    assertEquals(ChargerLevels, charger(2, powered = false))
    val state = charger(0.5, powered = true)
    // Speed 0.5 reads back as 8/15, not 0.5.
    assertEquals(8.0 / 15, chargerSpeed(state), 1e-9)
    assertTrue(chargerPowered(state))
  }
}
