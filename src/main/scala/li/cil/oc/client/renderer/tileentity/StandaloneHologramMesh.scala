/*
 * Keeps one captured mesh per hologram tile entity in a cache that drops an entry five seconds
 * after its last access, and the removal listener deletes the evicted mesh's GL resources. Guava
 * runs expiry only during cache activity, so the client tick handler calls cleanUp each tick to
 * free meshes of holograms no longer drawn; init must run for that handler to be registered. draw
 * refills the mesh only when the hologram is flagged needsRendering, then saves the shader program
 * and GL state, applies the hologram transform and draws in two passes.
 */
package li.cil.oc.client.renderer.tileentity

import java.util.concurrent.TimeUnit

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import com.google.common.cache.{CacheBuilder, RemovalListener, RemovalNotification}
import cpw.mods.fml.common.FMLCommonHandler
import cpw.mods.fml.common.eventhandler.SubscribeEvent
import cpw.mods.fml.common.gameevent.TickEvent.ClientTickEvent
import li.cil.oc.client.Textures
import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.client.renderer.shading.FixedFunction
import li.cil.oc.client.renderer.shading.MeshDraw
import li.cil.oc.client.renderer.shading.Programs
import li.cil.oc.common.tileentity
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL20

object StandaloneHologramMesh extends HologramMesh with RemovalListener[tileentity.Hologram, CapturedMesh] {
  final private val cache =
    CacheBuilder.newBuilder.expireAfterAccess(5, TimeUnit.SECONDS)
      .removalListener(this).build[tileentity.Hologram, CapturedMesh]

  override def init(): Unit =
    FMLCommonHandler.instance.bus.register(this)

  override def draw(hologram: tileentity.Hologram, alpha: Float, x: Double, y: Double, z: Double, partialTicks: Float): Unit = {
    var mesh = cache.getIfPresent(hologram)
    // A new mesh starts empty, so the flag is forced on to fill it in this same call.
    if (mesh == null) {
      mesh = new CapturedMesh()
      cache.put(hologram, mesh)
      hologram.needsRendering = true
    }

    if (hologram.needsRendering) {
      hologram.needsRendering = false
      mesh.reset()
      val count = HologramRenderer.collectFaces(hologram)
      // closeBucket sits in finally so the bucket is closed even when emitFaces throws.
      try
        HologramRenderer.emitFaces(mesh.bucket(DefaultVertexFormat.POSITION_TEXTURE_COLOR_NORMAL, Textures.blockHologram), hologram, count)
      finally
        mesh.closeBucket()
    }

    // Read before drawing and rebound at the end, because useLit may bind a different program.
    val program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)
    GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT)
    GL11.glPushMatrix()
    val inside = HologramRenderer.applyTransform(hologram, x, y, z, partialTicks)
    GL11.glEnable(GL11.GL_BLEND)
    // Additive blending: each face brightens what lies behind it.
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE)
    // When applyTransform reports the viewer inside the hologram volume, culling is turned off so
    // the faces around the viewer still show.
    if (inside)
      GL11.glDisable(GL11.GL_CULL_FACE)
    else
      GL11.glEnable(GL11.GL_CULL_FACE)

    // If fixedFunction is true, useLit is never called. On this path a nested push lets NORMALIZE
    // and the constant alpha blend be undone before the outer state is restored.
    if (Programs.fixedFunction(inWorld = true) || !MeshDraw.useLit(alpha, vertexColor = true)) {
      GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT)
      GL11.glEnable(GL11.GL_NORMALIZE)
      FixedFunction.constantAlphaBlend(alpha)
      drawPasses(mesh)
      GL11.glPopAttrib()
    }
    else drawPasses(mesh)
    GL11.glPopMatrix()
    GL11.glPopAttrib()
    GL20.glUseProgram(program)
  }

  // Depth-only pass first, then color only where depth matches.
  private def drawPasses(mesh: CapturedMesh): Unit = {
    // The depth function set below is not reset here; the attribute push made by draw restores it.
    GL11.glColorMask(false, false, false, false)
    GL11.glDepthMask(true)
    mesh.draw()
    GL11.glColorMask(true, true, true, true)
    GL11.glDepthFunc(GL11.GL_EQUAL)
    mesh.draw()
  }

  /**
   * Called once for each evicted or replaced entry.
   */
  def onRemoval(e: RemovalNotification[tileentity.Hologram, CapturedMesh]): Unit =
    e.getValue.delete()

  @SubscribeEvent
  def onTick(e: ClientTickEvent): Unit =
    cache.cleanUp()
}
