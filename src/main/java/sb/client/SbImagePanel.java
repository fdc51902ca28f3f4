/*
 * Shows an image as this label's icon, loading it from a name resolved against a stored base URL,
 * so set the base through a constructor or setURL before calling setImage. Failures are logged
 * through SbMessage instead of thrown, and main shows one file-URL image in a button for testing.
 */
package sb.client;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import sb.util.SbMessage;

public class SbImagePanel extends JLabel {

  Image img;
	String sImage;
	URL urlBase;

	public SbImagePanel() {
		super.setVerticalAlignment( JLabel.CENTER);
		super.setHorizontalAlignment( JLabel.CENTER);
	}
	public SbImagePanel(String sBaseURL) {
		setURL(sBaseURL);
	}
	public SbImagePanel(URL urlBaseIn, String sName) {
		urlBase = urlBaseIn;
		// The base is assigned first because setImage resolves the name against it.
		setImage(sName);
	}
  public void setURL(URL url) {
		urlBase = url;
	}
	public void setURL(String sUrl) {
		try {
			// On a malformed string the previous base is kept.
			urlBase = new URL(sUrl);
		} catch (Exception e) {
			SbMessage.println("Exception setting url for images");
		}
	}

	public void paintNow() {
		invalidate();
		validate();
	}
	public void setImage(String sName, Color cBackground) {
		try {
			super.setBackground(cBackground);
			setImage(sName);
		} catch (Exception e) {
			SbMessage.println(e,"Exception while retrieving image from file: " + sName);
			}
	}
	public void setImage(String sName) {

    try {

			setText("");
			ImageIcon ii = new ImageIcon(new URL(urlBase, sName));
			setIcon(ii);
			invalidate();

		} catch(Exception e) {
			SbMessage.println(e,"Exception while retrieving image from file: " + sName);
		}
	}

  public static void main(String[] asArgs) {
    try {
      URL urlFile = new URL("file:///D|\\junk.txt");

      // Reads the file first so an unreadable path fails before any frame is built.
      urlFile.getContent();
      ImageIcon ii = new ImageIcon(urlFile);
      SbFrame hf = new SbFrame("Test Image Panel");
      hf.getContentPane().setLayout(new GridLayout(1,1));
      JButton jb = new JButton(ii);
      hf.getContentPane().add(jb);
      hf.show();

    } catch (Exception e) {
      SbMessage.println(e,"Exception testing image panel");
    }

  }
}
