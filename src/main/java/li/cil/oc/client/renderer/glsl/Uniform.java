package li.cil.oc.client.renderer.glsl;

/**
 * A uniform declared by a {@link ProgramRecipe}: its slot in the recipe's declaration order, which
 * every {@link Program} baked from that recipe resolves to a location.
 */
public final class Uniform {
    final ProgramRecipe owner;
    final int slot;
    private final String name;

    Uniform(final ProgramRecipe owner, final String name, final int slot) {
        this.owner = owner;
        this.name = name;
        this.slot = slot;
    }

    @Override
    public String toString() {
        return name;
    }
}
