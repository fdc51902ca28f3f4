/*
 * Shows HTML pages in a Swing editor pane and follows activated links inside the same pane. Page
 * loads go through the overridden setPage, which prints failures instead of throwing. refresh
 * forces a reload by visiting another page first. doTest and main open the panel in a test frame
 * on a URL typed into the tester.
 */
package sb.client;

import java.awt.GridLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbTestImpl;

public class SbHTMLPanel extends JEditorPane implements SbTestImpl, HyperlinkListener {
  public SbHTMLPanel() {
    addHyperlinkListener(this);
    setContentType("text/html");
  }
	/**
	 * Swallows load failures and prints them, so link clicks and doTest never see an exception
	 * from a bad URL.
	 */
	public void setPage(URL url) {
		try {
			super.setPage(url);
		}	catch(Exception e) {
			SbMessage.println(e,"Exception while displaying page: " + url);
		}
	}
  /**
   * JEditorPane does not reload a URL that is already showing, so the root of the same host is
   * loaded first and then the original page. With no page loaded, getPage gives null, building the
   * URL fails, and an error box is shown.
   */
  public void refresh() {
    try {
      URL url = getPage();
      super.setPage(new URL(url,"/"));  // load another page first to force a full reload
      super.setPage(url);

    } catch (Exception e) {
      SbMessage.showMessageBox(e,"Error refreshing page");
    }
  }
  public void setHTML(String sHTML) throws SbException {
    try {
      setText(sHTML);
    } catch (Exception e) {
      throw new SbException(e,"Problem displaying HTML");
    }
  }
  /************************************************************************************
  * Follow an activated hyperlink by displaying its target in this panel.
  ************************************************************************************/
   public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only ACTIVATED events are handled, so hovering over a link (ENTERED or EXITED) does nothing.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			setPage(e.getURL());
    }
  }

  /**
   * sFromGUI must be an absolute URL; a malformed one ends up wrapped in SbException.
   */
  public void doTest(Object out, String sFromGUI) throws SbException {
    try {
      SbFrame hf = new SbFrame("Test");
      SbHTMLPanel hhp = new SbHTMLPanel();
      URL url = new URL(sFromGUI);
			hf.getContentPane().setLayout(new GridLayout(1,1));
			hf.getContentPane().add(hhp);
			hhp.setPage(url);
			hf.show();
    } catch (Exception e) {
      throw new SbException(e,"Error");
    }
  }
  public static void main(String[] sArgs) {
    SbTesterFrameGeneric tester = new SbTesterFrameGeneric("");
    tester.doTest(new SbHTMLPanel());
  }
}
