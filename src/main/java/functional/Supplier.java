package functional;

/**
 * Untyped zero-argument producer whose invoke returns an Object when called.
 */
public interface Supplier extends d9.a_2 {
    Object invoke();
}
