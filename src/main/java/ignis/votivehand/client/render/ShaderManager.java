package ignis.votivehand.client.render;

/**
 * Reserved hook for shader post-processing. Currently a no-op shim.
 */
public final class ShaderManager {

    private ShaderManager() {}

    /** Bind the named shader. No-op in the current implementation. */
    public static void bind(String shaderId, float progress) {
        // Null or empty ids return early, and a non-empty id currently does nothing either.
        if (shaderId == null || shaderId.isEmpty()) return;
    }

    /** Unbind. No-op. */
    public static void unbind(String shaderId) {
        if (shaderId == null || shaderId.isEmpty()) return;
    }
}
