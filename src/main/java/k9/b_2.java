/*
 * List over an array of enum constants, extending e_2 and serializable. Size is the array length,
 * and get bounds-checks its index. contains, indexOf and lastIndexOf do no scan. They take the
 * element i_2.W returns for the constant's ordinal and compare it by identity, so they hold only
 * while o keeps each constant at its own ordinal.
 */
package k9;

import e9.e_2;
import e9.i_2;

import java.io.Serializable;

import p4.r0_2;

public final class b_2
extends e_2 implements a_2, Serializable {
    public final Enum[] o;

    public b_2(Enum[] o) {
        super(0);
        this.o = o;
    }

    @Override
    public final int a() {
        return this.o.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof Enum) {
            Enum entry = (Enum)element;
            Enum[] enumArray = this.o;
            // With o as A, B, C, contains(B) looks up ordinal 1 and finds B itself, so it is true.
            // A constant of another enum type with ordinal 1 fails the identity test.
            return ((Enum)i_2.W(entry.ordinal(), enumArray)) == entry;
        }
        return false;
    }

    @Override
    public final Object get(int index) {
        Enum[] enumArray = this.o;
        int size = enumArray.length;
        if (index >= 0 && index < size) {
            return enumArray[index];
        }
        // An out-of-range index, such as 5 with size 3, goes to r0_2.g with a message built from
        // "index: ", the index, ", size: " and the size; null is returned after that call.
        r0_2.g(m0.i_2.e(index, size, "index: ", ", size: "));
        return null;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum)element;
        int ordinal = entry.ordinal();
        Enum[] enumArray = this.o;
        // Returns the ordinal when the identity check passes, otherwise -1.
        return ((Enum)i_2.W(ordinal, enumArray)) == entry ? ordinal : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum)element;
        int ordinal = entry.ordinal();
        Enum[] enumArray = this.o;
        // Each constant can match only at its own ordinal, so this always equals indexOf.
        return ((Enum)i_2.W(ordinal, enumArray)) == entry ? ordinal : -1;
    }
}
