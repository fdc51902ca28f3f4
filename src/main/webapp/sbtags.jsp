<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tld/sb.tld" prefix="sb" %>
<html>
<head><title>sb tags</title></head>
<body>
<p><sb:version/></p>
<p>Cookies of this request:</p>
<ul>
<sb:debugCookies style="HTML"/>
</body>
</html>
