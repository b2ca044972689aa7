/*
 * Full-screen touch keyboard that edits a working copy of an InputField and writes it back to the
 * original on confirm. The constructor saves three global settings and replaces them, builds the
 * copy according to inputType, and picks the letter or number tables; onHide puts the globals
 * back. Each press on the keyboard image is mapped to a row by vertical boundaries and to a column
 * by that row's horizontal boundaries. The key then flashes, and its character is either appended
 * or treated as a command: 'B' deletes, 'N' and 'A' switch layouts, and 'O' copies the edited
 * value back and returns to the parent screen. After ordinary keys only the input panel is
 * redrawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.BaseScreen;
import sama.framework.app.StorageUtil;

public class KeypadScreen extends BaseScreen
{
    private int screenWidth;
    private int screenHeight;
    /**
     * 0 selects the letter tables and images, 1 the number ones.
     */
    private int layoutMode=0;
    /**
     * Bounds of the keyboard frame image; press coordinates are made relative to its corner.
     */
    private Rect keyRect;
    private InputField sourceField;
    private InputField editField;
    private int savedBackgroundColor;
    private Image panelImage;
    private final BaseScreen parentScreen;
    private Theme savedFont;
    /**
     * Created on first use and kept for all later keyboards.
     */
    private static Theme sharedFont;
    private int savedSizeVariant;
    /**
     * Vertical key boundaries relative to keyRect. Row i covers the values strictly between
     * entries i and i+1, so six entries give five rows.
     */
    private int[] rowOffsetsLetters = {0, 37, 75, 115, 153, 188};
    /**
     * Each row lists one more boundary than it has keys: the first three letter rows have nine
     * keys, the fourth eight and the fifth seven, matching letterKeys.
     */
    private int[][] colOffsetsLetters = {{0, 25, 52, 78, 105, 131, 156, 182, 208, 234}, {0, 25, 52, 78, 105, 131, 156, 182, 208, 234}, {0, 25, 52, 78, 105, 131, 156, 182, 208, 234}, {0, 39, 64, 91, 118, 143, 169, 196, 234}, {0, 51, 78, 105, 130, 156, 183, 234}};
    /**
     * 'B', 'O' and 'N' act as backspace, confirm and switch to numbers; the space is typed as a
     * character.
     */
    private char[][] letterKeys = {{'\u062e', '\u062d', '\u0686', '\u062c', '\u062b', '\u062a', '\u067e', '\u0628', '\u0627'}, {'\u0636', '\u0635', '\u0634', '\u0633', '\u0698', '\u0632', '\u0631', '\u0630', '\u062f'}, {'\u0644', '\u06af', '\u06a9', '\u0642', '\u0641', '\u063a', '\u0639', '\u0638', '\u0637'}, {'B', '\u0621', '\u06cc', '\u0647', '\u0648', '\u0646', '\u0645', ' '}, {'O', '\u0626', '\u0624', '\u0625', '\u0623', '\u0622', 'N'}};
    private int[] rowOffsetsNumbers = {0, 37, 75, 115, 153, 188};
    private int[][] colOffsetsNumbers = {{0, 25, 52, 78, 105, 131, 156, 182, 208, 234}, {0, 45, 93, 140, 187, 234}, {0, 53, 96, 138, 181, 234}, {0, 45, 92, 139, 188, 234}, {0, 52, 183, 234}};
    /**
     * 'A' switches back to letters; 'O' and 'B' act as in the letter layout.
     */
    private char[][] numberKeys = {{'9', '8', '7', '6', '5', '4', '3', '2', '1'}, {'/', '\u066a', ')', '(', '0'}, {'*', '-', '-', '-', '='}, {'B', '\u060c', '.', ':', '\\'}, {'O', 'B', 'A'}};
    private int[] activeRowOffsets;
    private int[][] activeColOffsets;
    private char[][] activeKeys;
    /**
     * 0 is plain text, 1 TextButton, 2 Menus and 3 TimeField, as built in the constructor. For
     * types 1 to 3 the source field must be of the matching class, or the cast throws
     * ClassCastException.
     */
    private final int inputType;
    private Image frameImage;
    private Image keyHighlightImage;
    
    
    public KeypadScreen(BaseScreen screen,InputField inputField,int mode)
    {
	parentScreen=screen;
	inputType=mode;
	screenWidth=getScreenWidth();
	screenHeight=getContentHeight();
	if(sharedFont==null)
	{
	    sharedFont=new ArabicFont2(0);
	}
	// The field font, background and size variant are global; their old values are saved here and
	// put back in onHide.
	savedFont=InputField.secondaryFont;
	savedBackgroundColor=InputField.backgroundColor;
	savedSizeVariant=StorageUtil.sizeVariant;
	InputField.backgroundColor=14935270;
	InputField.secondaryFont=sharedFont;
	// Variant 2 stays in force until onHide.
	StorageUtil.sizeVariant=2;
	// Mode 0 opens the letter layout; any other mode opens numbers.
	if(mode==0)
	{
	    layoutMode=0;
	}
	else
	{
	    layoutMode=1;
	}
	sourceField=inputField;
	switch(inputType)
	{
	    case 0:
	    // Any inputType outside 0 to 3 leaves editField unset.
	    editField=new InputField(null,null,inputField.symbols,inputField.getText(),null);
	    break;
	    case 1:
	    TextButton numberField=(TextButton)inputField;
	    // The copy keeps the source's minimum and maximum.
	    editField=new TextButton(null,null,inputField.symbols,inputField.getText(),true);
	    ((TextButton)editField).minValue=numberField.minValue;
	    ((TextButton)editField).maxValue=numberField.maxValue;
	    break;
	    case 2:
	    Menus scoreField=(Menus)inputField;
	    editField=new Menus(null,null,inputField.symbols,scoreField.getValue());
	    break;
	    case 3:
	    TimeField time=(TimeField)inputField;
	    editField=new TimeField(null,null,inputField.symbols,time.getValue());
	    break;
	}
	if(layoutMode==0)
	{
	    activeRowOffsets=rowOffsetsLetters;
	    activeColOffsets=colOffsetsLetters;
	    activeKeys=letterKeys;
	}
	else
	{
	    activeRowOffsets=rowOffsetsNumbers;
	    activeColOffsets=colOffsetsNumbers;
	    activeKeys=numberKeys;
	}
	loadImages();
    }
    private void loadImages()
    {
	if(layoutMode==0)
	{
	    frameImage=GraphicsUtil.loadImage("/a/components/textbox/al.bin");
	    keyHighlightImage=GraphicsUtil.loadImage("/a/components/textbox/al2.bin");
	}
	else
	{
	    frameImage=GraphicsUtil.loadImage("/a/components/textbox/nu.bin");
	    keyHighlightImage=GraphicsUtil.loadImage("/a/components/textbox/nu2.bin");
	}
	// Centered horizontally, with its bottom 10 pixels above the content bottom. Example: width
	// 240 and a frame 234 wide give x 3; content height 320 and a frame 200 high give y 110.
	keyRect=new Rect((screenWidth-frameImage.getWidth())/2,screenHeight-frameImage.getHeight()-10,frameImage.getWidth(),frameImage.getHeight());
    }
    
    public final void onItemSelected(ActionItem item)
    {
	// Menu commands do nothing here.
	return;
    }
    
    public final void onHide()
    {
	super.onHide();
	// Restores the values the constructor saved; the 'O' key calls this before returning.
	InputField.secondaryFont=savedFont;
	InputField.backgroundColor=savedBackgroundColor;
	StorageUtil.sizeVariant=savedSizeVariant;
    }
    
    public final void draw()
    {
	Graphics g;
	(g=getGraphics()).setColor(10528945);
	g.fillRect(0,0,screenWidth,screenHeight);
	// The bottom bar image and the panel image are loaded again on every draw.
	Image background=GraphicsUtil.loadImage("/a/components/textbox/bo.bin");
	BarUtil.drawHorizontalBar(g,screenHeight-background.getHeight(),0,screenWidth,background,0,0);
	g.drawImage(frameImage,keyRect.x,keyRect.y,Graphics.LEFT|Graphics.TOP);
	panelImage=GraphicsUtil.loadImage("/a/components/textbox/fi.bin");
	BarUtil.drawHorizontalBar(g,40,5,screenWidth-5,panelImage,10,10);
	if(editField.symbols!=null)
	{
	   FontSet.getInstanceFor(0).paintCentered(g,10,screenWidth/2,editField.symbols);
	}
	// Menus and TimeField are laid out 15 pixels narrower than the other field types.
	if(inputType==2)
	{
	    editField.layout(5,screenWidth-20);
	}
	else
	{
	    if(inputType==3)
	    {
		editField.layout(5,screenWidth-20);
	    }
	    else
	    {
		editField.layout(5,screenWidth-5);
	    }
	}
	// The cursor thread is started on every draw.
	editField.startCursorThread();
	drawPanel(g);
    }
    
    private void drawPanel(Graphics g)
    {
	g.setColor(10528945);
	// Clears the strip under the panel first, so shorter text leaves no old pixels behind.
	g.fillRect(0,40,screenWidth,panelImage.getHeight());
	BarUtil.drawHorizontalBar(g,40,5,screenWidth-5,panelImage,10,10);
	editField.paintContent(g,20,0);
    }
    
    public final boolean onPointerPressed(int x, int y)
    {
	// Menus and TimeField fields get the press first; if they use it, only the panel is redrawn
	// and no key is looked up.
	if(inputType==2)
	{
	   if(((Menus)editField).onPointer(x,y))
	   {
	       drawPanel(getGraphics());
	       flushScreen();
	       return true;
	   }
	}
	else
	{
	    if(inputType==3)
	    {
		if(((TimeField)editField).onPointer(x,y))
		{
		    drawPanel(getGraphics());
	            flushScreen();
		    return true;
		}
	    }
	}
	// Presses outside the frame are not consumed; the edges count as inside.
	if(y<keyRect.y||y>(keyRect.y+keyRect.height))
	{
	    return false;
	}
	if(x<keyRect.x||x>(keyRect.x+keyRect.width))
	{
	    return false;
	}
	int row=-1;
	int col=-1;
	int relativeY=y-keyRect.y;
	int relativeX=x-keyRect.x;
	for(int i=0;i<(activeRowOffsets.length-1);i++)
	{
	    // Comparisons are strict, so a press exactly on a boundary matches no row and is consumed
	    // without effect. Example: relativeY 37 matches nothing, while 40 gives row 1.
	    if(relativeY>activeRowOffsets[i]&&relativeY<activeRowOffsets[i+1])
	    {
		row=i;
		break;
	    }
	}
	if(row==-1)
	{
	    return true;
	}
	for(int j=0;j<(activeColOffsets[row].length-1);j++)
	{
	    // Example with letters in row 3: relativeX 50 lies between 39 and 64, so col is 1.
	    if(relativeX>activeColOffsets[row][j]&&relativeX<activeColOffsets[row][j+1])
	    {
		col=j;
		break;
	    }
	}
	if(col==-1)
	{
	    return true;
	}
	// The key flashes before its action runs.
	highlightKey(row,col);
	char keyChar;
	switch(keyChar=activeKeys[row][col])
	{
	    case 'O':
	    editField.hide();
	    // Globals are restored before the value is written back, and the parent's updates are
	    // re-enabled before it is shown and repainted.
	    onHide();
	    if(inputType==2)
	    {
		((Menus)sourceField).setValue(((Menus)editField).getValue());
	    }
	    else
	    {
		if(inputType==3)
		{
		    ((TimeField)sourceField).setValue(((TimeField)editField).getValue());
		}
		else
		{
		    sourceField.setText(editField.getText());
		}
	    }
	    parentScreen.enableUpdate();
	    canvas.setScreen(parentScreen);
	    parentScreen.repaint();
	    return true;
	    case 'B':
	    editField.backspace();
	    break;
	    case 'N':
	    activeRowOffsets=rowOffsetsNumbers;
	    activeColOffsets=colOffsetsNumbers;
	    activeKeys=numberKeys;
	    layoutMode=1;
	    // Reloading the images also recomputes keyRect, since the two frames can differ in size.
	    loadImages();
	    repaint();
	    return true;
	    case 'A':
	    activeRowOffsets=rowOffsetsLetters;
	    activeColOffsets=colOffsetsLetters;
	    activeKeys=letterKeys;
	    layoutMode=0;
	    loadImages();
	    repaint();
	    return true;
	    default:
	    // input types 1 to 3 accept digits only
	    if((inputType==1||inputType==2||inputType==3)&&(keyChar<48||keyChar>57))
	    {
		break;
	    }
	    // Digits are 48 to 57, so a ':' typed into a time field is dropped, yet the panel is still
	    // redrawn.
	    editField.appendChar(keyChar);
	    break;
	}
	drawPanel(getGraphics());
	flushScreen();
	return true;
    }
    
    private void highlightKey(int row,int col)
    {
	Graphics g=getGraphics();
	Rect highlight;
	(highlight=new Rect()).y=keyRect.y+activeRowOffsets[row];
	highlight.height=activeRowOffsets[row+1]-activeRowOffsets[row];
	highlight.x=keyRect.x+activeColOffsets[row][col];
        highlight.width=activeColOffsets[row][col+1]-activeColOffsets[row][col];
	// The key's image is copied from keyHighlightImage at the same offsets, so that image must
	// share the frame's layout. Example: letter row 1, col 0 copies 25 by 38 pixels from (0, 37).
	g.drawRegion(keyHighlightImage,activeColOffsets[row][col],activeRowOffsets[row],highlight.width,highlight.height,0,highlight.x,highlight.y,Graphics.LEFT|Graphics.TOP);
	flushScreen();
	// The highlight stays for 50 ms before the repaint.
	Sleeper.sleep(50);
	repaint();
    }
    
}
