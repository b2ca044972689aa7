/*
 * Adds no members; implementers take on only the Condition contract.
 */
package unnamed;

public interface TransitionListener extends Condition {
 
}
