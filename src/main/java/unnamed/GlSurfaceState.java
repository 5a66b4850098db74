/*
 * Monitor-guarded GL state: initialize checks the renderer string once and sets needsWorkaround,
 * release flags an owner released and clears it if it is current, and both wake waiting threads.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class GlSurfaceState {

    public boolean attempted;
    public boolean needsWorkaround;
    public boolean done;
    public GlOwner owner;

    public final synchronized void initialize(GL10 gl) {
        if (done) {
            return;
        }
        if (!attempted) {
            attempted = true;
        }
        String glRenderString = gl.glGetString(GL10.GL_RENDERER);

        // False only for the Q3Dimension MSM7500 renderer.
        needsWorkaround = !glRenderString.startsWith("Q3Dimension MSM7500 ");
        // Waiting threads resume only after this synchronized method returns, so they see done as
        // true.
        notifyAll();
        done = true;
    }



    public final synchronized void release(GlOwner o) {
        o.released = true;
        if (owner == o) owner = null;
        notifyAll();
    }



}
