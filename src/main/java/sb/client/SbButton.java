/*
 * A Swing button that several constructors set up as an icon button, a labelled toolbar button, an
 * application button or a plain text button. `setImage` loads the normal icon and a matching
 * "-disabled.gif" icon through `getImageIcon`. `getImageIcon` tries the shared utility loader
 * first and falls back to the "images/" folder under the base URL. Icon buttons start without a
 * border and show it only while the mouse hovers. The form-field style accessors keep their value
 * in the user-data object, and most of the other field operations do nothing.
 */
package sb.client;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbUtilities;

public class SbButton extends JButton 
	implements ActionListener, MouseListener
{
	/**
	 * Set only by the application constructor; both `getApplication` and `getName` return
	 * `sAppName`, so they give null on other buttons.
	 */
	String sAppName;
	String sAppDescription;
	int    iSearchFormCount;
	Object objUserData;
	public final static int STYLE_PUSH = 1, STYLETOGGLE_2=2;
	/**
	 * `getState` returns `STATE_DOWN` or 0, never `STATE_UP`, and `setState` treats any non-zero
	 * value, including `STATE_UP`, as selected.
	 */
	public final static int STATE_DOWN = 1, STATE_UP=2;
    /**
     * These values pick the font in `getButtonFont`.
     */
    final static int TOOLBAR = 1;
    final static int NORMAL = 2;
	String sActionClass;
	String sHTMLPage;
	boolean bShiftDown = false;

	/** Create a newly formatted and styled button */
	public SbButton()
	{
		super("");
		this.setOpaque(false);
		// The button listens to itself, but `actionPerformed` is empty, so other listeners must do
		// the work.
		addActionListener(this);
	}

	public SbButton(URL urlBase, String sImage, String sTooltip, char cMnemonic)
	{
		this();
		try
		{
			setImage(urlBase,sImage);
			setToolTipText(sTooltip);
			setMnemonic(cMnemonic);
			// The border stays hidden until `mouseEntered` paints it and `mouseExited` hides it
			// again.
			setBorderPainted(false);
			addMouseListener(this);
		}
		catch(Exception e)
		{

		}
	}

	/** Create a button associated with just an image.
     * You can provide label text, which is drawn below the image. */
	public SbButton(URL urlBase, String sImage, String sTooltip, char cMnemonic, String sLabelText)
	{
		this(urlBase,sImage,sTooltip,cMnemonic);
		if(sLabelText != null && !sLabelText.equals(""))
		{
			this.setVerticalTextPosition(SwingConstants.BOTTOM);
			this.setHorizontalTextPosition(SwingConstants.CENTER);
            this.setFont(getButtonFont(SbButton.TOOLBAR));
			// The label sits centred under the image in the 9-point toolbar font, and it doubles
			// as the action command so listeners can tell these buttons apart.
			setLabel(sLabelText);
			setActionCommand(sLabelText);
		}
	}

	/** Construct a button that is associated with an application instead
	 * of a screen.  This button looks different from normal buttons.
	 * @param sApp The short name of the application
	 * @param sAppDesc A description of the application
	 * @param sImage The image file containing the button image
	 * @param sToolTip Tooltip to show when the button is hovered
	 * @param cMnemonic Mnemonic to associate with the button
	 */
	public SbButton(URL urlBase, String sApp, String sAppDesc, String sImage, String sToolTip, char cMnemonic)
	{
		this();
		try
		{
			sAppName = sApp;
			sAppDescription = sAppDesc;
			// An empty image name gives a text-only button showing the description; otherwise the
			// description is drawn left-aligned to the right of the icon.
			if(sImage.equals(""))
			{
				setCaption(sAppDesc);
			}
			else
 			{
				setImage(urlBase,sImage);
				if(!sAppDesc.equals(""))
				{
                    setFont(getButtonFont(NORMAL));
					setHorizontalAlignment(SwingConstants.LEFT);
					setVerticalTextPosition(SwingConstants.CENTER);
					setHorizontalTextPosition(SwingConstants.RIGHT);
					setText(sAppDesc);
				}
			}
			setToolTip(sToolTip);
		 	setMnemonic(cMnemonic);
			// Fixed 150x48 pixels; a layout manager that sets bounds replaces this size.
			setSize(150,48);
		}
		catch(Exception e)
		{
			// After a failure the button keeps whatever setup steps finished before the exception.
			SbMessage.println("Error while creating button");
		}
	}

    public SbButton(String sLabel, String sToolTip, char cMnemonic)
    {
        this();
        // The tooltip is applied only when it is non-empty, and the label text is also the action
        // command.
        if(sToolTip != null && !sToolTip.equals(""))
        {
            setToolTipText(sToolTip);
        }
        setLabel(sLabel);
        setMnemonic(cMnemonic);
        setActionCommand(sLabel);
    }


	public void setToolTip(String sTip)
	{
		super.setToolTipText(sTip);
	}

	public void setCaption(String sCaption)
	{
		super.setText(sCaption);
	}

	public boolean ignoreEvents()
	{
		return false;
	}

	public void setUserData(Object obj)
	{
		objUserData = obj;
	}

    private Font fntButtNormal = null;
    private Font fntButtToolbar = null;
    /**
     * Creates each font on first use and caches it per button: NORMAL is Arial plain 10, TOOLBAR
     * is Arial plain 9, and any other type gives null.
     */
    private Font getButtonFont(int iType)
    {
        if(iType == NORMAL)
        {
         if(fntButtNormal == null)
                fntButtNormal = new Font("Arial",Font.PLAIN,10);
         return fntButtNormal;
        }
        else if(iType == TOOLBAR)
        {
            if(fntButtToolbar == null)
                fntButtToolbar = new Font("Arial",Font.PLAIN,9);
            return fntButtToolbar;
        }
        return null;
    }

	public Object getUserData()
	{
		return objUserData;
	}
	public int getState()
	{
		if(isSelected())
			return SbButton.STATE_DOWN;
		else
			return 0;
	}
	public void setState(int iState)
	{
		if(iState == 0)
			setSelected(false);
		else
			setSelected(true);
	}

	/**
	 * Always returns true; load problems come out as exceptions instead.
	 */
	public boolean setImage(URL urlBase,String sImage)
        throws Exception
    {
        ImageIcon image = null;
        String sDisImageName;
        boolean bRet = true;

        image = getImageIcon(urlBase,sImage);
        if(image != null)
        {
        	setIcon(image);
        }

        // The disabled-icon name is cut at the first dot, so "save.gif" becomes
        // "save-disabled.gif"; `sImage` must contain a dot.
        sDisImageName = sImage.substring(0,sImage.indexOf("."));
        sDisImageName += "-disabled.gif";
        image = getImageIcon(urlBase,sDisImageName);
        if(image != null)
        {
        	setDisabledIcon(image);
        }
		return bRet;
	}

    /**
     * Tries `SbUtilities.getImageIcon` first; only if it throws is the name resolved as
     * "images/<name>" relative to `urlBase`.
     */
    private ImageIcon getImageIcon(URL urlBase, String sImage)
        throws Exception
    {
         ImageIcon image = null;
         try
         {
            image = SbUtilities.getImageIcon(sImage,true);
         }
         catch(Exception e)
         {
         	URL url = new URL(urlBase,"images/"+sImage);
			image = new ImageIcon(url, url.toString());
         }
         return image;
    }

	public String getCaption()
	{
		return getText();
	}

	public String getApplication()
	{
		return sAppName;
	}

	public String getDescription()
	{
		return sAppDescription;
	}

	/**
	 * The user data must be a String or null here because of the cast.
	 */
	public String getFieldValue()
	{
		return (String)getUserData();
	}

	public String getName()
	{
		return sAppName;
	}

	public int getIndex()
	{
		return 0;
	}
	public int getRow(){ return 0; }
	public void setRow(int iRow){}

    public void reshape() {}

	/** Sets the value of the form field */
	public void setFieldValue(String sVal)
	{
		setUserData(sVal);
	}

	/** A button never has changes to save */
	public  boolean hasChanged()
	{
		return false;
	}

	public Object getFieldValueObject()
	{
		return getFieldValue();
	}

	public void actionPerformed(ActionEvent ae)
	{
	}

	/**
	 * Gets the Swing Component (not SbSwingComponent) that the data is in.
	 * */
	public Component getComponent()
	{ return this; }

	public void setEditable(boolean b){}

	public void flushChanges()
        throws SbException
    {
	}
	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	/**
	 * The cast works because this listener is registered only on the button itself.
	 */
	public void mouseEntered(MouseEvent e) {
		((JButton)e.getSource()).setBorderPainted(true);
	}
	public void mouseExited(MouseEvent e) {
		((JButton)e.getSource()).setBorderPainted(false);
	}
}
