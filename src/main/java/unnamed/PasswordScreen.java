/*
 * Lets the user set a new password, typed twice, and first asks for the current one when Settings
 * already holds a non-empty password. onViewCreated builds the masked fields. onItemSelected
 * checks them, saves the new password through Settings and moves on to the screen given at
 * construction. Cancelling moves on without saving.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.TextScreen;

public final class PasswordScreen extends GameScreen2
{
    private TextButton inputField;
    private TextButton confirmField;
    /**
     * Shown after a successful save or on cancel.
     */
    private BaseScreen nextScreen;
    /**
     * Stays null when no password was stored, which turns off the old-password check.
     */
    private TextButton originalField;
    private static short[] titleKey = {
            153, 62, 98, 48, 68, -2, 79, 70, 66, 56, -2, 95, 160, 60, 127
    };

    public PasswordScreen(BaseScreen nextScreen)
    {
        super(titleKey, null, (byte) 0);
        this.nextScreen = nextScreen;
    }

    protected final void createMenus()
    {
        short nextKey[] = {
                153, 164, 49, 48, 130
        };
        short cancelKey[] = {
                165, 63, 110, 126, 165, 89
        };
        ActionItem next = new ActionItem(1, nextKey);
        addItem(next, 1);
        setMenu(new ActionItem(1, nextKey));
        ActionItem cancel = new ActionItem(0, cancelKey);
        addItem(cancel, 0);
    }

    protected final void onViewCreated(ColorSetB view)
    {
        Image image = skin == null ? null : skin.icon;
        // An empty stored password counts as none, so saving an empty new password means the next
        // visit asks for no old one.
        if(Settings.getInstance().getPassword().length() != 0)
        {
            short oldLabel[] = {
                    79, 70, 66, 56, -2, 95, 160, 60, 127, -2, 87, 94, 70, 50,
					32
            };
            originalField = new LogoCanvas(view, "/frm/i_pas.png", oldLabel, null,
					image, false);
            originalField.setMaskChar('-');
            view.add(originalField);
        }
        short newLabel[] = {
                79, 70, 66, 56, -2, 95, 160, 60, 127, 32
        };
        inputField = new LogoCanvas(view, "/frm/i_pas.png", newLabel, null, image, false);
        inputField.setMaskChar('-');
        short confirmLabel[] = {
                153, 78, 126, 165, 127, -2, 79, 70, 66,
				56, -2, 95, 160, 60, 127, 
                32
        };
        confirmField = new LogoCanvas(view, "/frm/i_pas.png", confirmLabel, null, image, false);
        confirmField.setMaskChar('-');
        // These are added after the optional old-password field, so the order on screen is old,
        // new, confirm.
        view.add(inputField);
        view.add(confirmField);
    }

    public final void onItemSelected(ActionItem item)
    {
        switch(item.getCommandId())
        {
            case 1:
			{
				short mismatchMessage[] = {
						79, 70, 66, 56, -2, 95, 160, 60, 127, -2, 63, 164, -2, 67, 94, 152, 160, 126, -2, 67, 50,
						-2, 161, 164, 115, 130, 23
				};
				// Because && binds tighter than ||, this fails when the old password is present
				// and wrong, or when the new and confirm texts differ. Two empty new fields pass.
				if(originalField != null
						&& !originalField.getText().toString().equals(Settings.getInstance().getPassword())
						|| !inputField.getText().toString().equals(confirmField.getText().toString()))
				{
					Image image = skin == null ? null : skin.getImage();
					paintTo(image);
					TextScreen textscreen = new TextScreen(image, this, null, false, mismatchMessage, null, 100, null);
					canvas.setScreen(textscreen.getForm());
					return;
				}
				// Pauses the view and shows the confirmation, then saves and waits 2000 ms so the
				// message stays visible before leaving.
				view.pause();
				showMessage(new short[]
						{
								95, 66, 70, 48, 164, 155, -2, 165, 63, 144, 164, 69, -2,
								115, 130, 23
						});
				Settings.getInstance().setPassword(inputField.getText().toString());
				Sleeper.sleep(2000);
			}
			// after saving, continue to the next screen
			case 0:
				canvas.setScreen(nextScreen);
				break;
        }
    }

}
