/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.ui.KPanel, the toolkit's panel (a plain JPanel here; SbPanel paints its own background).
 */
package kiwi.ui;

import javax.swing.JPanel;

public class KPanel extends JPanel
{
	public KPanel()
	{
		super();
	}
}
