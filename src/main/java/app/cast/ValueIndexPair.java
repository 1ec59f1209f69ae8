/*
 * Holds a value together with an int index; both fields are final.
 */
package app.cast;

public final class ValueIndexPair {
    public final Object value;
    public final int index;

    public ValueIndexPair(Object value, int index) {
        this.value = value;
        this.index = index;
    }
}
