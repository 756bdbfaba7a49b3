/*
 * Marker interface with no methods, so implementers have nothing to provide.
 */
package squirrel;

public interface Editor {
}
