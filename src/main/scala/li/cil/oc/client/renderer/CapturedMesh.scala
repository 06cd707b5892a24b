package li.cil.oc.client.renderer

import java.util

import com.gtnewhorizon.gtnhlib.client.renderer.DirectTessellator
import com.gtnewhorizon.gtnhlib.client.renderer.TessellatorManager
import com.gtnewhorizon.gtnhlib.client.renderer.vao.IVertexArrayObject
import com.gtnewhorizon.gtnhlib.client.renderer.vao.IndexBuffer
import com.gtnewhorizon.gtnhlib.client.renderer.vao.VAOManager
import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.Tessellator
import net.minecraft.util.ResourceLocation
import org.lwjgl.opengl.GL11

object CapturedMesh {

  def build(format: VertexFormat, texture: ResourceLocation)(emit: Tessellator => Unit): CapturedMesh = {
    val mesh = new CapturedMesh
    try {
      // The closure emits through the Tessellator returned here, building one bucket into the mesh.
      emit(mesh.bucket(format, texture))
    } finally mesh.closeBucket()
    mesh
  }

  private final class Slot(val format: VertexFormat) {
    val ebo = new IndexBuffer
    val vao: IVertexArrayObject =
      VAOManager.createMutableVAO(format, GL11.GL_TRIANGLES, ebo)
    var texture: ResourceLocation = _
  }
}

final class CapturedMesh {

  import CapturedMesh.Slot

  private val slots = new util.ArrayList[Slot]
  private var used = 0
  private var capturing: DirectTessellator = _
  private var capturingFormat: VertexFormat = _
  private var capturingTexture: ResourceLocation = _

  // Open a bucket: the returned Tessellator is capturing; fill it, then the
  // bucket is sealed and uploaded on the next bucket/closeBucket.
  def bucket(format: VertexFormat, texture: ResourceLocation): Tessellator = {
    // Seals and uploads any bucket still open before starting a new one.
    closeBucket()
    val t = TessellatorManager.startCapturingDirect(format)
    t.func_78382_b()
    capturing = t
    capturingFormat = format
    capturingTexture = texture
    t
  }

  def closeBucket(): Unit = {
    if (capturing != null) {
      val t = capturing
      // Cleared first so a throw during upload leaves no open bucket; capturing stops either way.
      capturing = null
      try {
        // Finishes the batch the bucket started; an empty bucket takes no slot and so is never drawn.
        t.func_78381_a()
        if (!t.isEmpty) {
          val slot = nextSlot(capturingFormat)
          t.allocateToVBO(slot.vao, slot.ebo)
          slot.texture = capturingTexture
        }
      } finally TessellatorManager.stopCapturingDirect()
      capturingFormat = null
      capturingTexture = null
    }
  }

  def reset(): Unit = {
    closeBucket()
    // Slots and their VAOs are kept for reuse; only delete frees them.
    used = 0
  }

  def delete(): Unit = {
    closeBucket()
    var i = 0
    while (i < slots.size()) {
      slots.get(i).vao.delete()
      i += 1
    }
    slots.clear()
    used = 0
  }

  def draw(): Unit = {
    val textureManager = Minecraft.func_71410_x.func_110434_K
    var i = 0
    while (i < used) {
      val slot = slots.get(i)
      // A null texture draws the slot untextured.
      if (slot.texture == null) GL11.glDisable(GL11.GL_TEXTURE_2D)
      else {
        GL11.glEnable(GL11.GL_TEXTURE_2D)
        textureManager.func_110577_a(slot.texture)
      }
      slot.vao.render()
      i += 1
    }
  }

  /**
   * Renders the same slots as draw but leaves texture state untouched.
   */
  def drawGeometry(): Unit = {
    var i = 0
    while (i < used) {
      slots.get(i).vao.render()
      i += 1
    }
  }

  // Reuses an unused slot of the same format if there is one, else adds a new one, and moves it into the used range.
  private def nextSlot(format: VertexFormat): Slot = {
    var i = used
    // Formats are compared by reference; slots from index used onward are free for reuse.
    while (i < slots.size && (slots.get(i).format ne format)) i += 1
    if (i == slots.size()) {
      slots.add(new Slot(format))
    }
    val slot = slots.get(i)
    // Swap the found slot to index used so slots below used are always the filled ones.
    slots.set(i, slots.get(used))
    slots.set(used, slot)
    used += 1
    slot
  }
}
