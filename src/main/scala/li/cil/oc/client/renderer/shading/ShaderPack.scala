package li.cil.oc.client.renderer.shading

import java.lang.reflect.Method

/**
  * A read of Iris's shader state, without Iris on the classpath.
  *
  * The state is cached once per frame rather than queried by every draw.
  */
object ShaderPack {
  // Iris's API instance, or null when Iris isn't installed.
  private val api: AnyRef =
    try {
      // Reflection avoids a compile-time dependency; any Throwable, including a missing class,
      // leaves api null.
      Class.forName("net.irisshaders.iris.api.v0.IrisApi").getMethod("getInstance").invoke(null)
    }
    catch {
      case _: Throwable => null
    }

  private val inUseMethod: Method = if (api == null) null else api.getClass.getMethod("isShaderPackInUse")

  private val NoArgs: Array[AnyRef] = Array()

  /** Force the pack state to be read anew from Iris. */
  private var stale = true

  def beginFrame(): Unit = stale = true

  /** Whether a shader pack is engaged this frame. */
  def inUse: Boolean = {
    if (stale) {
      stale = false
      // Queried once until the next beginFrame; without beginFrame the first answer sticks.
      active = inUseMethod != null && inUseMethod.invoke(api, NoArgs: _*).asInstanceOf[Boolean]
    }
    active
  }

  private var active = false
}
