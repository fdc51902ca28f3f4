/*
 * Implements the same socket-handler contract as the URLConnection handler, but over the
 * HTTPClient library. One HTTPConnection is created per handler in the constructor and reused for
 * every request. sendRequestAux posts the request XML to the path plus servlet name and stores the
 * HTTPResponse in _response. getServerResponse then reads that response as text. sendRequest is
 * synchronized so the store-then-read of _response for one request is not interleaved with another
 * thread's. It tries each request twice.
 */
package sb.connector;

import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;

import java.net.URL;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbOptions;
import sb.util.SbTestImpl;
import sb.util.SbUser;

public class SbSocketHandlerHTTPClient implements SbSocketHandler, SbTestImpl {
    public SbSocketHandlerHTTPClient() throws SbException {
        this(SbOptions.getInstance().getHostName(), "", SbOptions.getInstance().getHostPortInt(), null);
    }

    public SbSocketHandlerHTTPClient(URL url) throws SbException {
        this(url.getHost(), url.getPath(), url.getPort(), null);
    }

    public SbSocketHandlerHTTPClient(String sHost, String path, int iPort, SbUser user) throws SbException {
        _path = path;
        _iPort = iPort;
        _sHost = sHost;
        _user = user;
        _bReady = true;
        _bError = false;

        _connection = new HTTPConnection(sHost, iPort);
        // setCookiePolicyHandler is static, so this call changes cookie handling for every
        // HTTPClient connection in the process, not just this one.
        CookieModule.setCookiePolicyHandler(null);

        SbLogger.postMessage("SbSocketHandlerHTTPClient -> Host: " + _sHost + " port: " + _iPort + " buflen: " + _SOCKETBUFFSIZE,
                "socket");
    }

    public boolean isRequestError() {
        return _bError;
    }

    public boolean areResultsReady() {
        return _bReady;
    }

    public void close() {
    }

    public void cancelCurrentOperation() {
        if (_connection != null) {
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
    public synchronized SbServerReply sendRequest(SbServerRequest request) throws SbException {
        // The post-decrement runs the body twice: the tests are 2>0, then 1>0, then 0>0, which
        // stops. If both attempts fail, only the second failure is kept and wrapped. The first
        // attempt's error is lost.
        int times = 2;
        Throwable throwlast = null;
        while (times-- > 0) {
            try {
                sendRequestAux(request);
                SbServerReply reply = getServerResponse();
                return reply;
            } catch (Throwable th) {
                throwlast = th;
            }
        }
        throw new SbException(throwlast);
    }

    /**
     *  Sends the server request then returns.
     *
     * @param  request                   SbServerRequest .
     * @exception  SbException
     */
    protected void sendRequestAux(SbServerRequest request) throws SbException {
        // Clearing the response first means a failed post cannot leave the previous request's
        // reply to be read. getServerResponse then fails, and the retry loop catches that.
        _response = null;

        try {
            String sServletName = SbOptions.getInstance().getServerServletName();
            request.getSessionID();

            String content = request.toXML();

            // Posts to the path plus "/" plus the servlet name, so path "" and servlet "S" give
            // "/S". Unlike the URLConnection handler, no query string is added.
            _response = _connection.Post(_path + "/" + sServletName, content);
        } catch (Throwable e) {
            throw new SbException(e);
        }
    }

    public String getServerBase() {
        return "http://" + _sHost + ":" + _iPort + _path;
    }

    protected SbServerReply getServerResponse() throws SbException {
        // Read the response
        String sData = "";

        try {
            // getText returns the whole body as one string. Any failure, including a null
            // _response, is wrapped with a read-error message.
            String data = _response.getText();
            SbServerReply reply = new SbServerReply(data);
            return reply;
        } catch (Throwable ie) {
            throw new SbException(ie, "There was a problem reading results from server");
        }
    }

    /**
     * @param  out
     * @param  sFromGUI
     * @exception  SbException
     * @see sb.util.SbTestImpl#doTest(Object, String)
     */
    public void doTest(Object out, String sFromGUI) throws SbException {
        // Asks the server for its available applications, passing fixed credential arguments, and
        // prints the success flag.
        SbServerRequest request = new SbServerRequest("sb.server.request.GetAvailableApplications");
        request.setArgument("user","user");
        request.setArgument("password","user");
        
        SbServerReply results = sendRequest(request);
        System.out.println("Success: " + results.wasRequestSucessful());
    }

    /**
     *  The main program for the SbSocketHandlerHTTPClient class
     *
     * @param  args  The command line arguments
     */
    public static void main(String[] args) {
        try {
            // Targets a local server on port 8090 through the generic tester frame, and shows any
            // error in a message box.
            SbSocketHandlerHTTPClient handler = new SbSocketHandlerHTTPClient("localhost", "", 8090, new SbUser("sa", ""));

            SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            tester.doTest(handler);
        } catch (Exception e) {
            SbMessage.showMessageBox(e, "Error");
        }
    }

    HTTPConnection _connection;
    HTTPResponse _response;

    int _iPort = -1;
    String _path;
    String _sHost;
    int _SOCKETBUFFSIZE;
    String _sResults;
    String _sSessionID;

    Vector vecRequestScript;
    boolean _bReady;
    boolean _bError;
    SbUser _user;
}
