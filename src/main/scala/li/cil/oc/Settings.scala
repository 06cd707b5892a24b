package li.cil.oc

import java.io.File

import scala.io.Source

/** The mod's configuration: plain `key=value` lines, defaults where the file or a key is absent. */
class Settings(values: Map[String, String]) {
  private def boolean(key: String, default: Boolean) = values.get(key).fold(default)(_.trim.toBoolean)

  /** Linear filtering of screen text: smoothed glyph edges and filtered pack targets. */
  val textLinearFiltering: Boolean = boolean("textLinearFiltering", default = false)

  /** Route the tile renderers through Angelica's mesh batching where it is installed. */
  val angelicaBatching: Boolean = boolean("angelicaBatching", default = true)
}

object Settings {
  /** The asset folder of the shaders, font and textures: the lower-case mod name. */
  final val resourceDomain = "opencomputers"

  private var settings = new Settings(Map.empty)

  def get: Settings = settings

  def load(file: File): Unit = {
    val values =
      if (!file.isFile) Map.empty[String, String]
      else {
        val source = Source.fromFile(file, "UTF-8")
        try source.getLines().map(_.split("=", 2)).collect {
          case Array(key, value) => key.trim -> value.trim
        }.toMap
        finally source.close()
      }
    settings = new Settings(values)
  }
}
