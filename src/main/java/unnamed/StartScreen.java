/*
 * First screen, offering Next and Quit. On Next it either goes on to activation, recording the
 * number entered in its one field, or shows a message when ActivationKey reports no device
 * address. The title key is set in a static initializer.
 */
package unnamed;

import app.NegarApp;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.TextScreen;

public final class StartScreen extends GameScreen2
{
    private static short[] titleKey;
    private LogoCanvas iconButton;

    public StartScreen()
    {
        // titleKey is already set here, since the static block runs before any instance is built.
        super(titleKey, null, (byte) 0);
    }

    protected final void createMenus()
    {
        short nextLabel[] = {
                153, 164, 49, 48, 130
        };
        short quitLabel[] = {
                133, 126, 61, 147
        };
        // Next is command 2 in slot 1 and is also reused as the footer menu item. Quit is command
        // 1 in slot 0.
        ActionItem nextItem = new ActionItem(2, nextLabel);
        addItem(nextItem, 1);
        ActionItem quitItem = new ActionItem(1, quitLabel);
        addItem(quitItem, 0);
        setMenu(nextItem);
    }

    protected final void onViewCreated(ColorSetB view)
    {
        short k[] = {
                79, 130, -2, 127, 55, 74, 48, 126, 51,
				32
        };
        iconButton = new LogoCanvas(view, "/frm/i_su.png", k, null, skin == null ? null : skin.icon, false);
        view.add(iconButton);
    }

    public final void onItemSelected(ActionItem item)
    {
        switch(item.getCommandId())
        {
            case 1:
				Application.quitApp();
				break;
            case 2:
				String s;
				// Proceeds only when the device address is non-null and non-empty; otherwise the
				// message branch runs.
				if((s = ActivationKey.getInstance().getDeviceAddress()) != null && (s == null || s.length() != 0))
				{
					// The field's value is stored in the static NegarApp.progCode before
					// ActivationHelper is shown.
					NegarApp.progCode = iconButton.getLongValue();
					canvas.setScreen(new ActivationHelper(this));
				} else
				{
					GameScreen2 gq1 = this;
					Image image = skin == null ? null : gq1.skin.getImage();
					paintTo(image);
					short k2[] = {
							145, 54, 154, -2, 87, 94, 164, 73, -2, 119, 164, 125,
							51, -2, 161, 126, 63, 164, 67, 56, -2, 71, 102, 86, 164, -2, 161,
							70, 60, 153, 60, 151,
							-2, 75, 60, 115, 50, -2, 133, 60, 131, -2, 127, 165, -2, 127, 61, 115, 64, -2, 63, 66, 164, 49, 48,
							130,
							23
					};
					TextScreen textscreen = new TextScreen(image, gq1, null, false, k2, null, 120, null);
					canvas.setScreen(textscreen.getForm());
				}
				break;
        }
    }

    static 
    {
        short[] k = {
                87, 94, 164, 73, -2, 119, 164, 125, 51, -2,
				63, 126, 69, -2, 165, 87, 124, 165, 127
        };
        titleKey = k;
    }
}
