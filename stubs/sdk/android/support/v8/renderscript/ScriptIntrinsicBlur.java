// Stand-in for the RenderScript support library's ScriptIntrinsicBlur: a Gaussian blur of an
// ARGB Allocation, done in Java as three box-blur passes (each horizontal then vertical) sized
// for the sigma that the intrinsic derives from the radius.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        if (e != Element.U8_4(rs)) {
            throw new IllegalArgumentException("Unsupported element type");
        }
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Radius in pixels, above 0 and at most 25 as in the intrinsic. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25)");
        }
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        Type in = input.getType();
        if (in.getX() != output.getType().getX() || in.getY() != output.getType().getY()) {
            throw new IllegalArgumentException("Input and output sizes differ");
        }
        int w = in.getX();
        int h = in.getY();
        double sigma = 0.4 * radius + 0.6;
        int box = Math.max(1, (int) Math.round((Math.sqrt(4 * sigma * sigma + 1) - 1) / 2));
        int[] a = input.pixels.clone();
        int[] b = new int[a.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(a, b, w, h, 1, w, box);
            boxBlur(b, a, h, w, w, 1, box);
        }
        System.arraycopy(a, 0, output.pixels, 0, a.length);
    }

    // Blurs each line of len pixels (step apart; lines lineStep apart) with a window of
    // 2*r+1 pixels, edges clamped.
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + Math.min(len - 1, Math.max(0, i)) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int out = src[base + Math.max(0, i - r) * step];
                int next = src[base + Math.min(len - 1, i + r + 1) * step];
                sa += (next >>> 24) - (out >>> 24);
                sr += ((next >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((next >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (next & 0xff) - (out & 0xff);
            }
        }
    }
}
