package li.cil.oc.client.renderer.glsl;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.io.IOUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * Builder for a vertex/fragment pair and its uniforms. bake() needs a live GL context and a prior
 * GlslDialect.init().
 */
public final class ProgramRecipe {
    private final String domain;
    private final String name;

    private final List<String> uniforms = new ArrayList<>();
    private final Object2IntOpenHashMap<String> samplers = new Object2IntOpenHashMap<>();
    private final Object2FloatOpenHashMap<String> constants = new Object2FloatOpenHashMap<>();
    private final StringBuilder defines = new StringBuilder();

    private boolean tinted;
    private boolean lit;

    private ProgramRecipe(final String domain, final String name) {
        this.domain = domain;
        this.name = name;
    }

    /**
     * Looks for {@code shaders/<name>.vert} and {@code .frag} in the given
     * resource domain. When either shader fails to compile,
     * {@linkplain #bake() bake} falls back to fixed-function rendering.
     *
     * @param name   both file names, no extension.
     * @param domain the resource domain.
     */
    public static ProgramRecipe of(final String domain, final String name) {
        return new ProgramRecipe(domain, name);
    }

    /**
     * The complete uniform set, built-ins excluded. A {@link Uniform} can only be
     * obtained by naming one declared here, so asking for anything else is an
     * exception.
     */
    public ProgramRecipe required(final String... uniformNames) {
        for (final String name : uniformNames) {
            if (uniforms.contains(name)) throw new IllegalArgumentException(id() + ": " + name + " is declared twice");
        }
        Collections.addAll(uniforms, uniformNames);
        return this;
    }

    /** Also {@linkplain #required(String...) required}; uploaded at bake time, so the shader has to use them. */
    public ProgramRecipe sampler(final String name, final int slot) {
        samplers.put(name, slot);
        return required(name);
    }

    /** Also {@linkplain #required(String...) required}. */
    public ProgramRecipe constant(final String name, final float value) {
        constants.put(name, value);
        return required(name);
    }

    /**
     * Injected as a {@code #define} in the vertex and fragment stage alike, so a
     * macro never differs between them.
     */
    public ProgramRecipe define(final String macro, final float value) {
        // The value goes through Java float formatting, so define("N", 2) yields "#define N 2.0",
        // and every macro is a float literal.
        defines.append("#define ").append(macro).append(' ').append(value).append('\n');
        return this;
    }

    /** Defines {@code OC_TINTED} in both stages. */
    public ProgramRecipe tinted() {
        this.tinted = true;
        return this;
    }

    /**
     * Defines {@code OC_TINTED} and {@code OC_LIT} in both stages. Under the
     * core dialect the shader also has to use {@code u_NormalMatrix},
     * {@code u_LightDir} and {@code u_LightDiffuse}.
     */
    public ProgramRecipe lights() {
        this.tinted = true;
        this.lit = true;
        return this;
    }

    public Uniform uniform(final String name) {
        // The declaration index doubles as the slot, which matches Program's slots because resolve
        // copies the first uniforms.size() locations in this same order.
        final int slot = uniforms.indexOf(name);
        if (slot < 0) {
            throw new IllegalArgumentException(id() + ": " + name + " was not declared; declared: "
                    + String.join(", ", uniforms));
        }
        return new Uniform(this, name, slot);
    }

    public String name() {
        return name;
    }

    /**
     * The exact uniform set resolution requires: the declared uniforms in
     * {@link #uniform} slot order, then the transform, then the lighting
     * uniforms if any.
     */
    public List<String> expectedUniforms(final GlslDialect dialect) {
        final boolean core = dialect == GlslDialect.GLSL330;
        final List<String> expected = new ArrayList<>(uniforms);
        // resolve depends on this exact order. For example, required("a", "b") with lighting under
        // core gives a, b, u_MVP, u_NormalMatrix, u_LightDir, u_LightDiffuse.
        expected.add(core ? "u_MVP" : "u_ModelMatrix");
        if (lit && core) {
            expected.add("u_NormalMatrix");
            expected.add("u_LightDir");
            expected.add("u_LightDiffuse");
        }
        return expected;
    }

    /**
     * The source {@link #bake()} compiles for one stage.
     *
     * @param body without version line.
     */
    public String assemble(final GlslDialect dialect, final String prelude, final String body) {
        // The feature macros come before the user defines. Everything lands after the version
        // line.
        return dialect.source((tinted ? "#define OC_TINTED\n" : "") + (lit ? "#define OC_LIT\n" : "") + defines, prelude, body);
    }

    public Program bake() {
        final GlslDialect dialect = GlslDialect.preferred();
        final int program = link(dialect);
        // A program that linked but lacks a uniform is deleted here, since no Program will own it.
        final Program handle = program == 0 ? null : resolve(dialect, program);
        if (handle == null) {
            if (program != 0) {
                GL20.glDeleteProgram(program);
            }
            GlslDialect.LOG.error("Shader {} [{}]: unavailable, falling back to fixed-function rendering", id(), dialect);
            return Program.invalid(this);
        }

        // Runs only on a fully resolved handle, because every sampler and constant needs a valid
        // location.
        uploadConstants(handle);

        GlslDialect.LOG.info("Shader {} [{}]: linked", id(), dialect);
        return handle;
    }

    /** Returns 0, with the log already written, when a source cannot be read or a stage fails. */
    private int link(final GlslDialect dialect) {
        final String vertexBody = read("shaders/" + name + ".vert");
        final String fragmentBody = read("shaders/" + name + ".frag");
        final String vertexPrelude = read("shaders/standalone.vert");
        final String fragmentPrelude = read("shaders/standalone.frag");
        // All four files are read before this check, so each missing one gets logged.
        if (vertexBody == null || fragmentBody == null || vertexPrelude == null || fragmentPrelude == null) return 0;

        final int vertex = compile(dialect, GL20.GL_VERTEX_SHADER, assemble(dialect, vertexPrelude, vertexBody));
        final int fragment = compile(dialect, GL20.GL_FRAGMENT_SHADER, assemble(dialect, fragmentPrelude, fragmentBody));

        int program = 0;
        // Both stages are compiled even when one fails, so both error logs appear at once.
        if (vertex != 0 && fragment != 0) {
            program = GL20.glCreateProgram();
            GL20.glAttachShader(program, vertex);
            GL20.glAttachShader(program, fragment);
            GL20.glLinkProgram(program);
            if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
                GlslDialect.LOG.error("Shader {} [{}]: link failed: {}", id(), dialect,
                        GL20.glGetProgramInfoLog(program, GL20.glGetProgrami(program, GL20.GL_INFO_LOG_LENGTH)));
                GL20.glDeleteProgram(program);
                program = 0;
            }
        }

        // Shaders are dropped after linking in every case. GL keeps an attached shader alive until
        // its program is deleted.
        if (vertex != 0) GL20.glDeleteShader(vertex);
        if (fragment != 0) GL20.glDeleteShader(fragment);
        return program;
    }

    private int compile(final GlslDialect dialect, final int type, final String source) {
        final int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);

        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            GlslDialect.LOG.error("Shader {} [{}]: {} stage did not compile: {}", id(), dialect,
                    type == GL20.GL_VERTEX_SHADER ? "vertex" : "fragment",
                    GL20.glGetShaderInfoLog(shader, GL20.glGetShaderi(shader, GL20.GL_INFO_LOG_LENGTH)));
            GL20.glDeleteShader(shader);
            return 0;
        }

        return shader;
    }

    private String read(final String path) {
        final ResourceLocation location = new ResourceLocation(domain, path);
        // A missing resource surfaces as an IOException and yields null.
        try (final InputStream in = Minecraft.func_71410_x().func_110442_L().func_110536_a(location).func_110527_b()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            GlslDialect.LOG.error("Shader {}: could not read {}", id(), location, e);
            return null;
        }
    }

    /** Returns null if any expected uniform is missing from the linked program. */
    private Program resolve(final GlslDialect dialect, final int program) {
        final List<String> expected = expectedUniforms(dialect);
        final int[] locations = new int[expected.size()];
        boolean ok = true;
        for (int i = 0; i < locations.length; i++) {
            locations[i] = locate(dialect, program, expected.get(i));
            // The loop keeps going after a miss, so every missing uniform is logged, not just the
            // first.
            ok &= locations[i] >= 0;
        }
        if (!ok) return null;

        final int declared = uniforms.size();
        final int[] slots = new int[declared];
        System.arraycopy(locations, 0, slots, 0, declared);
        // Any entries past the transform can only be the three lighting uniforms. For example, 2
        // declared plus 4 gives 6, which is more than 3.
        final boolean lighting = locations.length > declared + 1;
        return new Program(this, dialect, program, slots, locations[declared],
                lighting ? locations[declared + 1] : -1,
                lighting ? locations[declared + 2] : -1,
                lighting ? locations[declared + 3] : -1);
    }

    private int locate(final GlslDialect dialect, final int program, final String uniform) {
        // GL also returns -1 for uniforms the compiler dropped as unused, which is why samplers
        // and constants must actually be read by the shader.
        final int location = GL20.glGetUniformLocation(program, uniform);
        if (location < 0) {
            GlslDialect.LOG.error("Shader {} [{}]: uniform {} is missing or unused", id(), dialect, uniform);
        }
        return location;
    }

    private void uploadConstants(final Program handle) {
        if (samplers.isEmpty() && constants.isEmpty()) return;

        // glUniform* writes the bound program's state, so bind it for the
        // uploads and restore the previously bound program afterwards.
        final int previous = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        handle.use();
        for (final Object2IntMap.Entry<String> sampler : samplers.object2IntEntrySet()) {
            // The name lookup cannot fail here, because sampler() and constant() declared these
            // names through required().
            GL20.glUniform1i(handle.loc(uniform(sampler.getKey())), sampler.getIntValue());
        }
        for (final Object2FloatMap.Entry<String> constant : constants.object2FloatEntrySet()) {
            GL20.glUniform1f(handle.loc(uniform(constant.getKey())), constant.getFloatValue());
        }
        GL20.glUseProgram(previous);
    }

    String id() {
        return domain + ":" + name;
    }

    int uniformCount() {
        return uniforms.size();
    }
}
