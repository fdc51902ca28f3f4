/*
 * Holds the application's settings in one shared SbOptions backed by an SbProperties file named
 * sqlkitchen.ini inside a home directory. Construction picks that directory and, if asked, unpacks
 * the bundled support files into it. It then loads the ini, falling back to empty properties if
 * the file can't be read, records the home under the sbhome key, and writes the home path to a
 * location file in the user's home so a later run finds it again. The typed getters and setters
 * then read and change keys in memory, and saveOptions writes them back.
 */
package sb.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;

public class SbOptions implements SbTestImpl {
    

    

    /**
     * Shared instance; each factory method replaces it, and getInstance creates it on first use.
     */
    private static SbOptions __instance;

	File _sbHome;
    
    SbProperties _properties;

    /**
     * Opens an existing home without installing anything, so the constructor throws if
     * sqlkitchen.ini is absent in that directory.
     */
    public static SbOptions getNewInstance(String sPropFile) throws SbException {
        __instance = new SbOptions(new File(sPropFile));
        return __instance;
    }

    /**
     * Finds the home through the system property, the location file or the default path, and also
     * fails when the ini is missing.
     */
    public static SbOptions getNewInstance() throws SbException {
        __instance = new SbOptions();
        return __instance;
    }
    
    /**
     * Installs the support files when the directory's ini is missing; a null directory goes
     * through the same lookup as the no-argument constructor.
     */
    public static SbOptions createNewInstance(File directory) throws SbException {
        __instance = new SbOptions(directory, true);
        return __instance;
    }

    /**
     * If building the default instance fails, the error is logged and null is returned, because
     * __instance is assigned only after a successful construction.
     */
    public static SbOptions getInstance() {
        if (__instance == null) {
            try {
                return getNewInstance();
            } catch (Exception e) {
                SbLogger.postMessage(e);
            }
        }
        return __instance;
    }

    /**
     * Home folder name, options file name, and the name of the file in the user's home that
     * remembers the last home path used.
     */
    String SQLKITCHEN_HOME = ".sqlkitchen";
    String OPTIONS_FILE = "sqlkitchen.ini";
    String LOCATION_FILE = ".sqlkitchen.location";
    
    protected SbOptions(File directory) throws SbException {
        this(directory, false);
    }
    
    /**
     * The home is chosen in this order: the given directory, the sqlkitchen.home system property
     * if it is non-empty, the path stored in the location file, then <user.home>/.sqlkitchen.
     * Every exception is rethrown as SbException carrying the cause's message.
     */
    protected SbOptions(File directory, boolean installIfNotExist) throws SbException {
        int junk = 4;
        try {
            
            String userHome = System.getProperty("user.home");
            if(directory == null) {
                String sqlkhome = System.getProperty("sqlkitchen.home");
                if(sqlkhome != null && sqlkhome.length() != 0) {
                    directory = new File(sqlkhome);
                }
                
                if(directory == null || directory.getPath().length() == 0) {
                    File locFile = new File(userHome, LOCATION_FILE);
                
                    int ii = 1;
                    if(locFile.exists()) {
                        // The whole content of the location file is taken as the path, in the form
                        // written near the end of this constructor.
                        directory = new File(new SbFile(locFile).getFileContents().toString());
                    }
                    if(directory == null) {
                        directory = new File(userHome + "/" + SQLKITCHEN_HOME);
                    }
                }
            }
            
            System.out.println("SQLKitchen Home: " + directory.getCanonicalPath());
            
            File fileOptions = new File(directory, OPTIONS_FILE);
            
            // Without an ini the directory is either rejected or installed. After installing, an
            // empty ini is written if the unpacked files did not include one, so the load below
            // always has a file to read.
            if(!fileOptions.exists()) {
                if(installIfNotExist == false) {
                    throw new SbException("Invalid SQLKitchen Home: " + directory.getCanonicalPath());
                }
                else {
                    installSbHome(directory);
                }
                
                if(!fileOptions.exists()) {
                    SbFile file = new SbFile(fileOptions);
                    file.setFileContents(new SbStringList());
                    file.writeFileOut();
                }
            }
    
            // An unreadable ini is not fatal: the settings start empty and every getter returns
            // its default.
            try {
                _properties = new SbProperties(fileOptions);
            } catch (Exception e) {
                SbMessage.println("Error reading properties file (using empty): " + fileOptions);
                _properties = new SbProperties();
            }
            
            // The canonical path is stored so that getSbHome, and every path built from it, is
            // absolute.
            setProperty("sbhome", directory.getCanonicalPath());
            
            // Remembering the home here lets a later no-argument construction reopen this same
            // directory even when the system property is not set.
            SbFile f = new SbFile(new File(userHome, LOCATION_FILE));
            f.setFileContents(directory.getCanonicalPath());
            f.writeFileOut();
                
            SbMessage.println("Using SbHome: " + getSbHome());
        } catch(Exception e) {
            throw new SbException(e, "Error initializing properties (" + e.getMessage() + ")");
        }
    }

    public void saveOptions() {
        _properties.save();
    }

    public SbProperties getProperties() {
        return _properties;
    }

    public SbOptions() throws SbException {
        this(null);
    }

    /**
     * Creates the directory tree and unpacks the classpath resource sbhome.jar into it. If the
     * resource is missing, it aborts with SbException before anything is unpacked.
     */
    private void installSbHome(File directory)
    throws SbException, IOException {
        System.out.println("Installing SQLKitchen Home at '" + directory.getCanonicalPath() + "' ...");

        directory.mkdirs();
        
        ClassLoader cl = SbOptions.class.getClassLoader();
    	InputStream is  = cl.getResourceAsStream("sbhome.jar");
		
    	if(is == null) {
    	    System.out.println("Could not find system meta data");
    	    throw new SbException("sbhome.jar could not be found");
    	}

    	System.out.println("Unzipping Support Files");
    	
        // extract the support files into the home directory
    	SbUtilities.unzipFile(is, directory.getCanonicalPath(), true);
        System.out.println("Complete!");
    }
    

    
    public int getSqlEditorFontSize() {
    	return getPropertyInt("editor.font.size", 18);
    }

    public void setSqlEditorFontSize(int size) {
    	setProperty("editor.font.size", Integer.toString(size));
    }
    
    /**
     * Get the base location of the deployable server war file.
     * 
     * @return
     * @throws SbException
     */
    public String getServerFileBase() throws SbException {
    	String src = getProperty("web_server.base", null);

    	// With no configured base, the default war under <home>/server is used. If that file is
    	// absent, it is first copied from the classpath resource of the same name.
    	if(src == null) {
    		// see if sb/server/sqlkitchen_local.war exists; if not, copy from jar
    		src = this.getSbHome() + "/server/sqlkitchen_local.war";
            String sb1 = getInstance().getSbHome() + "/server/sqlkitchen_local.war";
            File f = new File(sb1);
            if(!f.exists()) {
                SbLogger.postMessage("Default war file not found, extracting from resource ...","startup");
                ClassLoader cl = SbOptions.class.getClassLoader();
                InputStream is = cl.getResourceAsStream("sqlkitchen_local.war");
                if(is == null) {
                	throw new SbException("sqlkitchen_local.war could not be found");
                }
                
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    // Copies in chunks of 5125 bytes until read returns -1; any IO error aborts
                    // with SbException.
                    int bufsize = 1024*5 + 5;
                    int read = 0;
                    byte [] buffer = new byte[bufsize];
                    while((read = is.read(buffer,0,bufsize)) != -1) {
                        fos.write(buffer,0,read);
                    }
                } catch(IOException ie) {
                	throw new SbException(ie, "Error writing local war file");
                } finally {
                    // Errors on close are ignored, including the null fos left behind when opening
                    // the output file failed.
                    try { fos.close(); } catch(Exception ee) {}
                }  
                SbLogger.postMessage("Complete!", "startup");
            }
    	}
    	
    	return src;
    }
    
    /**
     * Set the base location of the deployable server war file.
     * 
     * @param base
     */
    public void setServerFileBase(String base) {
    	setProperty("web_server.base", base);
    }

    /**
     * Get the listen port number for the embedded web server
     * 
     * @return
     */
    public int getServerListenPort() {
    	return getPropertyInt("deployport", 8081);
    }

    /**
     * Set the embedded web server listen port.
     * 
     * @param port
     */
    public void setServerListenPort(int port) {
    	setProperty("deployport", Integer.toString(port));
    }
    
    /**
     * A missing value is asked for in a dialog prefilled with sDefault. A cancelled or empty
     * answer throws. A given answer is stored and the file saved at once, so the user is asked
     * only once.
     */
    public String getPropertyForced(String sProperty, String sDefault)
            throws SbException {
        String sValue = getProperty(sProperty, null);
        if (sValue == null) {

            sValue = SbMessageInputBox.askQuestion(
                            "Please enter a value for the property '"
                                    + sProperty + "'", sDefault);
            if (sValue == null || sValue.length() == 0) {
                throw new SbException("Property '" + sProperty
                        + "' must be specified");
            }
            _properties.put(sProperty, sValue);
            _properties.save();
        }
        return sValue;
    }

    public int getInputSocketBufferSizeInt() {
        // Falls back to 10240 when socketbuffersize is not set.
        int iSocketSize = SbUtilities.getInt(_properties.getProperty(
                "socketbuffersize", "10240"));
        return iSocketSize;
    }

    /**
     * Return a date format string usable in a SimpleDateFormat call.
     * 
     * @return String The date format string (yyyy-MM-d).
     */
    public String getDefaultDateFormat() {
        return "yyyy-MM-d";
    }

    /**
     * Return a time format string usable in a SimpleDateFormat call.
     * 
     * @return String The time format string (dd-MMM-yyyy h:mm:s a).
     */
    public String getDefaultTimeFormat() {
        return "dd-MMM-yyyy h:mm:s a";
    }
    
    /**
     * Uses a separate file, ~/.sqlkitchen.properties, and creates it with sb.home.dir set to
     * ~/.sqlkitchen on the first call. If an existing file lacks that key, ./.sbhome is returned.
     */
    private static String getSbHomeDefault() throws SbException {
        try {
            String properyFile = System.getProperty("user.home")
                    + "/.sqlkitchen.properties";

            File propFile = new File(properyFile);
            if (!propFile.exists()) {
                SbProperties p = new SbProperties(propFile);
                p.setProperty("sb.home.dir", System.getProperty("user.home")
                        + "/.sqlkitchen");
                p.save();
            }

            SbProperties props = new SbProperties(propFile);
            String sbHome = props.getProperty("sb.home.dir", "./.sbhome");

            return sbHome;
        } catch (Exception e) {
            throw new SbException(e, "Error getting SbHome directory");
        }
    }

    /**
     * Falls back to getSbHomeDefault when sbhome is missing or empty, and returns an empty string
     * if that also fails.
     */
    public String getSbHome() {
        String sHome = getProperty("sbhome", "");
        if (sHome == null || sHome.length() == 0) {
            sHome = "";
            try {
                sHome = getSbHomeDefault();
            } catch (Exception e) {
                ;
            }
        }
        return sHome;
    }

    public String getSocketHandlerName() {
        return getProperty("SocketHandlerClassName",
                "sb.connector.SbSocketHandlerHTTP");
    }

    public String getReportTemplateDir() {
        return getSbHome() + "/reports";
    }

    public String getTempDirURL() {
        return "/temp";
    }

    /**
     * Creates <home>/temp when it is missing, so callers can write into the returned path
     * directly.
     */
    public String getTempDir() {
        String sFile = getSbHome() + "/temp";
        File file = new File(sFile);
        if (!file.exists()) {
            file.mkdirs();
        }

        return sFile;
    }

    public String getSBServerPersistDataSourceName() {
        return "SbMain";
    }

    public String getSBServerDataSourceName() {
        return getProperty("sbmetadb", "");
    }

    public void setSbHome(String sSbHome) {
        setProperty("sbhome", sSbHome);
    }

    /**
     * Zero means "not set": if getInt yields 0 for the stored text, the default is returned, so a
     * stored 0 can't be read back. For example, editor.font.size stored as 0 yields 18.
     */
    public int getPropertyInt(String sProperty, int iDefault) {
        int iVal = SbUtilities.getInt(getProperty(sProperty, ""));
        return iVal == 0 ? iDefault : iVal;
    }

    public String getProperty(String sProperty, String sDefault) {
        return _properties.getProperty(sProperty, sDefault);
    }

    public String getLookAndFeel() {
        return _properties.getProperty("lookandfeel", "");
    }

    public void setHostName(String s) {
        setProperty("hostname", s);
    }

    public boolean getShowLabels() {
        return SbUtilities.getBoolean(_properties
                .getProperty("toolbar.showLabels", "true"));
    }

    public void setShowLabels(boolean show) {
        _properties.setProperty("toolbar.showLabels",Boolean.toString(show));
    }

    public boolean getOpenLastDataSource() {
        return SbUtilities.getBoolean(_properties.getProperty(
                "datasource.openLastUsed", "true"));
    }

    public void setOpenLastDataSource(boolean b) {
        _properties.setProperty("datasource.openLastUsed", Boolean.toString(b));
    }

    public boolean getNewQueryShowsSQL() {
        return SbUtilities.getBoolean(_properties.getProperty(
                "queryeditor.showSQLFirst", "false"));
    }

    public void setNewQueryShowsSQL(boolean showSQL) {
        _properties.setProperty("queryeditor.showSQLFirst", Boolean.toString(showSQL));
    }

    public String getHostName() {
        return _properties.getProperty("hostname", "localhost");
    }

    public String getHostPort() {
        return _properties.getProperty("hostport", "8080");
    }

    public void setHostPort(int port) {
        _properties.setProperty("hostport", Integer.toString(port));
    }

    public int getHostPortInt() {
        return SbUtilities.getInt(getHostPort());
    }

    public String getServerServletName() {
        return _properties.getProperty("servletname", "SbServer.sb");
    }

    /**
     * Logs and returns null when the configured text is not a valid URL.
     */
    public URL getFileServerURL() {
        try {
            String sFileServer = getProperty("fileservername",
                    "http://files.example/sb/");
            return new URL(sFileServer);
        } catch (Exception e) {
            SbMessage.println(e, "Error getting file server URL");
            return null;
        }
    }

    /**
     * Each entry is split at its first '=', so "a=b=c" sets a to "b=c". An entry without '=' makes
     * substring throw and is skipped silently, and a null array is only logged by the outer catch.
     */
    public void setOptions(String[] sOps) {
        try {
            for (int i = 0; i < sOps.length; i++) {
                try {
                    int iIdx = sOps[i].indexOf("=");
                    String sName = sOps[i].substring(0, iIdx);
                    String sValue = sOps[i].substring(iIdx + 1);

                    setProperty(sName, sValue);
                } catch (Exception ee) {
                    ;
                }
            }
        } catch (Exception e) {
            SbMessage.println(e, "Exception while setting option");
        }
    }

	public String getEmailServer() {
		return getProperty("mail.server", "");
	}
	public void setEmailServer(String server) {
    	setProperty("mail.server", server);
    }

	public boolean getServerAutoStart() {
		return SbUtilities.getBoolean(getProperty("server.auto-start","false"));
	}
	public void setServerAutoStart(boolean yn) {
    	setProperty("server.auto-start", Boolean.toString(yn));
    }

	
	public String getEmailFrom() {
		return getProperty("mail.from", "you@yourserver.com");
	}
    public void setEmailFrom(String address) {
    	setProperty("mail.from", address);
    }
    
    
    /**
     * Changes the in-memory properties only; call saveOptions to write them to the ini.
     */
    public void setProperty(String sProp, String sVal) {
        _properties.setProperty(sProp,sVal);
    }
    
	/**
	 * Test target passed to SbTesterFrameGeneric by main; the body is empty.
	 */
	@Override
	public void doTest(Object target, String text) throws SbException {
	}
	
	/**
	 * Builds the options for the default home with installation enabled, then opens them in the
	 * test frame; any error is shown in a message box.
	 */
	public static void main(String args[]) {
	    try {
            SbTesterFrameGeneric tester = new SbTesterFrameGeneric();
            SbTestImpl test = SbOptions.createNewInstance(null);
            tester.doTest(test);
        } catch (Exception e) {
            SbMessage.showMessageBox(e, "Error");
        }
	}
}
