/*
 * Builds a dialog that shows a caller's message, an optional "Probable cause" looked up in an
 * exceptions properties resource, and the stack traces of an exception and its SbException parent
 * chain. The properties and two text styles live in static fields and are built only while the
 * properties are not yet loaded. The constructor fills _taMessage, logs the combined text as an
 * error, then packs and shows the dialog. The Save As handler writes the same two texts to a file
 * the user picks.
 */
package sb.message;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbUtilities;

/*
 * Displays the full stack trace of an exception in a dialog
 * box with a message of the user's choosing.
 *
*/

public class ExceptionBox extends ExceptionBox_GUI
{
  /**
   * Shared by all instances; set back to null if loading fails, so the next construction tries
   * again and rebuilds the styles.
   */
  static Properties excProps = null;
  static SimpleAttributeSet bigger = null;
  static SimpleAttributeSet biggerBolder = null;
  /**
   * Created by displayException; the constructor's log call and the save handler read it, so
   * displayException must run before either.
   */
  JTextArea jta;
  /**
   * Kept so the save handler can derive a default file name from it.
   */
  String message;

  public ExceptionBox(Dialog owner, Throwable e, String messageIn)
  {
    super(owner, "Exception Details", true);
    message = messageIn;
    
    if (excProps == null)
    {
      try
      {
        InputStream propStream = SbUtilities.getResourceAsStream("exceptions/Exceptions.properties");
        excProps = new Properties();
        // Any failure here is printed and leaves excProps null, so no probable cause is shown.
        excProps.load(propStream);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        excProps = null;
      }

      // Styles are sized from the message area's font, e.g. a 12-point default gives 15-point blue
      // text.
      Font defaultFont = _taMessage.getFont();

      bigger = new SimpleAttributeSet();
      StyleConstants.setFontSize(bigger, defaultFont.getSize() + 3);
      StyleConstants.setForeground(bigger, Color.BLUE);

      // Cloned so that bold applies only to biggerBolder while both keep the same size and colour.
      biggerBolder = (SimpleAttributeSet) bigger.clone();
      StyleConstants.setBold(biggerBolder, true);
    }

    _taMessage.setText(null);

    // The preamble goes first because append always inserts at the document's end, ahead of the
    // stack-trace component.
    displayPreamble(message, e);
    displayException(e);

    // Moves the view back to the top after all the appending.
    _taMessage.setCaretPosition(0);
    _taMessage.setEditable(false);
    
    SbLogger.postMessage(_taMessage.getText() + jta.getText(), "error");
    
    pack();
    setLocationRelativeTo(owner);
    setVisible(true);
  }

  /**
   * Returns the full stack trace of the given
   * Throwable object as a newline-separated
   * String.
   */
  private String getStackTrace(Throwable throwable)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * Replaces each non-word character with an underscore, e.g. "Disk full!" becomes "Disk_full_";
   * null passes through as null.
   */
  private String normalizeString(String input)
  {
    if (input != null)
    {
      Pattern p = Pattern.compile("\\W"); //NON-NLS-1 NON-NLS-2
      Matcher m = p.matcher(input);
      return m.replaceAll("_"); //$NON-NLS-1$
    }
    return null;
  }

  /**
   * Saves the exception information to a file.  The user
   * is given the option of choosing a file name.
   */
  void _btnSaveAs_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    String fileName = normalizeString(message);

    // With a null message the chooser suggests no file name.
    if (fileName != null)
      chooser.setSelectedFile(new File(fileName + ".log")); //NON-NLS-1

    int result = -1;
    File file;

    // Shows the chooser again until the user cancels, picks a new file, or agrees to overwrite an
    // existing one.
    while (true)
    {
      result = chooser.showSaveDialog(this);

      if (result == JFileChooser.CANCEL_OPTION)
        return;

      file = chooser.getSelectedFile();

      if (file.exists())
      {
        result = JOptionPane.showConfirmDialog(this, "File already exists.  Do you want to overwrite it?", "Warning", JOptionPane.YES_NO_OPTION);

        if (result != JOptionPane.YES_OPTION)
          continue;
      }

      break;
    }

    try
    {
      // Writes the message text and then the stack traces, one per line; any I/O failure is
      // reported in an error dialog.
      FileWriter fw = new FileWriter(file);
      PrintWriter pw = new PrintWriter(fw);

      pw.println(_taMessage.getText());
      pw.println(jta.getText());

      fw.close();
    }
    catch (Exception exc)
    {
      JOptionPane.showMessageDialog(this, exc.getMessage(), "Error saving file", JOptionPane.ERROR_MESSAGE); //NON-NLS-1
    }
  }

  /**
   * Follows the SbException parent chain to its innermost exception, then keys on its class name,
   * optionally plus "&" and the normalized message, e.g. "java.io.IOException&No_space" or just
   * "java.io.IOException".
   */
  private String getPropertiesKey(Throwable e, boolean useMessage)
  {
    while (e instanceof SbException)
    {
      if (((SbException) e).getParentException() != null)
        e = ((SbException) e).getParentException();
      else
        break;
    }

    String key = e.getClass().getName();

    if (useMessage)
    {
      String msg = normalizeString(e.getMessage());

      if (msg != null)
      {
        key += "&"; //NON-NLS-1
        key += msg;
      }
    }

    return key;
  }

  /**
   * A null attrs appends plain text with no styling.
   */
  protected void append(String s, AttributeSet attrs)
  {
    Document d = _taMessage.getDocument();

    try
    {
      d.insertString(d.getLength(), s, attrs);
    }
    catch (BadLocationException ble)
    {
      ble.printStackTrace();
    }
  }

  private void displayPreamble(String message, Throwable e)
  {
    String reason = null;

    if (excProps != null)
    {
      // Tries the message-specific key first, then falls back to the class-only key.
      reason = excProps.getProperty(getPropertiesKey(e, true));

      if (reason == null)
        reason = excProps.getProperty(getPropertiesKey(e, false));
    }

    append(message, bigger);

    if (reason != null)
    {
      append("\nProbable cause: ", biggerBolder);
      append(reason, bigger);
    }

    // Blank line separating the preamble from the stack-trace area.
    append("\n\n", null);
  }

  /**
   * Dumps the stack trace into a text field for display.
   */
  private void displayException(Throwable e)
  {
    jta = new JTextArea();

    jta.setTabSize(2);
    jta.setEditable(false);

    jta.append("Stack Trace" + "\n");

    // Each exception in the chain gets a separator and its full trace; the loop stops at a
    // non-SbException or a null parent.
    while (e != null)
    {
      jta.append("=================" + "\n");
      jta.append(getStackTrace(e));

      if (e instanceof SbException)
        e = ((SbException) e).getParentException();
      else
        e = null;
    }

    _taMessage.insertComponent(jta);
  }
}
