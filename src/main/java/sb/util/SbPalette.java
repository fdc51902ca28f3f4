/*
 * Supplies the UI's named colours from one SbPalette, built on first use, that reads the resource
 * palette/main.xml into a name-to-Color table. Each static getter looks up a fixed name through
 * getColor, which substitutes red for any name the table lacks, so callers never get null. Parse
 * errors are logged per row or for the whole file, which leaves the table partly or wholly empty
 * instead of failing.
 */
package sb.util;

import java.awt.Color;
import java.util.Hashtable;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetRow;

public class SbPalette 
{
    private static SbPalette _instance;

    /**
     * Maps colour names to Color objects; filled only by the constructor.
     */
    Hashtable _htColors = new Hashtable();

    /**
     * Built on the first call from any static getter.
     */
    private static SbPalette getInstance() {
        if(_instance == null) _instance = new SbPalette();
        return _instance;
    }

    public static Color getGradientLightColor() {
        return getInstance().getColor("GradientLightColor");
    }

    public static Color getGradientDarkColor() {
        return getInstance().getColor("GradientDarkColor");
    }

    public static Color getButtonForegroundColor() {
        return getInstance().getColor("ButtonForegroundColor");
    }
    
    public static Color getGridBackgroundColor() {
        return getInstance().getColor("GridBackgroundColor");
    }
    
    public static Color getGridForegroundColor() {
        return getInstance().getColor("GridForegroundColor");
    }
    
    public static Color getGridHeadForegroundColor() {
        return getInstance().getColor("GridHeadForegroundColor");
    }
    
    public static Color getGridHeadBackgroundColor() {
        return getInstance().getColor("GridHeadBackgroundColor");
    }

    public static Color getGridColor() {
        return getInstance().getColor("GridColor");
    }

    public static Color getGridSelectionForegroundColor() {
        return getInstance().getColor("GridSelectionForegroundColor");
    }
    
    public static Color getGridSelectionBackgroundColor() {
        return getInstance().getColor("GridSelectionBackgroundColor");
    }
    
    public static Color getStatusForegroundColor() {
        return getInstance().getColor("StatusForegroundColor");
    }
    
    public static Color getToolbarForegroundColor() {
        return getInstance().getColor("ToolbarForegroundColor");
    }

    public static Color getToolbarBackgroundColor() {
        return getInstance().getColor("ToolbarBackgroundColor");
    }
    
    public static Color getProgressBarBackgroundColor() {
        return getInstance().getColor("ProgressBarBackgroundColor");
    }

    public static Color getProgressBarForegroundColor() {
        return getInstance().getColor("ProgressBarForegroundColor");
    }
    
    public static Color getTextForegroundColor() {
        return getInstance().getColor("TextForegroundColor");
    }

    public static Color getTextBackgroundColor() {
        return getInstance().getColor("TextBackgroundColor");
    }
    
    public static Color getLabelForegoundColor() {
        return getInstance().getColor("LabelForegroundColor");
    }
    
    public static Color getToolbarGradientLightColor() {
        return getInstance().getColor("ToolbarGradientLightColor");
    }

    public static Color getToolbarGradientDarkColor() {
        return getInstance().getColor("ToolbarGradientDarkColor");
    }
    
    private SbPalette() {
        try {
            String sXML = SbUtilities.getResource("palette/main.xml");

            SbRecordSet joRsColors = new SbRecordSetByRow(sXML);
            for(int iRow=0;iRow<joRsColors.getTotalRowCount();iRow++) {
                SbRecordSetRow joRow = joRsColors.getRow(iRow);
                try {
                    String sName = joRow.getString("colorname");
                    // A usecolor row copies the Color already stored under that name, so an alias
                    // must come after its target in the file. If reading usecolor or storing
                    // fails, the row is read as red, green and blue instead; Hashtable rejects a
                    // null value, which happens when the target is not yet defined.
                    try {
                        String sUseColor = joRow.getString("usecolor");
                        _htColors.put(sName, _htColors.get(sUseColor));
                    }
                    catch(Exception e) {
                        // Must be a color
                        int iRed = SbUtilities.getInt(joRow.getColumnValue("red"));
                        int iGreen = SbUtilities.getInt(joRow.getColumnValue("green"));
                        int iBlue = SbUtilities.getInt(joRow.getColumnValue("blue"));
                        // Color throws for any component outside 0 to 255; the outer catch then
                        // logs the error and skips the row.
                        Color clr = new Color(iRed, iGreen, iBlue);
                        _htColors.put(sName, clr);
                    }
                }
                catch(Exception e) {
                    SbMessage.debugln(e, "Error getting color from XML");
                }
            }
        }
        catch(Exception e) {
            SbMessage.println(e, "There was a problem reading in color palette");
        }
    }
    
    public Color getColor(String sColor) {
        Color clr = (Color)_htColors.get(sColor);
        // Unknown names are logged on every lookup and drawn in red, so a missing palette entry
        // shows up on screen.
        if(clr == null) {
            SbMessage.println("Unknown palette color: " + sColor);
            clr = Color.RED;
        }
        return clr;
    }
}
