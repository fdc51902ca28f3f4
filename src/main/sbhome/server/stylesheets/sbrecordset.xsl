<?xml version="1.0"?>
<!-- Record-set XML (SbRecordSetToXML) as an HTML table: a header row of the column names and a
     row per record. SbRecordSetToHTML.toHTMLTransform imports it, sets SbMessage and gives each
     column its own cell template. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:variable name="SbMessage"/>

	<xsl:template match="/">
		<html>
			<body>
				<xsl:apply-templates select="SbRecordSet"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="SbRecordSet">
		<p><xsl:value-of select="$SbMessage"/></p>
		<table border="1" cellspacing="0" cellpadding="2">
			<tr>
				<xsl:for-each select="meta/column">
					<th><xsl:value-of select="@name"/></th>
				</xsl:for-each>
			</tr>
			<xsl:for-each select="data/row">
				<tr><xsl:apply-templates select="*"/></tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<xsl:template match="row/*">
		<td><xsl:value-of select="."/></td>
	</xsl:template>
</xsl:stylesheet>
