package sb.client;

import java.awt.Canvas;

/** A panel used to group buttons together. */
class SbButtonGroup extends SbPanel
{
    public SbButtonGroup()
    {}

    /**
     * Adds a 'fake' button (really a canvas) to group together buttons.
     */
    public void addSpacer()
    {
        Canvas spacer = new Canvas();
        spacer.setSize(10, 1);
        this.add(spacer);
    }

}
