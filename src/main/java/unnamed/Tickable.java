/*
 * Declares one update method that takes no arguments and returns nothing.
 */
package unnamed;

public interface Tickable {

    void update();
}
