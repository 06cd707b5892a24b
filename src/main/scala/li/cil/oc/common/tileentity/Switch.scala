/*
 * A tile entity whose only state comes from SwitchLike: lastMessage.
 */
package li.cil.oc.common.tileentity

class Switch extends traits.SwitchLike
