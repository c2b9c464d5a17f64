/*
 * Plays two unrelated roles, chosen by the constructor. The byte-array constructors make a
 * big-endian cursor over buffer, with separate readOffset and writeOffset that move forward on
 * each call and are not bounds-checked beyond the array's own exceptions. The fourth constructor
 * reuses the same fields to hold a TextStyleHelper, a weight, a style and a weak TextView
 * reference, which applyTypeface reads back. Calling one role's methods on the other form fails
 * with ClassCastException.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ByteStream {
    /**
     * Holds a byte[] in the stream form and a TextStyleHelper in the typeface form.
     */
    public Object buffer;
    public int writeOffset;
    public int readOffset;
    // Four-byte scratch array for the stream form, weak TextView reference for the typeface form.
    public final Object target;

    public ByteStream(byte[] data) {
        this.target = new byte[4];
        this.buffer = data;
        this.writeOffset = 0;
        this.readOffset = 0;
    }

    public ByteStream(int capacity) {
        this.target = new byte[4];
        this.buffer = new byte[capacity];
        this.writeOffset = 0;
        this.readOffset = 0;
    }

    public ByteStream(TextStyleHelper helper, int weight, int style, WeakReference viewRef) {
        this.buffer = helper;
        this.writeOffset = weight;
        this.readOffset = style;
        this.target = viewRef;
    }

    /**
     * Posts MainThreadTask to the main looper's queue and returns without waiting for it to run.
     */
    public void postMainTask() {
        new Handler(Looper.getMainLooper()).post(new MainThreadTask());
    }

    public int readByte() {
        // The mask maps a stored byte of 0xFF to 255 instead of -1.
        return ((byte[]) this.buffer)[this.readOffset++] & 255;
    }

    public int readShort() {
        // High byte first: 0x12 then 0x34 give 0x1234.
        int high = this.readByte() << 8 & 0xff00;
        return this.readByte() & 255 | high;
    }

    public int readInt() {
        // Two big-endian shorts, high first: bytes 12 34 56 78 give 0x12345678.
        int high = this.readShort() << 16 & -65536;
        return this.readShort() & 0xffff | high;
    }

    public byte[] readBytes() {
        // The four-byte length prefix is clamped to 262144 when negative or larger; a prefix of FF
        // FF FF FF reads as -1 and becomes 262144.
        int length = this.readInt();
        if (length < 0 || length > 262144) {
            length = 262144;
        }

        byte[] result = new byte[length];
        System.arraycopy((byte[]) this.buffer, this.readOffset, result, 0, length);
        this.readOffset += length;
        return result;
    }

    public void writeByte(byte value) {
        ((byte[]) this.buffer)[this.writeOffset++] = value;
    }

    public void writeInt(int value) {
        // Writes through the four-byte scratch array in big-endian order, so 0x01020304 is stored
        // as 01 02 03 04, matching readInt.
        byte[] scratch = (byte[]) this.target;
        scratch[0] = (byte) (value >>> 24);
        scratch[1] = (byte) (value >>> 16);
        scratch[2] = (byte) (value >>> 8);
        scratch[3] = (byte) value;
        System.arraycopy(scratch, 0, (byte[]) this.buffer, this.writeOffset, 4);
        this.writeOffset += 4;
    }

    public void writeBytes(byte[] bytes) {
        int length = bytes.length;
        // Uses the same length prefix that readBytes expects, so a writeBytes followed by
        // readBytes returns the same array when it is at most 262144 bytes long.
        this.writeInt(length);
        System.arraycopy(bytes, 0, (byte[]) this.buffer, this.writeOffset, length);
        this.writeOffset += length;
    }

    public final void applyTypeface(Typeface typeface) {
        // On API 28 and later a weight of -1 keeps the loaded typeface; any other weight rebuilds
        // it, with italic taken from bit 2 of the style, so style 2 gives italic and style 1 does
        // not.
        if (Build.VERSION.SDK_INT >= 28) {
            int weight = this.writeOffset;
            if (weight != -1) {
                boolean italic = (this.readOffset & 2) != 0;
                typeface = TypefaceFactory.create(typeface, weight, italic);
            }
        }

        WeakReference viewRef = (WeakReference) this.target;
        TextStyleHelper helper = (TextStyleHelper) this.buffer;
        // The typeface is stored and applied only while the helper still has an async font
        // pending; otherwise it is dropped.
        if (helper.asyncFontPending) {
            helper.fontTypeface = typeface;
            TextView view = (TextView) viewRef.get();
            if (view != null) {
                // Reading the field initializes ViewReflection.
                Field reflectedField = ViewReflection.field;
                // An attached view gets the change posted to its own queue, while a detached view
                // is updated directly on the calling thread.
                if (view.isAttachedToWindow()) {
                    view.post(new SetTypefaceTask(view, typeface, helper.style));
                } else {
                    view.setTypeface(typeface, helper.style);
                }
            }
        }

    }
}
