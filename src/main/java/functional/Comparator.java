/*
 * Empty interface whose only content is the supertype it extends.
 */
package functional;

public interface Comparator extends d9.a_2 {
}
