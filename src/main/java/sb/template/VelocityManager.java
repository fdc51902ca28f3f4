/*
 * Renders Velocity templates loaded from the classpath under sb/resources/templates/. One lazily
 * created engine is set up with the classpath resource loader. process copies every entry of the
 * caller's map into a new VelocityContext, merges the named template and returns the text.
 */
package sb.template;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class VelocityManager 
{
  private static VelocityManager __instance;
  VelocityEngine _velEngine = new VelocityEngine();

  public static VelocityManager getInstance() throws Exception {
    if (__instance == null) {
      __instance = new VelocityManager();
    }
    
    return __instance;
  }

  private VelocityManager() throws Exception {
    // The loader must be set before init, because the engine reads its properties when it is
    // initialised.
    _velEngine.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
    _velEngine.init();
  }
  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public String process(String template, Map context) throws Exception {
    // find the template in the template directory
    template = "sb/resources/templates/"+template;
    
    // add all the context
    VelocityContext velContent = new VelocityContext();
    Iterator keys = context.keySet().iterator();
    while( keys.hasNext() ) {
      // Keys must be Strings; any other key type makes this cast throw.
      String key = (String) keys.next();
      
      velContent.put(key, context.get(key));
    }
    
    Template t = _velEngine.getTemplate(template);
    StringWriter writer = new StringWriter();
    t.merge(velContent, writer);
    String templateString = writer.toString();
    
    return templateString;
  }
}
