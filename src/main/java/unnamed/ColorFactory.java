package unnamed;

/**
 * Large digit font (CompactLabel's nh14w strip) for the zikr counter's count. One shared
 * instance; forColor sets its colour.
 */
public final class ColorFactory extends CompactLabel {
    private static ColorFactory instance = null;

    private ColorFactory(final int color) {
        super(color);
    }

    public static ColorFactory forColor(final int color) {
        if (instance == null) {
            instance = new ColorFactory(color);
        }
        // Every call recolours the one shared instance, so an object an earlier caller holds
        // changes colour too.
        instance.setTheme(color);
        return instance;
    }
}
