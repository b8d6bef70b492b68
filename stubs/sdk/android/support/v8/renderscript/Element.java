// Stand-in for the RenderScript support library's Element: the cell type of an Allocation.
// Only U8_4 (one ARGB_8888 pixel) is needed.
package android.support.v8.renderscript;

public class Element {
    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        rs.validate();
        return U8_4;
    }
}
