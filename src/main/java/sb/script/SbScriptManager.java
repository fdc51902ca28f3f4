/*
 * Runs BeanShell and Groovy code, either from files under the scripts folder of the configured
 * home directory or from text passed in, and binds name/value pairs from the caller as variables
 * first. Both BeanShell methods share one interpreter held by a lazily created single instance, so
 * variables set by one call stay visible to later calls. Each Groovy call instead builds a fresh
 * binding and shell. All four methods are synchronized on that instance, log failures and rethrow
 * them wrapped in SbException.
 */
package sb.script;

import bsh.Interpreter;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbOptions;

public class SbScriptManager
{
  private static SbScriptManager __instance;
  /**
   * Shared by executeScript and runBsh, so bound variables persist across calls until overwritten.
   */
  Interpreter inter = new Interpreter();

  public static SbScriptManager getInstance()
  {
    if (__instance == null) __instance = new SbScriptManager();
    
    return __instance;
  }

  private SbScriptManager()
  {
  }

  public synchronized Object executeScript(String name, Object[][] args) throws SbException
  {
    try
    {
    	// Each args row is a pair: element 0 is cast to the variable name and element 1 is its
    	// value. A null args skips binding, and a non-String name throws ClassCastException, which
    	// the catch below wraps.
    	for(int i = 0; ((args != null) && (i < args.length)); i++) inter.set((String)args[i][0], args[i][1]);

      // The path is home + "/scripts/" + name, so home /opt/sb and name a.bsh give
      // /opt/sb/scripts/a.bsh; try-with-resources closes the reader even when eval throws.
      String scriptName = SbOptions.getInstance().getSbHome() + "/scripts/" + name;
      try (FileReader reader = new FileReader(scriptName))
      {
        Object results = inter.eval(reader);
        return results;
      }
    }
    catch (Exception e)
    {
      SbLogger.postMessage("Error executing script", "Error", e);
      throw new SbException(e, "Error executing script");
    }
  }

  public synchronized Object runBsh(String text, Object[][] args) throws SbException
  {
    try
    {
    	for(int i = 0; ((args != null) && (i < args.length)); i++) inter.set((String)args[i][0], args[i][1]);

    	Object results = inter.eval(new StringReader(text));
      return results;
    }
    catch (Exception e)
    {
      SbLogger.postMessage("Error running script text", "Error", e);
      throw new SbException(e, "Error executing script");
    }
  }

  public synchronized Object runGroovy(String text, Object[][] args) throws SbException
  {
    try
    {
    	Binding binding = new Binding();
    	// foo is bound before the caller's pairs, so a pair named foo replaces this value.
    	binding.setVariable("foo", new Integer( 2 ) );
    	for(int i = 0; ((args != null) && (i < args.length)); i++) binding.setVariable((String)args[i][0], args[i][1]);

    	GroovyShell shell = new GroovyShell(binding);    	

    	Object results = shell.evaluate(text);
      return results;
    }
    catch (Exception e)
    {
      SbLogger.postMessage("Error running script text", "Error", e);
      throw new SbException(e, "Error executing script");
    }
  }

  public synchronized Object runGroovyScript(String script, Object[][] args) throws SbException
  {
    try
    {
      script = SbOptions.getInstance().getSbHome() + "/scripts/" + script;

    	Binding binding = new Binding();
    	for(int i = 0; ((args != null) && (i < args.length)); i++) binding.setVariable((String)args[i][0], args[i][1]);

    	GroovyShell shell = new GroovyShell(binding);
      Object results = shell.evaluate(new File(script));
      return results;
    }
    catch (Exception e)
    {
      SbLogger.postMessage("Error running script text", "Error", e);
      // Unlike the other methods, this wraps the cause's own message rather than a fixed text.
      throw new SbException(e, e.getMessage());
    }
  }

 }
