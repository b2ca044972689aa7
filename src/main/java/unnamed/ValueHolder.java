/*
 * Methods that let a caller set a checked state, read a value as an Object, and ask whether the
 * current value is valid.
 */
package unnamed;

public interface ValueHolder
{

    public abstract void setChecked(boolean flag);

    public abstract Object getValue();

    public abstract boolean isValid();
}
