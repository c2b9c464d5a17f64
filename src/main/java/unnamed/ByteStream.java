package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ByteStream {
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

    public void postMainTask() {
        new Handler(Looper.getMainLooper()).post(new MainThreadTask());
    }

    public int readByte() {
        return ((byte[]) this.buffer)[this.readOffset++] & 255;
    }

    public int readShort() {
        int high = this.readByte() << 8 & '\uff00';
        return this.readByte() & 255 | high;
    }

    public int readInt() {
        int high = this.readShort() << 16 & -65536;
        return this.readShort() & '\uffff' | high;
    }

    public byte[] readBytes() {
        int length = this.readInt();
        if (length < 0 || length > 262144) {
            length = 262144;
        }

        byte[] result = new byte[length];
        Object data = this.buffer;
        System.arraycopy((byte[]) data, this.readOffset, result, 0, length);
        this.readOffset += length;
        return result;
    }

    public void writeByte(byte value) {
        Object data = this.buffer;
        ((byte[]) data)[this.writeOffset++] = value;
    }

    public void writeInt(int value) {
        Object scratch = this.target;
        ((byte[]) scratch)[0] = (byte) (value >>> 24);
        ((byte[]) scratch)[1] = (byte) (value >>> 16);
        ((byte[]) scratch)[2] = (byte) (value >>> 8);
        ((byte[]) scratch)[3] = (byte) value;
        Object data = this.buffer;
        System.arraycopy((byte[]) scratch, 0, (byte[]) data, this.writeOffset, 4);
        this.writeOffset += 4;
    }

    public void writeBytes(byte[] bytes) {
        int length = bytes.length;
        this.writeInt(length);
        Object data = this.buffer;
        System.arraycopy(bytes, 0, (byte[]) data, this.writeOffset, length);
        this.writeOffset += length;
    }

    public final void applyTypeface(Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 28) {
            int weight = this.writeOffset;
            if (weight != -1) {
                int italicBit = this.readOffset & 2;
                byte italic = 0;
                if (italicBit != 0) {
                    italic = 2;
                }

                typeface = TypefaceFactory.create(typeface, weight, italic != 0);
            }
        }

        Object helperObject = this.buffer;
        WeakReference viewRef = (WeakReference) this.target;
        TextStyleHelper helper = (TextStyleHelper) helperObject;
        if (helper.asyncFontPending) {
            helper.fontTypeface = typeface;
            TextView view = (TextView) viewRef.get();
            if (view != null) {
                // Reading the field initializes ViewReflection.
                Field reflectedField = ViewReflection.field;
                if (view.isAttachedToWindow()) {
                    view.post(new SetTypefaceTask(view, typeface, helper.style));
                } else {
                    view.setTypeface(typeface, helper.style);
                }
            }
        }

    }
}
