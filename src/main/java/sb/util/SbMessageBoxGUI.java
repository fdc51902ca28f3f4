/*
 * Empty dialog type that adds no fields or methods to JDialog.
 */
package sb.util;

import javax.swing.JDialog;

public class SbMessageBoxGUI extends JDialog {}
