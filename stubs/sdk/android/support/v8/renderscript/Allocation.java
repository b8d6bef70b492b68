// Stand-in for the RenderScript support library's Allocation: a 2D block of ARGB pixels in
// Java memory, filled from a Bitmap and copied back into one (mutable or not, as the intrinsic
// writes into the bitmap's memory).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    private final Type type;
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = createTyped(rs, new Type(Element.U8_4(rs), bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        rs.validate();
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        if (bitmap.getWidth() != type.getX() || bitmap.getHeight() != type.getY()) {
            throw new IllegalArgumentException("Bitmap size does not match the Allocation");
        }
        if (bitmap.isMutable()) {
            bitmap.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
            return;
        }
        // A decoded bitmap is immutable: its ARGB_8888 memory is RGBA, premultiplied.
        ByteBuffer buffer = ByteBuffer.allocate(pixels.length * 4);
        for (int p : pixels) {
            int a = p >>> 24;
            buffer.put((byte) (((p >> 16) & 0xff) * a / 255)).put((byte) (((p >> 8) & 0xff) * a / 255))
                    .put((byte) ((p & 0xff) * a / 255)).put((byte) a);
        }
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }
}
