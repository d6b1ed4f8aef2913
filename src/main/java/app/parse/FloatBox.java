package app.parse;

// A mutable box for a float.

final class FloatBox {
    public float value;

    public FloatBox(float aFloat) {
        value = aFloat;
    }
}
