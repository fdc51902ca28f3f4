/*
 * A JPanel-style panel that can fill itself with a two-color gradient, either row by row or column
 * by column. setGradient picks the direction and colors, setGradientOn turns painting on, and
 * paintComponent then calls drawGradient, which blends the colors step by step through
 * percentColor. The shared working colors workColor1 and workColor2 are reset on every paint, so
 * any call that sets colors only shows up on the next repaint. A static helper lazily loads a
 * background image named by the "backgroundimage" option and caches it for all panels.
 */
package sb.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import kiwi.ui.KPanel;

import sb.util.SbPalette;
import sb.util.SbUtilities;

public class SbPanel extends KPanel
{
	boolean _doGradient;
	public void setGradientOn(boolean bOn)
	{
		_doGradient = bOn;
	}
	
	public void setGradient(int TopBottomDefault)
	{
		setGradDirection(TopBottomDefault);
	}

	public void setGradient(int TopBottomDefault, Color LightColor, Color DarkColor)
	{
		hrzGradLightColor = LightColor;
		hrzGradDarkColor = DarkColor;
		setGradDirection(TopBottomDefault);
	}

	/**
	 * The direction constant gives three flags. Values below RightLeft (BottomTop, TopBottom) draw
	 * horizontal lines stacked vertically. Even values (BottomTop, RightLeft, None) set
	 * swapColors. None (4) clears Gradient.
	 */
	protected void setGradDirection(int TopBottomDefault)
	{
		Gradient = TopBottomDefault != None;
		vert = TopBottomDefault < RightLeft;
		swapColors = ((TopBottomDefault % 2) == 0);
	}
	

	/**
	 * Demo that shows a light-gray to gray gradient panel; any error while setting the code base
	 * or option is ignored.
	 */
	public static void main(String args[])
	{
		try
		{
			SbUtilities.setCodeBase(new URL("http://localhost/java/src/sb/client/"));
			SbUtilities.addOption("backgroundimage","jazzgrey.gif");
		}catch(Exception e){}
		SbFrame hf = new SbFrame("Test");
		java.awt.Container c = hf.getContentPane();
		c.setLayout(new java.awt.BorderLayout());
		
		c.getLayout();
		
		SbPanel sp = new SbPanel();
		c.add(java.awt.BorderLayout.CENTER, sp);
		sp.setGradient(SbPanel.BottomTop, Color.lightGray, Color.gray);
		sp.setGradientOn(true);
		
		hf.setVisible(true);
	}

	protected Color hrzGradLightColor = SbPalette.getGradientLightColor();
	protected Color hrzGradDarkColor = SbPalette.getGradientDarkColor();
	protected Color hrzPercentColor = new Color(127,127,127);
	protected Color workColor1 = SbPalette.getGradientLightColor();
	protected Color workColor2 = SbPalette.getGradientDarkColor();
	protected boolean vert = true;
	protected boolean Gradient = false;
	protected boolean swapColors = false;
	protected int hrzGradStart = 0;
	protected int hrzGradEnd = 100;
	public static final int BottomTop = 0;
	public static final int TopBottom = 1;
	public static final int RightLeft = 2;
	public static final int LeftRight = 3;
	public static final int None = 4;

	/**
	 * Blends linearly from workColor1 at perc 0 to workColor2 at perc 1. Red is truncated while
	 * green and blue are rounded by adding 0.5. Example: lightGray (192) to gray (128) at perc 0.5
	 * gives 192 - 64*0.5 = 160 for each channel.
	 */
	protected Color percentColor(float perc)
	{
		int rd = (int)(workColor1.getRed() + (((float)(workColor2.getRed() - workColor1.getRed())) * perc));
		int gn = (int)(0.5 + (workColor1.getGreen() + (((float)(workColor2.getGreen() - workColor1.getGreen())) * perc)));
		int bl = (int)(0.5f + (workColor1.getBlue() + (((float)(workColor2.getBlue() - workColor1.getBlue())) * perc)));
		hrzPercentColor = new Color(rd, gn, bl);
		return hrzPercentColor;
	}

	/**
	 * With swapColors the light color comes first (at the top or left edge), otherwise the dark
	 * one does. Only width and height of the bounds are used, so the panel's position in its
	 * parent has no effect.
	 */
	protected void drawGradient(java.awt.Graphics g)
	{
		if (swapColors)
		{
			workColor1 = hrzGradLightColor;
			workColor2 = hrzGradDarkColor;
		} else
		{
			workColor2 = hrzGradLightColor;
			workColor1 = hrzGradDarkColor;
		}
		g.setColor(workColor1);
		Rectangle BoundsRect = getBounds();
		if (vert)
		{
			int x1 = 1;
			int x2 = BoundsRect.width;
			for (int i = 0; i <= BoundsRect.height; i++)
			{
				// perc runs from 0 at row 0 to 1 at row height, so the last line gets exactly
				// workColor2.
				g.setColor(percentColor((float)i / (float)(BoundsRect.height)));
				g.drawLine(x1,i,x2,i);
			}
		} else
		{
			int y1 = 0;
			int y2 = BoundsRect.height;
			for (int i = 0; i <= BoundsRect.width; i++)
			{
				g.setColor(percentColor((float)i / (float)(BoundsRect.width)));
				g.drawLine(i,y1,i,y2);
			}
		}
	}
	

	/**
	 * Static, so every panel reports the same 0x0 minimum size.
	 */
	static Dimension minSize = new Dimension(0, 0);
	boolean bDrawBackground = true;
	static Image imgBackground;
	static boolean _bBackgroundError;

	public SbPanel(boolean bPaintBackground)
	{
		super();
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	}
	
	public SbPanel()
	{
		this(false);
	}

	public SbPanel(Color backColor)
	{
		this(false);
		setBackground(backColor);

	}

	public void setDrawBackground(boolean bYesNo)
	{
		bDrawBackground = bYesNo;
	}

	Object objUserData;
	public void setUserData(Object obj)
	{
		objUserData = obj;
	}
	public Object getUserData()
	{
		return objUserData;
	}
	
	/**
	 * Replaces the whole current border with an empty one of these insets.
	 */
	public void setInsets(Insets in)
	{
		Border border = this.getBorder();
		Border margin = new EmptyBorder(in);
		setBorder(margin);	
	}

	public Dimension getMinimumSize()
	{
		return minSize;
	}

	/**
	 * Loads the image at most once per run and shares it across panels. An empty option, or any
	 * exception (for example a missing option), sets _bBackgroundError and leaves the cache null,
	 * so later calls try again and may return null.
	 */
	public static Image getBackgroundImage()
	{
		try
		{
			if (imgBackground == null)
			{
				String sImage = SbUtilities.getOption("backgroundimage");
				if (sImage.equals(""))
				{
					_bBackgroundError = true;
				} else
				{
					ImageIcon img = SbUtilities.getImageIcon(sImage, true);
					imgBackground = img.getImage();
					_bBackgroundError = false;
				}
			}

		} catch (Exception e)
		{
			_bBackgroundError = true;
		}
		
		return imgBackground;
	}

	/**
	 * Only direct children are recolored, and only those that are Containers (every Swing
	 * component is one).
	 */
	public void setBackColorComponents(Color c)
	{
		Component[] comp = getComponents();
		for (int i = 0; i < comp.length; i++)
		{
			if (comp[i] instanceof Container)
				((Container)comp[i]).setBackground(c); 
		}
	}

	/**
	 * Returning true makes revalidation stop at this panel, so layout changes inside it do not
	 * relayout its ancestors.
	 */
	public boolean isValidateRoot(){return true;}
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Painting depends on _doGradient from setGradientOn, not on the Gradient flag set by
		// setGradient.
		if (_doGradient)
		{
			drawGradient(g);
		}
	}

	protected void tileImage(Graphics g, Component c, Image i)
	{
		Rectangle r = c.getBounds();
		int iw = i.getWidth(c);
		int ih = i.getHeight(c);
		// getWidth and getHeight return -1 until the image is loaded, and this check then skips
		// tiling instead of looping forever on a zero or negative step.
		if (iw > 0 && ih > 0)
			for (int x = 0; x < r.width; x += iw)
				for (int y = 0; y < r.height; y += ih)
					g.drawImage(i, x, y, c);
	}
}
