/*
 * Empty interface adding no methods to the supertype it extends.
 */
package functional;

public interface Processor extends d9.a_2 {
}
