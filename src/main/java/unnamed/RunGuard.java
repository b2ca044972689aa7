/*
 * Static thread slots. EffectManager's alarm thread acts only while alarmThread still names it.
 */
package unnamed;

public final class RunGuard {
	public static Thread mainThread;
	public static Thread alarmThread;

	static {
		mainThread = alarmThread = null;
	}
}
