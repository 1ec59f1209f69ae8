package functional;

/**
 * Untyped one-argument function: apply maps one Object to another Object.
 */
public interface Transformer extends d9.a_2 {
    Object apply(Object arg1);
}
