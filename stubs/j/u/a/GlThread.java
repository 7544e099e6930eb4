// Stand-in for the media engine's GL worker (obfuscated package): runs its events one after another on its own thread, around onStart and onStop, over an EglCore stand-in.
package j.u.a;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class GlThread implements Runnable {

    private final EglCore.SharedContext sharedContext;
    private final int flags;
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private volatile boolean released;
    private EglCore egl;

    protected GlThread(EglCore.SharedContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    public abstract void onStart();

    public abstract void onStop();

    /** Returns true to stop the thread on this error. */
    public abstract boolean onError(Exception e);

    public abstract Object processRequest(int request, int arg1, int arg2, Object obj);

    @Override
    public void run() {
        released = false;
        egl = EglCore.create(3, sharedContext, false, flags, true);
        egl.createSurface(1, 1).makeCurrent();
        try {
            onStart();
            while (!released) {
                Runnable event = events.take();
                try {
                    event.run();
                } catch (Exception e) {
                    if (onError(e)) {
                        released = true;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            onStop();
            events.clear();
            egl.release();
            egl = null;
        }
    }

    public EglCore getEgl() {
        return egl;
    }

    /** The context of this thread's EGL, for another to share. */
    public EglCore.SharedContext getContext() {
        return egl != null ? egl.getContext() : sharedContext;
    }

    /** Makes the thread's own surface current again. */
    public void makeCurrent() {
        if (egl != null) {
            egl.makeDefault();
        }
    }

    public void queueEvent(Runnable event) {
        events.offer(event);
    }

    /** Ends the thread once the running event returns. */
    public void releaseSelf() {
        released = true;
        events.offer(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
