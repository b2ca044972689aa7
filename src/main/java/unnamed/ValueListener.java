/*
 * Callback that receives the old and new integer whenever a value changes.
 */
package unnamed;

public  interface ValueListener {


    public  void onValueChanged(int oldVal, int newVal);


}
