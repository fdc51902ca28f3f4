/*
 * Sends one server request at a time as XML in an HTTP POST over a plain java.net.URLConnection
 * and reads the whole response body into an SbServerReply. The constructor fixes host, port and a
 * path that ends in the configured servlet name. sendRequest calls sendRequestAux to open the
 * connection and write the body, keeps that connection in _urlConn, then calls getServerResponse
 * to read from it. So getServerResponse only works after sendRequestAux has stored a connection.
 * cancelCurrentOperation also works on _urlConn, closing its streams from outside the request
 * call.
 */
package sb.connector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbTestImpl;
import sb.util.SbUser;

public class SbSocketHandlerHTTP implements SbSocketHandler, SbTestImpl {
    public SbSocketHandlerHTTP() throws SbException {
        // Takes host and port from the SbOptions singleton, with an empty base path and no user.
        this(SbOptions.getInstance().getHostName(), "", SbOptions.getInstance().getHostPortInt(), null);
    }

    public SbSocketHandlerHTTP(String sHost, String sPath, int iPort) throws SbException {
        this(sHost, sPath, iPort, null);
    }

    public SbSocketHandlerHTTP(String sHost, int iPort, SbUser user) throws SbException {
        this(sHost, "", iPort, user);
    }

    public SbSocketHandlerHTTP(String sHost, String sPath, int iPort, SbUser user) throws SbException {
        _iPort = iPort;
        _path = sPath;
        _sHost = sHost;
        _user = user;
        _bReady = true;
        _bError = false;

        // A null path is treated as empty before the servlet name is appended, so _path always
        // starts with a slash. For example, path "" and servlet "S" give "/S", and path "/app"
        // gives "/app/S". This replaces the raw value stored a few lines above.
        if (sPath == null) sPath = "";
        _path = sPath + "/" + SbOptions.getInstance().getServerServletName();

        _SOCKETBUFFSIZE = SbOptions.getInstance().getInputSocketBufferSizeInt();

        // Sets a floor on the configured input buffer size, so a configured 512 becomes 1024.
        if (_SOCKETBUFFSIZE < 1024) _SOCKETBUFFSIZE = 1024;
        SbLogger.postMessage("SbSocketHandlerHTTP -> http://" + _sHost + ":" + _iPort + "/" + _path, "socket");
    }

    public boolean isRequestError() {
        return _bError;
    }

    public boolean areResultsReady() {
        return _bReady;
    }

    public void close() {
    }

    /**
     * Does nothing when no connection is held. Otherwise it closes the input and output streams
     * and ignores failures, since either stream may already be closed or never opened. It then
     * drops the connection so a second cancel is a no-op.
     */
    public void cancelCurrentOperation() {
        if (_urlConn != null) {
            try {
                _urlConn.getInputStream().close();
            } catch (Exception e) {
            }

            try {
                OutputStream st = _urlConn.getOutputStream();
                st.close();
            } catch (Exception e) {

            }

            _urlConn = null;
        }
    }

    public void resetBuffer() {
        _bReady = false;
        _bError = false;
    }

    /**
     *  Sends the server request and waits til server response is available before
     *  returning a SbServerReply object.
     *
     * @param  request                   SbServerRequest
     * @exception  SbException
     * @return                           SbServerReply response.
     */
    public SbServerReply sendRequest(SbServerRequest request) throws SbException {
        // Clearing first means that if sendRequestAux throws, _urlConn stays null rather than
        // pointing at the previous request's connection.
        _urlConn = null;
        _urlConn = sendRequestAux(request);
        SbServerReply reply = getServerResponse();

        return reply;
    }

    /**
     *  Sends the server request then returns.
     *
     * @param  request                   SbServerRequest .
     * @exception  SbException
     * @return                           UrlConnection
     */
    protected URLConnection sendRequestAux(SbServerRequest request) throws SbException {
        PrintWriter pwOut = null;
        URLConnection urlConn = null;
        URL url = null;

        try {
            request.getSessionID();
            url = request.getServerURL();

            if (url == null) {
                SbMessage.debugln("Using default server URL");

                url = new URL("http://" + _sHost + ":" + _iPort + _path + "?request=SbServerRequest");
            } else {
                String s = url.toString();
                if (!s.endsWith(SbOptions.getInstance().getServerServletName()))
                    s += "/" + SbOptions.getInstance().getServerServletName();
                s += "?request=SbServerRequest";

                url = new URL(s);
            }

            String sUrl = url.toString();

            SbLogger.postMessage("Request Url: " + sUrl, "sockethandler");

            urlConn = url.openConnection();
            // Caching is off so every request reaches the server. Enabling output is what lets the
            // body be written. For an http URL, HttpURLConnection sends the request as a POST once
            // the output stream is used.
            urlConn.setAllowUserInteraction(false);
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-type", "text/html");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);

            String content = request.toXML();

            // The XML is written, flushed and then closed in the finally block, which completes
            // the request body.
            pwOut = new PrintWriter(urlConn.getOutputStream());
            pwOut.print(content);
            pwOut.flush();
        } catch (Throwable e) {
            // Any Throwable, including runtime errors, is wrapped in SbException with the cause's
            // message prefixed.
            throw new SbException(e, e.getMessage() + ": Error sending request to server");
        } finally {
            try {
                // If the failure happened before the writer was made, pwOut is null and the
                // resulting exception is swallowed here. The original SbException still
                // propagates.
                pwOut.close();
            } catch (Exception e) {
            }
        }

        return urlConn;
    }

    protected SbServerReply getServerResponse() throws SbException {
        // Read the response
        String sData = "";
        // Clears the ready and error flags at the start of each read.
        resetBuffer();

        try {
            _urlConn.getContentLength();

            // InputStreamReader is built without a charset, so the body is decoded with the
            // platform default encoding.
            BufferedReader from_server = new BufferedReader(new InputStreamReader(_urlConn.getInputStream()));

            int buflen = 25620;
            char[] buffer = new char[buflen];
            int read = 0;
            StringBuffer sb = new StringBuffer();

            // Reads fixed-size chunks until end of stream (-1) and appends only the count actually
            // read. A 30000-char body arrives as 25620 chars plus 4380 chars.
            while ((read = from_server.read(buffer, 0, buflen)) != -1) {
                sb.append(buffer, 0, read);
            }

            sData = sb.toString();
        } catch (Throwable ie) {
            throw new SbException(ie, "There was a problem reading results from server");
        }

        // The whole body goes to SbServerReply unparsed; an empty body yields a reply built from
        // "".
        SbServerReply reply = new SbServerReply(sData);

        return reply;
    }

    /**
     * @param  out
     * @param  sFromGUI
     * @exception  SbException
     * @see sb.util.SbTestImpl#doTest(Object, String)
     */
    public void doTest(Object out, String sFromGUI) throws SbException {
        // Sends a request named "test" and prints whether the server reported success.
        SbServerRequest request = new SbServerRequest("test");

        SbServerReply results = sendRequest(request);
        System.out.println("Success: " + results.wasRequestSucessful());
    }

    /**
     *  The main program for the SbSocketHandlerHTTP class
     *
     * @param  args  The command line arguments
     */
    public static void main(String[] args) {
        // Builds a handler for a fixed host and port and hands it to the generic tester frame. Any
        // failure is shown in a message box.
        try {
            SbSocketHandlerHTTP handler = new SbSocketHandlerHTTP("sbserver.example", "", 8089, new SbUser("sa", ""));

            SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            tester.doTest(handler);
        } catch (Exception e) {
            SbMessage.showMessageBox(e, "Error");
        }
    }

    int _iPort = -1;
    String _path;
    String _sHost;
    int _SOCKETBUFFSIZE;
    String _sResults;
    String _sSessionID;
    /**
     * The connection for the request in flight. sendRequest sets it, getServerResponse reads it
     * and cancelCurrentOperation clears it.
     */
    URLConnection _urlConn;
    Vector vecRequestScript;
    boolean _bReady;
    boolean _bError;
    SbUser _user;
}
