/*
 * Declares one boolean test, check(), for callers to evaluate.
 */
package unnamed;

public interface Condition {
    
	public abstract boolean check();
}
