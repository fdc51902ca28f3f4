/*
 * Stand-in for the Kiwi Swing toolkit (not served by any registry):
 * kiwi.util.KiwiUtils, the toolkit's standard empty margin around components.
 */
package kiwi.util;

import javax.swing.border.EmptyBorder;

public class KiwiUtils
{
	public static final EmptyBorder defaultBorder = new EmptyBorder(5, 5, 5, 5);
}
