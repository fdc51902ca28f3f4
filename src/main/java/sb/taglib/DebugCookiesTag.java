/*
 * Writes each cookie on the current HTTP request to the page as a name, " = ", value line, then
 * skips the tag body. The style set through setStyle picks the format: "HTML", in any letter case,
 * wraps each name in list-item and bold markup, and any other value gives plain text. Requests
 * that are not HTTP produce no output.
 */
package sb.taglib;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import sb.client.data.SbRecordSetToXML;

public
class DebugCookiesTag
	extends TagSupport
{

private String _style;


public
DebugCookiesTag(
	) 
{
	// Any style other than "HTML" gives plain text, so output is plain until setStyle changes it.
	_style = "Default Style";
}


public 
void
setStyle(
	String style
	)
{
	_style = style;
}


public 
String
getStyle()
{
	return _style;
}


public
int
doStartTag(
	) 
	throws
		JspException
{
	JspWriter out = pageContext.getOut();
	ServletRequest req = pageContext.getRequest();

	if (req instanceof HttpServletRequest)
	{
		HttpServletRequest httpReq = (HttpServletRequest) req;
		Cookie[] cookies = httpReq.getCookies();
		// the request may carry no cookies at all
		if (cookies == null)
		{
			cookies = new Cookie[0];
		}
		int l = cookies.length;
		try
		{
			// The style must not be null, because the comparison is called on _style itself.
			boolean doHTML = _style.equalsIgnoreCase("HTML");
			for (int i = 0; i < l; i++)
			{
				Cookie cookie = cookies[i];
				if (doHTML)
				{
					out.println("<li><b>");
				}
				out.println(SbRecordSetToXML.escapeString(cookie.getName()));
				if (doHTML)
				{
					out.println("</b>");
				}
				out.println(" = ");
				out.println(SbRecordSetToXML.escapeString(cookie.getValue()));
				out.println('\n');
			}
			if (doHTML)
			{
				out.println("</ul>");
			}
		}
		catch (IOException ie)
		{
			// Only the message is kept, so the IOException's stack trace is not carried into the
			// JspException.
			throw new JspException("IO Error: " + ie.getMessage());
		}
	}

	return SKIP_BODY;
}

}
