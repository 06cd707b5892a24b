// The host's part, for the example and the tests: a window, the mod loaded as FML loads it, and
// frames rendered as the game renders them. It stands in for the game and is not part of the mod.
package li.cil.oc.example

import java.awt.image.BufferedImage
import java.io.File

import cpw.mods.fml.client.registry.ClientRegistry
import cpw.mods.fml.common.FMLCommonHandler
import cpw.mods.fml.common.Mod
import cpw.mods.fml.common.event.FMLInitializationEvent
import cpw.mods.fml.common.event.FMLPreInitializationEvent
import cpw.mods.fml.common.gameevent.TickEvent.ClientTickEvent
import cpw.mods.fml.common.gameevent.TickEvent.Phase
import cpw.mods.fml.common.gameevent.TickEvent.RenderTickEvent
import javax.imageio.ImageIO
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.OpenGlHelper
import net.minecraft.tileentity.TileEntity
import net.minecraft.world.World
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.core.config.Configurator
import org.lwjgl.BufferUtils
import org.lwjgl.opengl.Display
import org.lwjgl.opengl.DisplayMode
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL13

object Host {
  final val Width = 640
  final val Height = 480

  val world = new World

  /** Where the camera stands, in world coordinates; it looks down -z, tilted by pitch degrees. */
  var camera: (Double, Double, Double) = (0, 0, 0)
  var pitch = 0f

  /** Opens the window, loads the mod with a configuration file and stitches the blocks atlas. */
  def start(config: String = ""): Unit = {
    Configurator.setRootLevel(Level.INFO)
    Display.setDisplayMode(new DisplayMode(Width, Height))
    Display.create()
    val file = File.createTempFile("opencomputers", ".cfg")
    file.deleteOnExit()
    java.nio.file.Files.write(file.toPath, config.getBytes("UTF-8"))
    load(new FMLPreInitializationEvent(file))
    load(new FMLInitializationEvent)
    val mc = Minecraft.func_71410_x
    mc.func_147117_R.func_110571_b(mc.func_110442_L)
    setupLightmap()
  }

  // Calls the mod's @Mod.EventHandler methods that take this event.
  private def load(event: AnyRef): Unit = {
    val mod = Class.forName("li.cil.oc.OpenComputers$").getField("MODULE$").get(null)
    for (method <- mod.getClass.getMethods if method.isAnnotationPresent(classOf[Mod.EventHandler]) &&
      method.getParameterTypes.sameElements(Seq(event.getClass))) method.invoke(mod, event)
  }

  def place[T <: TileEntity](te: T, x: Int, y: Int, z: Int): T = {
    te.field_145850_b = world
    te.field_145851_c = x
    te.field_145848_d = y
    te.field_145849_e = z
    te
  }

  /** One frame: the render tick's start, the tiles through their bound renderers, its end, a client tick. */
  def frame(tiles: Seq[TileEntity], print: Boolean = false): Unit = {
    val bus = FMLCommonHandler.instance.bus
    bus.post(new RenderTickEvent(Phase.START, 0))
    GL11.glViewport(0, 0, Width, Height)
    GL11.glClearColor(0, 0, 0, 1)
    GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT)
    GL11.glMatrixMode(GL11.GL_PROJECTION)
    GL11.glLoadIdentity()
    val near = 0.05
    val top = near * math.tan(math.toRadians(35))
    GL11.glFrustum(-top * Width / Height, top * Width / Height, -top, top, near, 256)
    GL11.glMatrixMode(GL11.GL_MODELVIEW)
    GL11.glLoadIdentity()
    GL11.glRotatef(pitch, 1, 0, 0)
    worldState()
    for (te <- tiles) {
      val renderer = ClientRegistry.getRenderer(te.getClass)
      renderer.func_147500_a(te, te.field_145851_c - camera._1, te.field_145848_d - camera._2, te.field_145849_e - camera._3, 0)
      if (print) println(s"Drew ${te.getClass.getSimpleName} at ${te.field_145851_c}, ${te.field_145848_d}, ${te.field_145849_e}")
    }
    bus.post(new RenderTickEvent(Phase.END, 0))
    bus.post(new ClientTickEvent(Phase.START))
    bus.post(new ClientTickEvent(Phase.END))
  }

  /** The frame just drawn as RGB pixels, row 0 at the bottom. */
  def pixels(): Array[Int] = {
    val buffer = BufferUtils.createByteBuffer(Width * Height * 4)
    GL11.glReadPixels(0, 0, Width, Height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer)
    Array.tabulate(Width * Height)(i => (buffer.get(i * 4) & 0xFF) << 16 | (buffer.get(i * 4 + 1) & 0xFF) << 8 | (buffer.get(i * 4 + 2) & 0xFF))
  }

  def screenshot(file: File): Unit = {
    val rgb = pixels()
    val image = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB)
    for (y <- 0 until Height; x <- 0 until Width) image.setRGB(x, Height - 1 - y, rgb(y * Width + x))
    ImageIO.write(image, "png", file)
  }

  // The state the game leaves for tile renderers: textures, depth, culling, alpha test, and its
  // two standard lights.
  private def worldState(): Unit = {
    GL11.glEnable(GL11.GL_TEXTURE_2D)
    GL11.glEnable(GL11.GL_DEPTH_TEST)
    GL11.glDepthFunc(GL11.GL_LEQUAL)
    GL11.glEnable(GL11.GL_CULL_FACE)
    GL11.glEnable(GL11.GL_ALPHA_TEST)
    GL11.glAlphaFunc(GL11.GL_GREATER, 0.1f)
    GL11.glColor4f(1, 1, 1, 1)
    GL11.glEnable(GL11.GL_LIGHTING)
    GL11.glEnable(GL11.GL_COLOR_MATERIAL)
    GL11.glColorMaterial(GL11.GL_FRONT_AND_BACK, GL11.GL_AMBIENT_AND_DIFFUSE)
    light(GL11.GL_LIGHT0, 0.2f, 1, -0.7f)
    light(GL11.GL_LIGHT1, -0.2f, 1, 0.7f)
    GL11.glLightModel(GL11.GL_LIGHT_MODEL_AMBIENT, floats(0.4f, 0.4f, 0.4f, 1))
  }

  private def light(id: Int, x: Float, y: Float, z: Float): Unit = {
    val length = math.sqrt(x * x + y * y + z * z).toFloat
    GL11.glEnable(id)
    GL11.glLight(id, GL11.GL_POSITION, floats(x / length, y / length, z / length, 0))
    GL11.glLight(id, GL11.GL_DIFFUSE, floats(0.6f, 0.6f, 0.6f, 1))
    GL11.glLight(id, GL11.GL_AMBIENT, floats(0, 0, 0, 1))
  }

  private def floats(values: Float*) = {
    val buffer = BufferUtils.createFloatBuffer(16)
    buffer.put(values.toArray).flip()
    buffer
  }

  // A white lightmap on unit 1, addressed by brightness as the game's is.
  private def setupLightmap(): Unit = {
    OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b)
    val texture = GL11.glGenTextures()
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture)
    val white = BufferUtils.createByteBuffer(16 * 16 * 4)
    while (white.hasRemaining) white.put(0xFF.toByte)
    white.flip()
    GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, 16, 16, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, white)
    GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR)
    GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR)
    GL11.glEnable(GL11.GL_TEXTURE_2D)
    GL11.glMatrixMode(GL11.GL_TEXTURE)
    GL11.glLoadIdentity()
    GL11.glScalef(1 / 256f, 1 / 256f, 1 / 256f)
    GL11.glTranslatef(8, 8, 8)
    GL11.glMatrixMode(GL11.GL_MODELVIEW)
    OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240, 240)
    OpenGlHelper.func_77473_a(GL13.GL_TEXTURE0)
  }
}
