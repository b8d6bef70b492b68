// Stand-in for the RenderScript support library's Type: an Allocation's 2D size (its element is always U8_4).
package android.support.v8.renderscript;

public class Type {
    private final int x;
    private final int y;

    Type(Element element, int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
