/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.ui.Thermometer, a progress bar that keeps moving between start() and stop()
 * (an indeterminate JProgressBar, so it moves whatever value its subclasses report).
 */
package kiwi.ui;

import javax.swing.JProgressBar;

public class Thermometer extends JProgressBar
{
	public Thermometer()
	{
		super();
	}

	public void start()
	{
		setIndeterminate(true);
	}

	public void stop()
	{
		setIndeterminate(false);
	}
}
