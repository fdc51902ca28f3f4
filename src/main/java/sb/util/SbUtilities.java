package sb.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;

import sb.SbResourceLoader;
import sb.client.SbTesterFrameGeneric;
import sb.logger.SbLogger;

/**
 * Static utility class.
 */
public final class SbUtilities implements SbTestImpl
{

  /**
   *  Gets the Token attribute of the SbUtilities class
   *
   *@param  sString       is of format:
   *                      'value1|value2|value3'
   *@param  iTokNum       1,2,3 and so on.
   *@return               The Token String
   */
  public static String getToken( String sString, int iTokNum )
  {
    return getToken( sString, iTokNum, "|" );
  }

  /**
   *  Gets the Token attribute of the SbUtilities class
   *
   *@param  sString       Description of Parameter
   *@param  iTokNum       Description of Parameter
   *@param  cToken        String whose first character is the separator
   */
  public static String getToken( String sString, int iTokNum, String cToken )
  {
    String sRetTok = "";
    char cTok = cToken.charAt( 0 );
    try
    {
      char[] caStr = sString.toCharArray();
      int iLen = caStr.length;
      int iCntTokens = 0;
      int iStartPos = 0;
      int iEndPos = 0;
      iStartPos = 0;
      for ( int i = 0; i < iLen + 1; i++ )
      {
        if ( i == iLen || caStr[ i ] == cTok )
        {
          iCntTokens++;
          iEndPos = i;
          if ( iTokNum == iCntTokens )
          {
            sRetTok = sString.substring( iStartPos, iEndPos );
            return sRetTok;
          }
          // Note: Start pos of next token is 1 more than end of current
          iStartPos = i + 1;
        }
      }
    }
    catch ( Exception e )
    {
      sRetTok = "";
    }
    return sRetTok;
  }

  static boolean bToolTipsEnabled;

  /**
   *  Holds the parent frame
   */
  static Frame frameParent;
  /**
   *  True if running within stand-alone mode
   */
  static boolean bIsStandAlone;
  /**
   *  Current codebase for applet
   */
  static URL urlCodeBase;
  /**
   *  Applet that instantiated this
   */
  static Applet appletCurrent;
  static String sImagePath;
  /**
   *  classloader that will be used by getImageIcon when getting images from it's resources
   */
  static Class __clsImageLoader;
  /**
   *  Preloaded image cache
   */
  static Hashtable hashImageCache;
  /**
   *  Array of date formats.  The first one is the default format from SbOptions
   */
  static DateFormat _adfDate[];
  /**
   *  Number format of arbitrary length
   */
  static NumberFormat nfNumber;
  /**
   *  Currency format of arbitrary length
   */
  static NumberFormat cfNumber;
  static Hashtable htParameters;
  final static long WEEK = 7 * 24 * 60 * 60 * 1000;
  /**
   *  Gets the ImageLoader attribute of the SbUtilities class.  Meant to be used
   *  inside stand-alone apps.
   *
   *@return    The ImageLoader value, if no classloader is set, then the
   *      SbResourceLoader class is returned
   */
  public static Class getImageClassLoader()
  {
    if ( __clsImageLoader == null )
    __clsImageLoader = SbResourceLoader.class;
    return __clsImageLoader;
  }

  /**
   *  Sets the ImageClassLoader attribute of the SbUtilities class.  This is useful
   *  in object-based development where an image is included in a sub-class and is
   *  in a different path as super-classes.  When it is set to a non-null
   *  class, then the classloader will be used to instantiate
   *  images.
   *
   *@param  clsLoader  The new ImageClassLoader value
   */
  public static void setImageClassLoader( Class clsLoader )
  {
    __clsImageLoader = clsLoader;
    hashImageCache = null;
  }

  /**  Positions the given window based on the screen size */
  public static void centerWindow( Window diag )
  {
    Frame frmParent = null;
    if ( diag == null )
      return ;
    Dimension parentSize = null;
    if ( frmParent == null )
      parentSize = Toolkit.getDefaultToolkit().getScreenSize();
    else
      parentSize = frmParent.getSize();
    Dimension size = diag.getSize();
    parentSize.height /= 2;
    parentSize.width /= 2;
    size.height /= 2;
    size.width /= 2;
    int x = parentSize.width - size.width;
    int y = parentSize.height - size.height;
    diag.setLocation( x, y );
  }
  /**
   *  Returns true if the string starts with '<?xml' and thus is XML
   *
   *@param  sString  Description of Parameter
   *@return          Description of the Returned Value
   */
  public static boolean isXML( String sString )
  {
    if ( sString.startsWith( "<?xml" ) )
      return true;
    return false;
  }

  private static ImageIcon getImageIconAux( Class baseClass, String sImage )
  throws Exception
  {
    byte[] buffer;
    try
    {
      String sImageFile = sImage.toLowerCase();

      SbMessage.debugln( "Getting image resource: " + sImageFile );
      // Get the image as a resource stream
      InputStream resource = baseClass.getResourceAsStream( sImageFile );
      if ( resource == null )
      SbMessage.println( sImageFile + " not found." );

      // Write that image to a buffer
      BufferedInputStream in = new BufferedInputStream( resource );
      ByteArrayOutputStream out = new ByteArrayOutputStream( 1024 );
      buffer = new byte[ 1024 ];
      int n;
      while ( ( n = in.read( buffer ) ) > 0 )
        out.write( buffer, 0, n );
      in.close();
      out.flush();

      buffer = out.toByteArray();
      if ( buffer.length == 0 )
      {
        SbMessage.println( "warning: " + sImageFile + " is zero-length" );
        return null;
      }
    }
    catch ( IOException ioe )
    {
      System.err.println( ioe.toString() );
      return null;
    }
    // Return an image icon
    return new ImageIcon( buffer );
  }

  /**
   *  Reads the text found at the given URL.
   *
   *@param  sURL               Description of Parameter
   *@return                    The Resource From Web Server value
   *@exception  SbException    Description of Exception
   */
  public static String getResourceFromWebServer( String sURL )
  throws SbException
  {
    try
    {
      return getResourceFromWebServer( new URL( sURL ) );
    }
    catch ( Exception e )
    {
      throw new SbException( e, "Error getting resource from URL" );
    }
  }

  /**
   *  Given a web URL string which can access a dynamic resource from a server, by
   *  simply appending 'sResource' to this base name, reads the text of that resource.
   *@param  sURL               Description of Parameter
   *@param  sResource          Description of Parameter
   *@return                    The Resource From Web Server value
   *@exception  SbException    Description of Exception
   */
  public static String getResourceFromWebServer( String sURL, String sResource )
  throws SbException
  {
    String sResourceContents = "";
    try
    {
      sURL += sResource;
      URL url = new URL( sURL );
      InputStream isInput = url.openStream();
      BufferedInputStream in = new BufferedInputStream( isInput );
      ByteArrayOutputStream out = new ByteArrayOutputStream( 5024 );
      final int BUFFSIZE = 5024;
      byte[] buffer = new byte[ BUFFSIZE ];
      int n;
      while ( ( n = in.read( buffer ) ) > 0 )
        out.write( buffer, 0, n );
      in.close();
      out.flush();

      sResourceContents = out.toString();
    }
    catch ( Exception e )
    {
      throw new SbException( e, "Error getting resource '" + sResource + "' from URL '" + sURL + "'" );
    }
    return sResourceContents;
  }

  /**
   *  Gets the ResourceFromWebServer attribute of the SbUtilities class
   *
   *@param  url                Description of Parameter
   *@return                    The Resource From Web Server value
   *@exception  SbException    Description of Exception
   */
  public static String getResourceFromWebServer( URL url )
  throws SbException
  {
    String sResourceContents = "";
    try
    {
      InputStream isInput = url.openStream();
      BufferedInputStream in = new BufferedInputStream( isInput );
      ByteArrayOutputStream out = new ByteArrayOutputStream( 5024 );
      final int BUFFSIZE = 5024;
      byte[] buffer = new byte[ BUFFSIZE ];
      int n;
      while ( ( n = in.read( buffer ) ) > 0 )
        out.write( buffer, 0, n );
      in.close();
      out.flush();

      sResourceContents = out.toString();
    }
    catch ( Exception e )
    {
      throw new SbException( e, "Error reading text" );
    }
    return sResourceContents;
  }

  /**
   *  Gets a resource from a given web server and writes that resource to disk
   *
   *@param  urlServer          Description of Parameter
   *@param  sResource          Description of Parameter
   *@param  sFileOut           Description of Parameter
   *@exception  SbException    Description of Exception
   */
  public static void getResourceFromServerAndWriteToDisk( URL urlServer, String sResource, String sFileOut )
  throws SbException
  {
    String sResourceContents = "";
    String sURL = "";
    try
    {
      URL url = new URL( urlServer, sResource );
      InputStream isInput = url.openStream();
      BufferedInputStream in = new BufferedInputStream( isInput );
      ByteArrayOutputStream out = new ByteArrayOutputStream( 5024 );
      final int BUFFSIZE = 5024;
      byte[] buffer = new byte[ BUFFSIZE ];
      int n;
      while ( ( n = in.read( buffer ) ) > 0 )
        out.write( buffer, 0, n );
      in.close();
      out.flush();

      File fileOut = new File( sFileOut );
      FileOutputStream fout = new FileOutputStream( fileOut );
      fout.write( out.toByteArray() );
      fout.flush();
      fout.close();
    }
    catch ( Exception e )
    {
      throw new SbException( e, "Error outputing resource '" + sResource + "' from URL '"
        + sURL + "' to file '" + sFileOut + "'" );
    }
    return ;
  }

  /**
   *  Gets the resourceAsStream attribute of the SbUtilities class
   *
   *@param  sResource  Description of Parameter
   *@return            The ResourceAsStream value
   */
  public static InputStream getResourceAsStream( String sResource )
  {
    return getResourceAsStream( sResource, null );
  }

  /**
   *  Gets the resourceAsStream attribute of the SbUtilities class
   *
   *@param  sResource  Description of Parameter
   *@param  loader
   *@return            The ResourceAsStream value
   */
  public static InputStream getResourceAsStream( String sResource, Class loader )
  {
    String sResourcePath = "resources/" + sResource;

    Class cLoader = ( loader == null ? getImageClassLoader() : loader );
    InputStream resource = cLoader.getResourceAsStream( sResourcePath );
    if ( resource == null )
    {
      return null;
    }
    return resource;
  }

  /**
   *  Given sFileName, load the file file from the current source jar.
   *
   *@param  sResource                  Description of Parameter
   *@return                            The Resource value
   *@exception  SbException            Description of Exception
   */
  public static String getResource( String sResource )
  throws SbException
  {
    return getResource( sResource, "resources/", null );
  }

  /**
   *  Given sFileName, load the file file from the current source jar.
   *
   *@param  sResource                  Description of Parameter
   *@param  loader
   *@return                            The Resource value
   *@exception  Exception              Description of Exception
   */
  public static String getResource( String sResource, Class loader )
  throws Exception
  {
    return getResource( sResource, "resources/", loader );
  }

  /**
   *@param  sResource
   *@param  sBaseDir
   *@param  classLoader
   *@return                    Description of the Returned Value
   *@exception  SbException    Description of Exception
   */
  public static String getResource( String sResource, String sBaseDir, Class classLoader )
  throws SbException
  {
    byte[] buffer;
    try
    {
      String sResourcePath = sBaseDir + sResource;

      // Get the resource as a stream
      InputStream resource = null;
      if ( classLoader != null )
      resource = classLoader.getResourceAsStream( sResourcePath );
      else
      resource = getImageClassLoader().getResourceAsStream( sResourcePath );
      SbMessage.debugln( "Getting resource: " + sResourcePath );
      if ( resource == null )
      {
        throw new SbException( sResourcePath + " not found." );
      }

      // Write the resource to a buffer
      BufferedInputStream in = new BufferedInputStream( resource );
      ByteArrayOutputStream out = new ByteArrayOutputStream( 5120 );
      buffer = new byte[ 5 * 1024 ];
      int n;
      while ( ( n = in.read( buffer ) ) > 0 )
      {
        out.write( buffer, 0, n );
      }
      in.close();
      out.flush();

      buffer = out.toByteArray();
      if ( buffer.length == 0 )
      {
        SbMessage.println( "warning: " + sResourcePath + " is zero-length" );
        return null;
      }
    }
    catch ( SbException se )
    {
      throw ( se );
    }
    catch ( Throwable ioe )
    {
      throw new SbException( ioe, "Could not open properties file" );
    }
    return new String( buffer );
  }

  /**
   *  Gets the imageIcon attribute of the SbUtilities class
   *
   *@param  url                      Description of Parameter
   *@param  sFile
   *@return                          The ImageIcon value
   *@exception  SbException  Description of Exception
   */
  public static ImageIcon getImageIcon( URL url, String sFile ) throws SbException
  {
    ImageIcon image = null;
    try
    {
      SbMessage.debugln( "Getting imageIcon: " + sFile + " from " + url.toString() );
      URL urlImage = new URL( url, sFile );
      image = new ImageIcon( urlImage );
    }
    catch ( Exception e )
    {
      throw new SbException( e, "Could not create ImageIcon: " + e.getMessage() );
    }
    return image;
  }

  /**
   *  Gets the imageIcon attribute of the SbUtilities class
   *
   *@param  sFileName  Description of Parameter
   *@param  bCacheable
   *@return            The ImageIcon value
   */
  public static ImageIcon getImageIcon( String sFileName, boolean bCacheable )
  {
    ImageIcon image = null;
    if ( !bCacheable )
    {
      SbMessage.debugln( sFileName + " NOT cacheable" );
      // Not cacheable, just load it and don't cache it
      image = getImageIcon( getImageClassLoader(), sFileName );
    }
    else
    {
      // Get/add to it's cache
      if ( hashImageCache == null )
        hashImageCache = new Hashtable();
      else
        // Get from cache
        image = ( ImageIcon ) hashImageCache.get( sFileName );
      if ( image == null )
      {
        image = getImageIcon( getImageClassLoader(), sFileName );
        if ( image != null )
        {
          // Add to cache
          hashImageCache.put( sFileName, image );
          SbMessage.debugln( sFileName + " added to cache" );
        }
      }
      else
      {
        SbMessage.debugln( sFileName + " was cached " );
      }
    }
    return image;
  }

  /**
   *  Gets the imageIcon attribute of the SbUtilities class
   *
   *@param  clsLoader  Description of Parameter
   *@param  sFileName  Description of Parameter
   *@return            The ImageIcon value
   */
  public static ImageIcon getImageIcon( Class clsLoader, String sFileName )
  {
    ImageIcon image = null;
    try
    {
      sFileName = "resources/images/" + sFileName.toLowerCase();
      SbMessage.debugln( "Getting imageIcon: " + sFileName + " from " + clsLoader.getName() );
      image = getImageIconAux( clsLoader, sFileName );
      if ( image == null )
      {
        // Try other way
        URL url = new URL( getCodeBase(), sFileName );
        image = new ImageIcon( url, url.toString() );
      }
    }
    catch ( Exception e )
    {
    }
    return image;
  }

  /**
   *  Gets the image attribute of the SbUtilities class
   *
   *@param  url        Description of Parameter
   *@param  sPath
   *@return            The Image value
   */
  public static Image getImage( URL url, String sPath )
  {
    try
    {
      SbMessage.debugln( "get image: " + url.toString() + "/" + sPath );
      // Get Browser version of image path and image
      if ( appletCurrent != null )
      {
        return appletCurrent.getImage( url, sPath );
      }
      else
      {
        URL u = new URL( url, sPath );
        return Toolkit.getDefaultToolkit().getImage( u );
      }
    }
    catch ( Exception e )
    {
      SbMessage.println( e, "Exception getting image from toolkit" );
      return null;
    }
  }

  /**
   *  Sets the code base of the SbUtilities class
   *
   *@param  url  The new code base value
   */
  public static void setCodeBase( URL url )
  {
    urlCodeBase = url;
  }

  /**
   *  Adds options given as 'name=value' strings
   *
   *@param  sOps  array of 'name=value' strings
   */
  public static void addOptions( String sOps[] )
  {
    try
    {
      for ( int i = 0;i < sOps.length;i++ )
      {
        try
        {
          int iIdx = sOps[ i ].indexOf( "=" );
          String sName = sOps[ i ].substring( 0, iIdx );
          String sValue = sOps[ i ].substring( iIdx + 1 );
          addOption( sName, sValue );
        }
        catch ( Exception e1 )
        {
        }
      }
    }
    catch ( Exception e )
    {
      SbMessage.println( e, "Exception while setting option" );
    }
  }

  /**
   *  gets the options and populates a given property
   *
   *@param  prop  Description of Parameter
   */
  public static void getOptions( Properties prop )
  {
    try
    {
      Enumeration e = htParameters.keys();
      while ( e.hasMoreElements() )
      {
        String sName = ( String ) e.nextElement();
        String sValue = ( String ) htParameters.get( sName );
        prop.put( sName, sValue );
      }
    }
    catch ( Exception e )
    {
    }
  }

  /**
   *  Adds all the given properties as options
   *
   *@param  prop  either applet or app properties
   */
  public static void addOptions( Properties prop )
  {
    try
    {
      Enumeration e = prop.propertyNames();
      while ( e.hasMoreElements() )
      {
        String sName = ( String ) e.nextElement();
        String sValue = ( String ) prop.get( sName );
        addOption( sName, sValue );
      }
    }
    catch ( Exception e )
    {
    }
  }

  /**
   *  Adds the option attribute of the SbUtilities class. A null value removes
   *  the option.
   *
   *@param  sName
   *@param  sVal
   */
  public static void addOption( String sName, Object sVal )
  {
    try
    {
      if ( htParameters == null )
        htParameters = new Hashtable();
      if ( sName != null )
        if ( sVal != null )
          htParameters.put( sName.toLowerCase(), sVal );
        else
          htParameters.remove( sName.toLowerCase() );
    }
    catch ( Exception e )
    {
    }
  }

  /**
   *  Gets an option, or the default if it is not set or empty
   *
   *@param  sDefault  Description of Parameter
   *@param  sName     Description of Parameter
   *@return           The Option value
   */
  public static String getOption( String sDefault, String sName )
  {
    String sVal = "";
    try
    {
      if ( htParameters == null )
        sVal = sDefault;
      else
      {
        sVal = ( String ) htParameters.get( sName.toLowerCase() );
        if ( sVal == null || sVal.equals( "" ) )
          sVal = sDefault;
      }
    }
    catch ( Exception e )
    {
    }
    return sVal;
  }

  /**
   *  Description of the Method
   *
   *@param  sName  Description of Parameter
   *@return        Description of the Returned Value
   */
  public static String getOption( String sName )
  {
    String sVal = "";
    try
    {
      sVal = ( String ) htParameters.get( sName.toLowerCase() );
    }
    catch ( Exception e )
    {
    }
    return sVal;
  }

  /**
   *  Gets the optionObject attribute of the SbUtilities class
   *
   *@param  name  Description of Parameter
   *@return       The OptionObject value
   */
  public static Object getOptionObject( String name )
  {
    return htParameters.get( name.toLowerCase() );
  }

  /**
   *  Gets the codeBase attribute of the SbUtilities class
   *
   *@return    The CodeBase value
   */
  public static URL getCodeBase()
  {
    return urlCodeBase;
  }

  /**
   *  Gets the defaultBackground attribute of the SbUtilities class
   *
   *@return    The DefaultBackground value
   */
  public static Color getDefaultBackground()
  {
    return Color.lightGray;
  }

  /**
   *  Gets the defaultColorLabel attribute of the SbUtilities class
   *
   *@return    The DefaultLabelColorForeground value
   */
  public static Color getDefaultColorLabel()
  {
    return Color.blue.darker();
  }

  /**
   *  returns a date stamp of format: <YEAR>-<MON>-<DAY>
   *
   *@return    The Date Stamp value
   */
  public static String getDateStamp()
  {
    SimpleDateFormat format = new SimpleDateFormat( "yyy-MM-dd" );
    return format.format( new Date() );
  }

  /**
   *  Sets the parent frame
   *
   *@param  frm
   */
  public static void setParentFrame( Frame frm )
  {
    frameParent = frm;
  }

  /**
   *  Gets the standAlone attribute of the SbUtilities class
   *
   *@return    The StandAlone value
   */
  public static boolean isStandAlone()
  {
    return bIsStandAlone;
  }

  /**
   *  Sets the standAlone attribute of the SbUtilities class
   *
   *@param  bTrueOrFalse  The new StandAlone value
   */
  public static void isStandAlone( boolean bTrueOrFalse )
  {
    bIsStandAlone = bTrueOrFalse;
  }

  /**
   *  Gets the double attribute of the SbUtilities class
   *
   *@param  obj  Description of Parameter
   *@return      The Double value
   */
  public static double getDouble( Object obj )
  {
    double dRet = 0d;
    if ( obj == null )
      return 0d;
    if ( obj instanceof Number )
      dRet = ( ( Number ) obj ).doubleValue();
    else
    {
      String sObj = ( String ) obj;
      if ( !sObj.equals( "" ) )
        dRet = Double.parseDouble( ( String ) obj );
    }
    return dRet;
  }

  /**
   *  Gets the integer attribute of the SbUtilities class
   *
   *@param  obj  Description of Parameter
   *@return      The Integer value
   */
  public static Integer getIntegerObject( Object obj )
  {
    return new Integer( getInt( obj ) );
  }

  /**
   *  Gets the double attribute of the SbUtilities class
   *
   *@param  obj  Description of Parameter
   *@return      The DoubleObject value
   */
  public static Double getDoubleObject( Object obj )
  {
    return new Double( getDouble( obj ) );
  }

  /**
   *  Gets the float attribute of the SbUtilities class
   *
   *@param  obj  Description of Parameter
   *@return      The FloatObject value
   */
  public static Float getFloatObject( Object obj )
  {
    return new Float( getFloat( obj ) );
  }

  /**
   *  Gets the float attribute of the SbUtilities class
   *
   *@param  obj  Description of Parameter
   *@return      The Float value
   */
  public static float getFloat( Object obj )
  {
    float dRet = 0f;
    if ( obj == null )
      return 0f;
    if ( obj instanceof Number )
      dRet = ( ( Number ) obj ).floatValue();
    else
    {
      String sObj = ( String ) obj;
      if ( !sObj.equals( "" ) )
        dRet = ( new Float( sObj ) ).floatValue();
    }
    return dRet;
  }

  /**
   *  Gets the boolean attribute of the SbUtilities class
   *
   *@param  oStr  Description of Parameter
   *@return       The Boolean value
   */
  public static boolean getBoolean( Object oStr )
  {
    if ( oStr instanceof String )
    {
      if ( oStr.equals( "true" ) )
        return true;
      if ( oStr.equals( "false" ) )
        return false;
    }
    int iVal = getInt( oStr );
    if ( iVal == 0 )
      return false;
    return true;
  }

  /**
   *  Gets the boolean attribute of the SbUtilities class
   *
   *@param  obj  Description of Parameter
   *@return      The BooleanObject value
   */
  public static Boolean getBooleanObject( Object obj )
  {
    return new Boolean( getBoolean( obj ) );
  }

  /**
   *  Gets the integer attribute of the SbUtilities class
   *
   *@param  oStr  Description of Parameter
   *@return       The Integer value
   */
  public static int getInt( Object oStr )
  {
    int iRet = 0;
    try
    {
      // Get out right here if null
      if ( oStr == null )
        return 0;
      if ( oStr instanceof String )
      {
        if ( oStr == null || oStr.equals( "" ) )
          return 0;
        Double dblVal = new Double( ( String ) oStr );
        iRet = ( int ) roundToClosestDollar( dblVal );
      }
      else
        if ( oStr instanceof Number )
        iRet = ( ( Number ) oStr ).intValue();
      if ( oStr instanceof Boolean )
      {
        if ( ( ( Boolean ) oStr ).booleanValue() == true )
          iRet = 1;
        else
          iRet = 0;
      }
    }
    catch ( Exception e )
    {
    }
    return iRet;
  }

  /**
   *@param  component
   *@return                             The Frame value
   */
  public static Frame getFrame( Component component )
  {
    Component c = component;
    
    if ( c instanceof Frame )
    {
      return ( Frame ) c;
    }
    
    while ( ( c = c.getParent() ) != null )
    {
      if ( c instanceof Frame )
        return ( Frame ) c;
    }
    return null;
  }

  /**
   *  Description of the Method
   *
   *@param  sVal
   *@param  sTokName
   *@return                             Description of the Returned Value
   */
  public static String getToken( String sVal, String sTokName )
  {
    String sRetTok = "";
    try
    {
      StringTokenizer st = new StringTokenizer( sVal, "|" );
      while ( st.hasMoreTokens() )
      {
        String sCurr = st.nextToken();
        StringTokenizer st2 = new StringTokenizer( sCurr, "=" );
        if ( st2.countTokens() > 1 )
        {
          String lVal = st2.nextToken();
          if ( lVal.equalsIgnoreCase( sTokName ) )
          {
            sRetTok = st2.nextToken();
            break;
          }
        }
      }
    }
    catch ( Exception e )
    {
      sRetTok = "";
    }
    return sRetTok;
  }

  /**
   *  Convert text given to a value able to have internal character literals.
   *  I.e. create valid strings a javascript string
   *
   *@param  sText  The text to escape
   *@return        The EscapedText value
   */
  public static String getEscapedText( String sText )
  {
    sText = replaceSubString( sText, "\r", " " );
    sText = replaceSubString( sText, "\n", " " );
    sText = replaceSubString( sText, "'", "+++REPLACE+++" );
    sText = replaceSubString( sText, "+++REPLACE+++", "\\'" );
    sText = replaceSubString( sText, "\"", "+++REPLACE+++" );
    sText = replaceSubString( sText, "+++REPLACE+++", "\\\"" );
    return sText;
  }

  /**
   *  Description of the Method
   *
   *@param  is                          Description of Parameter
   *@param  sBaseDirToUnzip
   *@param  bAskToOverwrite
   *@exception  SbException             Description of Exception
   */
  public static void unzipFile( InputStream is, String sBaseDirToUnzip, boolean bAskToOverwrite ) throws SbException
  {
    try
    {
      ZipInputStream source = new ZipInputStream( is );
      ZipEntry theEntry = null;
      final int DATA_BLOCK_SIZE = 4096;
      byte data[] = new byte[ DATA_BLOCK_SIZE ];
      boolean headLess = false;
      while ( ( theEntry = source.getNextEntry() ) != null )
      {
        // Get the file information from the archive
        String sName = sBaseDirToUnzip + "/" + theEntry.getName();
        File fileEntry = new File( sName );
        if ( !isInsideDirectory( new File( sBaseDirToUnzip + "/" ), fileEntry ) )
          throw new SbException( "ZIP entry '" + theEntry.getName()
            + "' is outside of '" + sBaseDirToUnzip + "'" );
        if ( theEntry.isDirectory() )
        {
          // Ensure the directory exists
          if ( !fileEntry.mkdirs() )
            ;
          continue;
        }
        if ( fileEntry.getParent() != null )
          // Ensure the directory for this file exists
          new File( fileEntry.getParent() ).mkdirs();
        //
        // Check to see if the file already exists, and if so, ask if the user
        // wishes to replace it.
        //
        if ( !headLess )
          try
          {
            File fileOut = new File( sName );
            if ( fileOut.exists() && bAskToOverwrite == true )
            {
              int iAnswer = SbMessage.askYesNoQuestion(
                "The file '" + fileOut.getName() + "' exists.  Would"
                + " you like to replace it with a newer one?" );
              if ( iAnswer != SbMessage.YES_OPTION )
                continue;
            }
          }
          catch ( HeadlessException he )
          {
            SbLogger.postMessage( he );
            headLess = true;
          }

        // Buffer this file
        FileOutputStream fos = new FileOutputStream( sName );
        BufferedOutputStream targetStream = new BufferedOutputStream( fos, DATA_BLOCK_SIZE );
        int byteCount = 0;
        while ( ( byteCount = source.read( data, 0, DATA_BLOCK_SIZE ) )
          != -1 )
          targetStream.write( data, 0, byteCount );
        targetStream.flush();
        targetStream.close();
      }
      source.close();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      throw new SbException( e, "Error processing ZIP file: " + e.getMessage() );
    }
  }

  private static boolean isInsideDirectory( File dir, File file ) throws IOException
  {
    String sDir = dir.getCanonicalPath();
    String sFile = file.getCanonicalPath();
    if ( sFile.equals( sDir ) )
      return true;
    if ( !sDir.endsWith( File.separator ) )
      sDir += File.separator;
    return sFile.startsWith( sDir );
  }

  /**
   *  Description of the Method
   *
   *@param  sStr     Description of Parameter
   *@param  sOld
   *@param  sNew
   *@return          Description of the Returned Value
   */
  public static String replaceSubString( String sStr, String sOld, String sNew )
  {
    if ( sStr == null )
      return sStr;
    // Well, if they are equal, then don't need to do anything
    if ( sOld.equals( sNew ) )
      return sStr;

    boolean bTrue = true;
    int iNewLen = sNew.length(), iOldLen = sOld.length();
    int iPos, iStart = 0;
    while ( bTrue )
    {
      iPos = sStr.indexOf( sOld, iStart );
      if ( iPos == -1 )
        break;
      iStart = iPos + sNew.length();
      String sLeft = sStr.substring( 0, iPos );
      String sRight = sStr.substring( iPos + iOldLen );
      sStr = sLeft + sNew + sRight;
    }
    return sStr;
  }

  /**
   *  Description of the Method
   *
   *@param  sStrIn  Description of Parameter
   *@return         Description of the Returned Value
   */
  public static String removeNewLines( String sStrIn )
  {
    String sStr = replaceSubString( sStrIn, "\r", " " );
    sStr = replaceSubString( sStr, "\n", " " );
    return sStr;
  }

  /**
   *  Description of the Method
   *
   *@param  sStr             Description of Parameter
   *@param  htReplacements
   *@return                  Description of the Returned Value
   */
  public static String replaceTokens( String sStr, Hashtable htReplacements )
  {
    return replaceTokens(sStr, new HashMap(htReplacements));
  }
  
  public static String replaceTokens( String sStr, Map htReplacements )
  {
    // Nothing to replace without both a string and replacements
    if ( htReplacements == null || sStr == null )
    return sStr;
    String sNewString = "";
    boolean bInTok = false;
    String sTokVal = "";
    String sTok = "";
    sNewString = sStr;
    int iPlace = 0;
    while ( true )
    {
      // Find the start and end token and get the substring(s)
      int iLeft = sNewString.indexOf( "$$", iPlace );
      if ( iLeft == -1 )
      {
        return sNewString;
      }
      int iRight = sNewString.indexOf( "$$", iLeft + 1 );
      if ( iRight == -1 )
      {
        SbMessage.println( "replaceTokens: end token not found" );
        return sNewString;
      }
      iLeft += 2;
      // Get the substring of the internal text
      sTok = sNewString.substring( iLeft, iRight );
      sTokVal = null;
      // Get the token value from the map
      Iterator it = htReplacements.keySet().iterator();
      while ( it.hasNext() )
      {
        String keyName = (String) it.next();
        if ( keyName.equalsIgnoreCase( sTok ) )
        {
          sTokVal = getStringValue( htReplacements.get( keyName ) );
          break;
        }
      }
      if ( sTokVal != null )
      {
        String sLeft = sNewString.substring( 0, iLeft - 2 );
        String sRight = sNewString.substring( iRight + 2 );
        sNewString = sLeft + sTokVal + sRight;
      }
      else
      {
        iPlace = iRight + 2;
      }
    }
  }

  /**
   *  Description of the Method
   *
   *@param  bTrueFalse  Description of Parameter
   *@param  cont        Description of Parameter
   */
  public static void enableEditableComponents( boolean bTrueFalse, Container cont )
  {
    Component[] comps = cont.getComponents();
    for ( int i = 0;i < comps.length;i++ )
      comps[ i ].setEnabled( bTrueFalse );
  }

  /**
   *  Description of the Method
   *
   *@param  sPath  Description of Parameter
   *@return        Description of the Returned Value
   */
  public static String getValidUrl( String sPath )
  {
    // On rooted systems, path will begin with a slash,
    // on win32 it will begin with a drive.
    String sRootPath = replaceSubString( sPath, "\\", "/" );
    
    // Spaces need to be encoded.  Do that now.
    sRootPath = replaceSubString( sRootPath, " ", "%20" );
    char[] chars = sRootPath.toCharArray();
    if ( chars.length > 1
      && chars[ 1 ] == ':' )
    {
      sRootPath = sRootPath.substring( 2 );
    }
    return sRootPath;
  }

  /**
   *  Gets the timeString attribute of the SbUtilities class
   *
   *@param  aoDate  Description of Parameter
   *@return         The TimeString value
   */
  public static String getTimeString( java.util.Date aoDate )
  {
    /* Instanciate a SimpleDateFormat with the H:m:s format */
    SimpleDateFormat formatTime = new SimpleDateFormat( "H:mm:ss" );
    String sRet = formatTime.format( aoDate ).toString();
    return sRet;
  }

  /**
   *  Gets the numberFormat attribute of the SbUtilities class
   *
   *@return    The NumberFormat value
   */
  public static NumberFormat getNumberFormat()
  {
    if ( nfNumber == null )
    {
      nfNumber = NumberFormat.getNumberInstance();
      nfNumber.setMinimumFractionDigits( 2 );
    }
    return nfNumber;
  }

  /**
   *  Gets the currencyFormat attribute of the SbUtilities class
   *
   *@return    The CurrencyFormat value
   */
  private static NumberFormat getCurrencyFormat()
  {
    if ( cfNumber == null )
    {
      cfNumber = NumberFormat.getCurrencyInstance();
      cfNumber.setMaximumFractionDigits( 0 );
    }
    return cfNumber;
  }

  /**
   *  Initialize local static object
   *  Other formats to consider, for example:
   *  MM/dd/yy     08/09/2000
   *  MMM dd, yyyy Aug 8, 2000
   *  MMMMM dd, yyyy Aug 8, 2000
   *  @return    The DateFormats value
   */
  private static DateFormat[] getDateFormats()
  {
    if ( _adfDate == null )
    {
      String sDefaultDateFormat = SbOptions.getInstance().getDefaultDateFormat();
      SimpleDateFormat dteFrmtDefault = null;
      try
      {
        dteFrmtDefault = new SimpleDateFormat( sDefaultDateFormat );
      }
      catch ( Exception e )
      {
        SbMessage.println( e, "Default date format failed to initialized: " + sDefaultDateFormat );
        dteFrmtDefault = new SimpleDateFormat( "dd-MMM-yy" );
      }

      DateFormat[] dfs = { dteFrmtDefault,
        new SimpleDateFormat( "dd-MMM-yyyy" ),
        new SimpleDateFormat( "MM-dd-yy" ),
        new SimpleDateFormat( "MM-dd-yyyy" ),
        new SimpleDateFormat( "MM/dd/yyyy" ),
        new SimpleDateFormat( "MM/dd/yy" ),
        // Example of date stamp java does automatically: Tue Oct  3 23:55:56 EDT 2000
        new SimpleDateFormat( "EEE MMM d H:mm:ss z yyyy" ) };
      _adfDate = dfs;
    }
    return _adfDate;
  }

  /**
   *  Gets the dateFormat attribute of the SbUtilities class
   *
   *@param  iWhich  Description of Parameter
   *@return         The DateFormat value
   */
  private static DateFormat getDateFormat( int iWhich )
  {
    return getDateFormats()[ iWhich ];
  }

  /**
   *  Returns the value as a string; null gives ""
   *
   *@param  vVal  Description of Parameter
   *@return       The StringValue value
   */
  public static String getStringValue( Object vVal )
  {
    String sRet = "";
    if ( vVal != null )
    {
      try
      {
        if ( vVal instanceof java.util.Date )
        {
          sRet = getDateFormat( 0 ).format( vVal );
        }
        else
        {
          sRet = vVal.toString();
        }
      }
      catch ( Exception e )
      {
        SbMessage.println( e, "Exception converting to string: " + e.getMessage() );
      }
    }
    return sRet;
  }

  /**
   *  Gets the date attribute of the SbUtilities class
   *
   *@param  oDate  Description of Parameter
   *@return        The Date value
   */
  public static java.util.Date getDate( Object oDate )
  {
    if ( oDate instanceof java.util.Date )
      return ( java.util.Date ) oDate;
    String sDateStr = ( String ) oDate;
    if ( sDateStr == null || sDateStr.equals( "" ) )
      return null;

    try
    {
      ParsePosition pos = new ParsePosition( 0 );
      java.util.Date dteRet = null;
      DateFormat[] formats = getDateFormats();
      for ( int iFormat = 0;iFormat < formats.length;iFormat++ )
      {
        dteRet = formats[ iFormat ].parse( sDateStr, pos );
        if ( dteRet != null )
          return dteRet;
      }
      return dteRet;
    }
    catch ( Exception pe )
    {
      SbMessage.println( pe, "There was an error parsing date: " + sDateStr );
    }
    return null;
  }

  /**
   *  Gets the doubleformat attribute of the SbUtilities class, uses no cents
   *
   *@param  vVal  Description of Parameter
   *@return       The CurrencyFormat value
   */
  public static String getCurrency( Object vVal )
  {
    String sRet = "";
    if ( vVal != null && !vVal.equals( "" ) )
    {
      try
      {
        if ( vVal instanceof String )
        {
          vVal = new Double( ( String ) vVal );
        }
        vVal = roundToClosestDollarObject( vVal );
        sRet = getCurrencyFormat().format( vVal );
      }
      catch ( Exception e )
      {
        SbMessage.println( e, "Exception converting currency: " + vVal );
      }
    }
    return sRet;
  }

  /**
   *  Round the given number to the closets dollar
   *
   *@param  vValIn  Description of Parameter
   *@return         The ClosestDollarObject value
   */
  public static Object roundToClosestDollarObject( Object vValIn )
  {
    Object vVal = null;
    if ( vValIn instanceof String )
    {
      Double dblO = new Double( ( String ) vValIn );
      double dbl = Math.round( dblO.intValue() );
      if ( dblO.intValue() != dbl )
        vVal = new Double( dbl );
    }
    else
      if ( vValIn instanceof Double )
    {
      Double dblO = ( Double ) vValIn;
      double dbl = Math.round( dblO.doubleValue() );
      if ( dblO.intValue() != dbl )
        vVal = new Double( dbl );
    }
    if ( vVal == null )
    {
      // Don't change the decimal portion, give back same object
      vVal = vValIn;
    }
    return vVal;
  }

  /**
   *  Description of the Method
   *
   *@param  vValIn  Description of Parameter
   *@return         Description of the Returned Value
   */
  public static double roundToClosestDollar( Object vValIn )
  {
    double dbl = 0d;
    Double dblO = null;
    if ( vValIn instanceof String )
    {
      dblO = new Double( ( String ) vValIn );
    }
    else
      if ( vValIn instanceof Double )
    {
      dblO = ( Double ) vValIn;
    }
    dbl = Math.round( dblO.doubleValue() );
    return dbl;
  }

  /**
   *  returns the original string if it is not blank, otherwise the 'ifnull' string
   *  is returned
   *
   *@param  sIfNull  Description of Parameter
   *@param  sVal     Description of Parameter
   *@return          Description of the Returned Value
   */
  public static String ifNullOrEmpty( String sIfNull, String sVal )
  {
    return ( sVal == null || sVal.length() == 0 ? sIfNull : sVal );
  }

  /**
   *  Sets the applet attribute of the SbUtilities class
   *
   *@param  ap  Description of the Parameter
   */
  public static void setApplet( Applet ap )
  {
    appletCurrent = ap;
  }

  /**
   *  Gets the applet attribute of the SbUtilities class
   *
   *@return    The Applet value
   */
  public static Applet getApplet()
  {
    return appletCurrent;
  }

  /**
   *  Sets the imagePath attribute of the SbUtilities class
   *
   *@param  sPath  The new ImagePath value
   */
  public static void setImagePath( String sPath )
  {
    sImagePath = sPath;
  }

  /**
   *  Description of the Method
   *
   *@param  dteFrom   Description of Parameter
   *@param  iWeeks
   *@return           Description of the Returned Value
   */
  public static java.util.Date getDatePlusWeeks( java.util.Date dteFrom, int iWeeks )
  {
    long lTime = dteFrom.getTime();
    lTime += ( ( ( long ) iWeeks ) * WEEK );
    return new java.util.Date( lTime );
  }

  /**
   *  Description of the Method
   *
   *@param  dteFrom    Description of Parameter
   *@param  iMonths
   *@return            Description of the Returned Value
   */
  public static java.util.Date getDatePlusMonth( java.util.Date dteFrom, int iMonths )
  {
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime( dteFrom );
    cal.set( Calendar.DATE, 1 );
    cal.add( Calendar.MONTH, iMonths );
    return cal.getTime();
  }

  /**
   *  Description of the Method
   *
   *@param  lng  Description of Parameter
   *@return      Description of the Returned Value
   */
  public static String getFormatedTime( long lng )
  {
    return lng + " minutes";
  }

  /**
   *  Description of the Method
   *
   *@param  dteFrom     Description of Parameter
   *@param  dteTo       Description of Parameter
   *@return             Description of the Returned Value
   */
  public static long getDateNumMinBetween( java.util.Date dteFrom, java.util.Date dteTo )
  {
    if ( dteFrom == null || dteTo == null )
      return 0l;
    long lngFrom = dteFrom.getTime();
    long lngTo = dteTo.getTime();
    long lngDiff = lngTo - lngFrom;
    long lngMins = lngDiff / SbTimer.HT_MINUTE;
    return lngMins;
  }

  /**
   *  Description of the Method
   *
   *@param  dteFrom     Description of Parameter
   *@param  dteTo       Description of Parameter
   *@return             Description of the Returned Value
   */
  public static int getDateNumWeeksFrom( java.util.Date dteFrom, java.util.Date dteTo )
  {
    long lWeek = 0;
    try
    {
      long lFrom = dteFrom.getTime();
      long lTo = dteTo.getTime();
      lWeek = ( lTo - lFrom ) / WEEK;
      if ( lWeek < 0 )
        lWeek = ~( lWeek ) + ( long ) 1;
    }
    catch ( Exception e )
    {
    }
    return ( int ) lWeek;
  }

  /**
   *  Description of the Method
   *
   *@param  dteFrom  Description of Parameter
   *@param  dteTo    Description of Parameter
   *@return          Description of the Returned Value
   */
  public static int getDateNumMonthsFrom( java.util.Date dteFrom, java.util.Date dteTo )
  {
    if ( dteTo.before( dteFrom ) )
      return -getDateNumMonthsFrom( dteTo, dteFrom );
    GregorianCalendar calFrom = new GregorianCalendar();
    GregorianCalendar calTo = new GregorianCalendar();
    calFrom.setTime( dteFrom );
    calTo.setTime( dteTo );
    int iMonths = ( calTo.get( Calendar.YEAR ) - calFrom.get( Calendar.YEAR ) ) * 12 + calTo.get( Calendar.MONTH ) - calFrom.get( Calendar.MONTH );
    calFrom.add( Calendar.MONTH, iMonths );
    return calFrom.after( calTo ) ? iMonths - 1 : iMonths;
  }

  /**
   *  Description of the Method
   *
   *@param  dteFrom  Description of Parameter
   *@param  dteTo    Description of Parameter
   *@return          Description of the Returned Value
   */
  public static int getDateNumMonthsFrom2( java.util.Date dteFrom, java.util.Date dteTo )
  {
    long lMonths = 0;
    long lWeeks = getDateNumWeeksFrom( dteFrom, dteTo );
    if ( lWeeks != 0 )
      lMonths = lWeeks / 4;
    return ( int ) lMonths;
  }

  /**
   *  Test method
   *
   *@param  out                         Description of Parameter
   *@param  sFromGui                    Description of Parameter
   *@exception  SbException  Description of Exception
   */
  public void doTest1( Object out, String sFromGui )
  throws SbException
  {
    double dbl = roundToClosestDollar( sFromGui );
    SbMessage.println( "Round: " + dbl );
  }

  /**
   *  Test method
   *
   *@param  out                         Description of Parameter
   *@param  sFromGui                    Description of Parameter
   *@exception  SbException  Description of Exception
   */
  @Override
  public void doTest( Object out, String sFromGui )
  throws SbException
  {
    SbMessage.println( sFromGui + " == " + getNumberFromString( sFromGui ) );
  }

  public void doTest5( Object out, String sFromGui )
      throws SbException
  {
    Date dte1 = new Date( 1999, 11, 30, 7, 2, 0 );
    Date dte2 = new Date( 1999, 11, 30, 8, 2, 45 );

    long lngMin = getDateNumMinBetween( dte1, dte2 );
    SbMessage.println( lngMin + " minutes" );
  }

  
  /**
   *  Test method
   *
   *@param  out                         Description of Parameter
   *@param  sFromGui                    Description of Parameter
   *@exception  SbException  Description of Exception
   */
  public void doTest3( Object out, String sFromGui )
  throws SbException
  {
    String s1 = getToken( sFromGui, 1 );
    String s2 = getToken( sFromGui, 2 );
    Date d1 = getDate( s1 );
    Date d2 = getDate( s2 );

    int iMonths = getDateNumMonthsFrom( d1, d2 );

    SbMessage.println( "Num months: " + iMonths );
  }

  /**
   *  Test method
   *
   *@param  out                         Description of Parameter
   *@param  sFromGui                    Description of Parameter
   *@exception  SbException  Description of Exception
   */
  public void doTest2( Object out, String sFromGui )
  throws SbException
  {
    int inum = getRandomNumber( 10 );
    SbMessage.println( "Random: " + inum );

    Date dteTest = getDate( sFromGui );
    SbMessage.println( dteTest.toString() );

    replaceSubString( "This & That", "&", "&Amp;" );

    getDateStamp();

    getDate( "12-jan-1999" );

    long mstime = System.currentTimeMillis();

    Date dte = new Date( mstime );

    dte.toString();

    Double dbl = new Double( 20.2 );

    String sD = "20.0";

    double d = getDouble( dbl );

    d = getDouble( "" );

    d = getDouble( "200" );

    getInt( "20.30" );

    Integer intt = getIntegerObject( "20.30" );

    intt.intValue();
  }

  public static int getRandomNumber( int iMax )
  {
    double dbl = Math.random() * iMax;
    return ( int ) dbl;
  }

  /**
   *@param  sProbNum
   *@return                  Description of the Returned Value
   */
  public static int getNumberFromString( String sProbNum )
  {
    try
    {
      // First find start of number
      char[] asStr = sProbNum.toCharArray();
      int iStart = 0, iEnd = asStr.length;
      for ( ;iStart < iEnd;iStart++ )
        if ( Character.isDigit( asStr[ iStart ] ) )
        break;
      // Find end of number
      for ( ;iEnd > iStart;iEnd-- )
        if ( Character.isDigit( asStr[ iEnd - 1 ] ) )
        break;
      int iReturn = Integer.parseInt( sProbNum.substring( iStart, iEnd ) );
      return iReturn;
    }
    catch ( NumberFormatException nfe )
    {
    }
    return 0;
  }

  /**
   *  Description of the Method
   *
   *@param  sCmd             Description of Parameter
   *@param  asArgs
   *@param  fileWork
   *@return                  Description of the Returned Value
   *@exception  SbException  Description of Exception
   */
  public static String runCommandToCompletion( String sCmd, String[] asArgs, File fileWork ) throws SbException
  {
    try
    {
      String[] asCmd = new String[ asArgs == null ? 1 : asArgs.length + 1 ];
      asCmd[0] = sCmd;
      if ( asArgs != null )
        System.arraycopy( asArgs, 0, asCmd, 1, asArgs.length );
      Process process = Runtime.getRuntime().exec( asCmd, null, fileWork );
      process.waitFor();
      StringBuffer sbRet = new StringBuffer();
      String sLine = "";
      DataInputStream dis = new DataInputStream( process.getInputStream() );
      while ( ( sLine = dis.readLine() ) != null )
      {
        sbRet.append( sLine + "\n" );
      }

      dis = new DataInputStream( process.getErrorStream() );
      while ( ( sLine = dis.readLine() ) != null )
      {
        sbRet.append( sLine + "\n" );
      }
      if ( process.exitValue() != 0 )
      {
        String sMsg = "Program '" + sCmd + "' exited with exit code '" + process.exitValue() + "'\n\n" + sbRet.toString();
        throw new SbException( sMsg );
      }
      return sbRet.toString();
    }
    catch ( SbException se )
    {
      throw se;
    }
    catch ( Exception e )
    {
      throw new SbException( e, "Error while running command" );
    }
  }

  /**
   *  Gets the jNLPExecPath attribute of the SbUtilities class
   *
   *@return    The JNLPExecPath value
   */
  public static String getJNLPExecPath()
  {
    String jwshome = System.getProperty( "java.home" );
    if ( ( new File( jwshome, "jre" ) ).exists() )
    {
      jwshome += "/jre";
    }
    jwshome += "/javaws/javaws";
    return jwshome;
  }

  /**
   *  Description of the Method
   *
   *@param  o  Description of Parameter
   */
  public static void test( Object o )
  {
    System.out.println( "Object: " + o );
  }

  /**
   *  This method is used to convert an 'order-by' sql string into an sql WHERE sequence, using an AND sql' operator with
   *  the existing WHERE clause if it exists.
   *
   *@param  sql    The sql statement to extend
   *@param  field  The column to match
   *@param  value  The value the column must equal
   *@return        Description of the Returned Value
   */
  public static String fixupSQLForJumpTo( String sql, String field, Object value )
  {
    String orderby = "";
    String sqllc = sql.toLowerCase();
    String sql2 = sql;
    if ( sqllc.indexOf( "order by" ) > -1 )
    {
      int loc = sqllc.indexOf( "order by" );
      orderby = sql.substring( loc );
      sql2 = sql.substring( 0, loc );
    }
    if ( sqllc.indexOf( "where " ) == -1 )
    {
      // No where clause exists, just add it at end of sql
      sql2 += " WHERE (";
    }
    else
    {
      sql2 += " AND (";
    }
    if ( value instanceof String )
      // Quotes inside the value are doubled so they stay part of the literal
      value = "'" + replaceSubString( ( String ) value, "'", "''" ) + "'";
    sql2 += field + "=" + value;
    sql2 += ") " + orderby;
    return sql2;
  }

  /**
   *  Description of the Method
   *
   *@param  as  Description of Parameter
   */
  public static void main( String as[] )
  {
    try
    {
      Date dte = getDatePlusMonth( new Date(), 1 );
      System.out.println( dte );
      SimpleDateFormat format = new SimpleDateFormat( "yyyy-dd-mm" );
      format.format( new Date() );
      Date d = new Date();
      Calendar c = new GregorianCalendar();
      c.setTime( d );
      int m = c.get( Calendar.MONTH ) + 1;
      int y = c.get( Calendar.YEAR ) + 1;
      int day = c.get( Calendar.DATE );
      String nd = y + "-" + m + "-" + day;

      String sCmd = "ls";
      File file = new File( "/tmp/" );
      runCommandToCompletion( sCmd, as, file );

      SbUtilities.addOptions( as );
      SbUtilities.addOption( "DefaultDateFormat", "dd--mm--yyyy" );

      SbTesterFrameGeneric frame = new SbTesterFrameGeneric( "1-May-1998|10-May-1998" );
      frame.doTest( new SbUtilities() );
    }
    catch ( Exception e )
    {
      SbMessage.showMessageBox( e, "Error" );
    }
  }
}
