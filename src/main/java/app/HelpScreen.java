/*
 * Shows a fixed help text as a scrollable panel and returns to the screen that opened it. The
 * caller passes that earlier screen to the constructor. The single right menu item carries command
 * id 1, and onItemSelected maps that id back to the stored screen. populate turns the text into
 * glyph codes with the shared FontSet, then hands both the codes and that font set to a
 * ScrollableList drawn either directly or into the skin back buffer.
 */
package app;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.BaseScreen;

import unnamed.ActionItem;
import unnamed.CalendarScreen4;
import unnamed.FontSet;
import unnamed.Rect;
import unnamed.ScreenWithPanel;
import unnamed.ScrollableList;

public final class HelpScreen extends ScreenWithPanel {
    /**
     * The array is static, so every HelpScreen instance hands the same menu key array to the
     * superclass.
     */
    private static short[] menuKeys = new short[]{127, 165, 55, 62, 66, 164};
    /**
     * This is the screen restored when command 1 is chosen. If it is null, setScreen receives
     * null.
     */
    private final BaseScreen previousScreen;

    public HelpScreen(BaseScreen previousScreen) {
        super(menuKeys, null, (byte) 0);
        this.previousScreen = previousScreen;
    }

    protected final void populate() {
        Rect area = this.getContentArea();
        FontSet fontSet = FontSet.getInstance();
        // The conversion runs each time populate is called. The same FontSet instance later draws
        // the panel, so the glyph codes match the font that renders them.
        short[] glyphs = fontSet.stringToGlyphs("معرفی منوهای برنامه:\n1- تقویم: در این قسمت یک تقویم کامل به شما نشان داده می شود که در کنار آن ابزارهای زیادی قرار گرفته اند. از جمله این ابزارها نمایش یادآوری ها، ثبت یادآوری ها، نمایش مناسبت، نمایش اعمال مربوط به هر روز، نمایش اوقات شرعی و ... می باشند.\n2- مدیریت مالی: در این قسمت شما می توانید برای انواع حسابهای بانکی و یا حساب اشخاص و یا حسابهای دخل و خرج خود، یک سرفصل جدید ایجاد نموده و انواع رفت و آمدهای مالی را در آنها مشخص نمایید. همچنین در این قسمت شما می توانید برای چک های دریافتی و یا پرداختی خود، انواع یادآوری ها را درج نمایید.\n3- آب و هوا: در این قسمت شما می توانید با استفاده از گزینه به روز رسانی، آب و هوای شهر انتخابی خود را تا چهار روز آینده مشاهده نمایید.\n4- قبله نما: در صورتیکه بخواهید قبله را به صورت دقیق مشخص نمایید می توانید از این گزینه استفاده نمایید. لازم به ذکر است در صورتیکه از شاخص خورشید برای جهت یابی استفاده می نمایید، فقط به هنگام اذان ظهر دقیق جهت را نشان می دهد و در سایز زمانها به دلیل خطاهای جغرافیایی، جهت نشان داده شده دقیق نخواهد بود.\n5- امکانات: در این قسمت یک سری امکانات مفید از جمله ادعیه منتخب، ذکر شمار، مدیریت روزه های قضا و مدیریت نمازهای قضا وجود دارد.\n6- تنظیمات: در این قسمت یک سری گزینه جهت تنظیمات مختلفی که در برنامه وجود دارد قرار گرفته که شما می توانید با تغییر مقادیر آنها، نحوه عملکرد نرم افزار را تغییر دهید.\n7- خروج: در صورتیکه بخواهید از برنامه خارج شوید باید از این گزینه استفاده نمایید. بعد از انتخاب این امکان، دو گزینه به شما ارائه می گردد که باید یکی از آنها را انتخاب نمایید. یکی پنهان سازی است و دیگری خروج کامل. در صورتیکه تنظیم پخش اذان را انجام داده و یا یک یادآوری ثبت کرده باشید که بخواهید در زمان مشخص فعال شوند باید از گزینه پنهان سازی استفاده کنید و در غیر اینصورت می توانید از خروج کامل استفاده کنید.");
        Graphics graphics;
        // Without a skin the panel draws through getGraphics. With a skin it draws into the back
        // buffer so the text lands on the skin image.
        if(skin == null) {
            graphics = this.getGraphics();
        } else {
            graphics = backBuffer.getGraphics();
        }

        // Text color is a fixed value when there is no skin; otherwise it is read from
        // CalendarScreen4.textColor.
        int color = skin == null?14803425:CalendarScreen4.textColor;
        // The icon argument is null without a skin, matching the colour choice above.
        this.panel = new ScrollableList(graphics, area, glyphs, fontSet, color, true, skin == null?null:skin.icon);
    }

    protected final void createMenus() {
        short[] label = new short[]{161, 164, 125, 75, 114, 154};
        // The item is kept in rightMenu as well as added at position 0. Its command id 1 is the
        // only id onItemSelected acts on.
        this.rightMenu = new ActionItem(1, label);
        this.addItem(this.rightMenu, 0);
    }

    public final void onItemSelected(ActionItem item) {
        // Command id 1 switches back to the stored screen. Any other id falls through to default
        // and leaves the current screen unchanged.
        switch(item.getCommandId()) {
            case 1:
                this.canvas.setScreen(this.previousScreen);
            default:
        }
    }
}
