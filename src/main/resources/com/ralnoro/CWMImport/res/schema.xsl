<?xml version="1.0" encoding="UTF-8"?>
<!-- Answers exactly "true" when the document holds a CWM relational Schema (definition, not a reference),
     "false" otherwise. The relational package is recognised by its namespace (CWMRDB in CWM 1.x XMI,
     "relational" in later forms), case-insensitively. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
   <xsl:output method="text"/>
   <xsl:variable name="lc" select="'abcdefghijklmnopqrstuvwxyz'"/>
   <xsl:variable name="uc" select="'ABCDEFGHIJKLMNOPQRSTUVWXYZ'"/>
   <xsl:template match="/">
      <xsl:choose>
         <xsl:when test="//*[local-name() = 'Schema'
               and (contains(translate(namespace-uri(), $lc, $uc), 'CWMRDB')
                  or contains(translate(namespace-uri(), $lc, $uc), 'RELATIONAL'))
               and not(@xmi.idref or @href or @*[local-name() = 'idref'])]">true</xsl:when>
         <xsl:otherwise>false</xsl:otherwise>
      </xsl:choose>
   </xsl:template>
</xsl:stylesheet>
