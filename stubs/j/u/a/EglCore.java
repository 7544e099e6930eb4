// Stand-in for the media engine's EGL wrapper (obfuscated package): there is no EGL display here, so its surfaces draw nowhere.
package j.u.a;

public class EglCore {

    /** The context another EGL context shares textures with. */
    public static class SharedContext {
    }

    /** A surface drawn into: a window, an encoder's input or an offscreen buffer. */
    public static class WindowSurface {
        public void makeCurrent() {
        }

        public void swapBuffers() {
        }

        public void release() {
        }
    }

    private final SharedContext context = new SharedContext();

    public static EglCore create(int version, SharedContext shared, boolean recordable, int flags, boolean offscreen) {
        return new EglCore();
    }

    /** An offscreen surface of the given size. */
    public WindowSurface createSurface(int width, int height) {
        return new WindowSurface();
    }

    /** A surface over a window or an encoder's input surface. */
    public WindowSurface createSurface(Object surface) {
        return new WindowSurface();
    }

    public SharedContext getContext() {
        return context;
    }

    public void makeDefault() {
    }

    public void release() {
    }
}
