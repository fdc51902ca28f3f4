/*
 * Sends one text request per call to a server over a new TCP socket and returns everything the
 * server writes back until it closes its side. The constructor reads host and port from SbOptions.
 * sendRequest opens the socket into _socket, writes the request line, then calls getResults, which
 * reads from that same socket, so getResults must run while _socket is open. main builds a small
 * Swing window whose button sends the field's text and appends the reply to a text area.
 */
package sb.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sb.client.SbFrame;

/**
*
*SbJavaToComListener is a class for connecting to a COM server from the
* java world and sending requests to server.
*/
public class SbJavaToComListener{

    /**
     * Port used when no "comserverport" option is set; the constructor replaces it with the option
     * value or 7001.
     */
    int SERVER_PORT = 7001;
    /**
     * Static, so each constructor call overwrites the host that every instance connects to.
     */
    static String SERVER_HOST = "203.0.113.87";

    /**
     * Connection for the request in progress; sendRequest sets it before getResults reads from it
     * and clears it afterward.
     */
    Socket _socket;

    /**
     * Sample request placed in the test window's text field.
     */
    public static String DEFREQUEST = "<HrzRequest UserName=\"sampleuser\" ServiceID=\"AIMPool.CPoolAdmin.Get\"/>";

    public SbJavaToComListener() throws SbException{

        SERVER_PORT = SbUtilities.getInt(SbOptions.getInstance().getProperty("comserverport", "7001"));
        SERVER_HOST = SbOptions.getInstance().getProperty("comserverhost", "203.0.113.16");
    }

    private Socket createSocket() throws SbException{

        try {
            // Each call opens a new connection, and any failure, such as a refused connection, is
            // wrapped in SbException.
            return new Socket(SERVER_HOST, SERVER_PORT);
        }
        catch(Exception e){
            throw new SbException(e, "There was an error connecting to the COM sever");
        }
    }

    public String sendRequest(String sRequest) throws SbException{

        PrintWriter pw = null;
        String sServerResponse = "";

        SbMessage.debugln("!! Sending Request to ESB: " + SERVER_HOST);
        SbMessage.debugln(sRequest);

        try{
            _socket = createSocket();
            pw = new PrintWriter(_socket.getOutputStream());
            pw.println(sRequest);
            // Flushing pushes the request onto the socket before getResults blocks waiting for the
            // reply.
            pw.flush();

            sServerResponse = getResults();
        }
        catch(Exception e){throw new SbException(e, "There was an error while sending request to COM server");}
        finally{
            try{
                // Runs whether the send or the read failed, releasing the connection; errors from
                // closing are ignored.
                _socket.close();
                _socket = null;
            }
            catch(Exception e1){}
        }

        return sServerResponse;
    }

    public String getResults() throws SbException{

        // The reply is read in chunks of 5 * 1024 = 5120 chars and joined in order.
        int BUFFSIZE = 5 * 1024;

        String sReturnString = "";

        try{
            char[] acBuf = new char[BUFFSIZE];

            StringBuffer sbStringData = new StringBuffer();

            BufferedReader br = new BufferedReader(new InputStreamReader(_socket.getInputStream()));

            int iTotal = 0;
            int iCnt = 0;

            // read returns -1 only at end of stream, so the loop waits until the server closes the
            // connection.
            while ((iCnt = br.read(acBuf, 0, BUFFSIZE))  > -1){

                sbStringData.append(acBuf, 0, iCnt);

                iTotal += iCnt;
            }

            sReturnString = sbStringData.toString();
            return sReturnString;
        }
    	catch(IOException e){
    		throw new SbException(e, "There was a problem reading results from COM server");
    	}
    }

    @Override
    public void finalize(){

        try{
            _socket.close();
            _socket = null;
        }
        catch(Exception e){}
    }

  /**
   * used for testing
   */
  private static String testIt(String sRequest){

      // A new listener is built for each request; on failure a message box is shown and the empty
      // string is returned.
      String sResults = "";

    try{
        SbJavaToComListener comRequest = new SbJavaToComListener();

        sResults = comRequest.sendRequest(sRequest);

    }
    catch(Exception e){
        SbMessage.showMessageBox(e, "There was a problem testing SbJavaToComListner");
    }

    return sResults;
  }

  public static void main(String[] as){

    JTextArea mesgarea = new JTextArea();

    try{

        SbFrame sf = new SbFrame("COM Server Test");

        Container cont = sf.getContentPane();

        cont.setLayout(new BorderLayout());

        new SbMessage(mesgarea);

        final JTextField txtRequest = new JTextField(DEFREQUEST);

        JPanel panelRequest = new JPanel();

        panelRequest.setLayout(new GridLayout(1, 1));

        panelRequest.add(txtRequest);

        JButton btnGo = new JButton("GO");
        btnGo.addActionListener(new ActionListener(){

        	@Override
        	public void actionPerformed(ActionEvent ae){
          		SbMessage.println("Running Request: " + SbUtilities.getDateStamp());

          		String sRequest = txtRequest.getText();

                mesgarea.append(testIt(sRequest));

                SbMessage.println("Running End Request: " + SbUtilities.getDateStamp());
        	}
        });

        // BorderLayout places the button below, the reply area in the middle and the request field
        // on top.
        cont.add("South", btnGo);
        cont.add("Center", new JScrollPane(mesgarea));
        cont.add("North",  panelRequest);

        sf.setVisible(true);

    }
    catch(Exception e){
        SbMessage.showMessageBox(e, "There was a problem testing SbJavaToComListner");
    }
  }
}
