<?xml version="1.0"?>
<!-- A form definition (SbFormDef.toXML) as an HTML form: a table row per field with its label
     and an input of the field's type; ComboBox values come from the field's init list;
     a button field is a button with its label, a readonly field a read-only input.
     SbDeployObject.getHTMLForm uses it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/">
		<xsl:apply-templates select="SbFormDef"/>
	</xsl:template>

	<xsl:template match="SbFormDef">
		<form name="{@name}" method="post">
			<table>
				<xsl:if test="string(@title)">
					<caption><xsl:value-of select="@title"/></caption>
				</xsl:if>
				<xsl:apply-templates select="fields/field"/>
				<tr><td></td><td><input type="submit" value="Submit"/></td></tr>
			</table>
		</form>
	</xsl:template>

	<xsl:template match="field">
		<xsl:variable name="bind">
			<xsl:choose>
				<xsl:when test="string(@bindname)"><xsl:value-of select="@bindname"/></xsl:when>
				<xsl:otherwise><xsl:value-of select="@name"/></xsl:otherwise>
			</xsl:choose>
		</xsl:variable>
		<tr>
			<td><label for="{$bind}"><xsl:value-of select="@name"/></label></td>
			<td>
				<xsl:choose>
					<xsl:when test="starts-with(@type, 'ComboBox')">
						<select name="{$bind}" id="{$bind}" title="{@tooltip}">
							<xsl:for-each select="init/value">
								<option value="{@id}"><xsl:value-of select="normalize-space(.)"/></option>
							</xsl:for-each>
						</select>
					</xsl:when>
					<xsl:when test="@type = 'TextArea'">
						<textarea name="{$bind}" id="{$bind}" title="{@tooltip}"><xsl:if test="@readonly = '-1'"><xsl:attribute name="readonly">readonly</xsl:attribute></xsl:if><xsl:value-of select="@default"/></textarea>
					</xsl:when>
					<xsl:when test="@type = 'CheckBox'">
						<input type="checkbox" name="{$bind}" id="{$bind}" value="1" title="{@tooltip}"/>
					</xsl:when>
					<xsl:when test="contains(translate(@type, 'BUTON', 'buton'), 'button')">
						<input type="button" name="{$bind}" id="{$bind}" value="{@name}" title="{@tooltip}"/>
					</xsl:when>
					<xsl:when test="@type = 'PasswordField'">
						<input type="password" name="{$bind}" id="{$bind}" title="{@tooltip}"/>
					</xsl:when>
					<xsl:otherwise>
						<input type="text" name="{$bind}" id="{$bind}" value="{@default}" title="{@tooltip}">
							<xsl:if test="@readonly = '-1'"><xsl:attribute name="readonly">readonly</xsl:attribute></xsl:if>
						</input>
					</xsl:otherwise>
				</xsl:choose>
				<xsl:if test="@required = '-1'"> *</xsl:if>
			</td>
		</tr>
	</xsl:template>
</xsl:stylesheet>
