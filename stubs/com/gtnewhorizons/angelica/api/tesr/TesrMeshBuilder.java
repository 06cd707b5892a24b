// Stand-in for Angelica's TESR mesh builder interface (library), written for this mod's calls only.
package com.gtnewhorizons.angelica.api.tesr;

public interface TesrMeshBuilder {
    /** Emits the mesh, one bucket at a time, into the sink. */
    void angelica$build(TesrMeshSink sink);
}
