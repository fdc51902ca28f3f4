/*
 * JSP tag that prints a fixed version string where the tag appears, skips the tag body and lets
 * the rest of the page be evaluated.
 */
package sb.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public
class VersionTag
	extends TagSupport
{

public int doStartTag() throws JspException
{
    JspWriter out = pageContext.getOut();
    int bufferSize = out.getBufferSize();
    int available = out.getRemaining();
    int used_total = available;
	try
	{
	 	out.print( "Current Version is: 1.0" );
	}
	catch( IOException ie )
	{
		// A write failure becomes a JspTagException carrying the IO message.
		throw new JspTagException( "IO Error: " + ie.getMessage() );
	}
    return( SKIP_BODY );
}

public int doEndTag() throws JspException
{
	return( EVAL_PAGE );
}

}
