package functional;

/**
 * Untyped three-argument function: invoke combines three Objects into one Object result.
 */
public interface TriFunction extends d9.a_2 {
    Object invoke(Object arg1, Object arg2, Object arg3);
}
