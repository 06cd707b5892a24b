/*
 * A rotatable tile entity holding running and errored flags, both false.
 */
package li.cil.oc.common.tileentity

class Microcontroller extends traits.Rotatable {
  var isRunning = false
  var hasErrored = false
}
