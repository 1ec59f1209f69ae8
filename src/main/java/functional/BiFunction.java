/*
 * Untyped two-argument function: invoke takes two Objects and returns an Object.
 */
package functional;

public interface BiFunction extends d9.a_2 {
    Object invoke(Object arg1, Object arg2);
}
