// Stand-in for the RenderScript support library's context (android.support.v8.renderscript).
// Everything here runs in Java on the calling thread; the context only tracks its lifetime.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean destroyed;

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }

    void validate() {
        if (destroyed) {
            throw new IllegalStateException("RenderScript has been destroyed");
        }
    }
}
