package sb.client.field;

import java.text.NumberFormat;

/**
 * Renders a grid cell as a percentage.
 */
public class SbFormFieldPercentRenderer extends SbFormFieldNumberRenderer
{
    public SbFormFieldPercentRenderer()
    {
        formatNumber = NumberFormat.getPercentInstance();
    }
}
