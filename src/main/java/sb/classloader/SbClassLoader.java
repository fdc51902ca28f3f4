package sb.classloader;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * SbClassLoader<br>
 * Description: Loads classes (JDBC drivers) from jars in SbHome/drivers. Each new
 * loader chains to the last one made, so every jar loaded so far stays reachable.
 */
public class SbClassLoader extends URLClassLoader
{
	static ClassLoader __lastClassLoader;

	SbClassLoader( URL[] urls, ClassLoader parent )
	{
		super( urls, parent );
	}

	public static synchronized SbClassLoader newInstance( URL[] urls, ClassLoader parent )
	{
		SbClassLoader loader = new SbClassLoader( urls, parent );
		__lastClassLoader = loader;
		return loader;
	}

	/**
	 * The last loader made, else the application's class loader
	 */
	public static synchronized ClassLoader getLastClassLoader()
	{
		return ( __lastClassLoader != null ? __lastClassLoader : SbClassLoader.class.getClassLoader() );
	}
}
