/*
 * A rotatable tile entity owning an 80 by 25 text buffer.
 */
package li.cil.oc.common.tileentity

import li.cil.oc.common.component

class Screen extends traits.Rotatable {
  val buffer = new component.TextBuffer(80, 25)
}
