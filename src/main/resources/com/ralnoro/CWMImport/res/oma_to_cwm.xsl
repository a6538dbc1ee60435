<?xml version="1.0" encoding="UTF-8"?>
<!--
   GetMetadataObjects answer (CWMExporter.getQueryXML: Type RelationalSchema, Objects filled, associations
   nested per the templates) -> CWM 1.1 XMI, relational package: one Schema per returned object, its
   tables with columns, primary/unique keys, foreign keys and the indexes. Objects are resolved by Id,
   so an object may be repeated in full or written with Id (or ObjRef) only.
   XMI ids are "_" + metadata Id; SQL data types are shared SQLSimpleType elements.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:CWM="org.omg.xmi.namespace.CWM" xmlns:CWMRDB="org.omg.xmi.namespace.CWMRDB">
   <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
   <xsl:param name="time" select="''"/>

   <!-- java.sql.Types code -> SQL type name -->
   <xsl:variable name="names" select="'|1:CHAR|12:VARCHAR|-1:LONGVARCHAR|-15:NCHAR|-9:NVARCHAR|2005:CLOB|2011:NCLOB|-2:BINARY|-3:VARBINARY|-4:LONGVARBINARY|2004:BLOB|-7:BIT|16:BOOLEAN|-6:TINYINT|5:SMALLINT|4:INTEGER|-5:BIGINT|7:REAL|6:FLOAT|8:DOUBLE|2:NUMERIC|3:DECIMAL|91:DATE|92:TIME|93:TIMESTAMP|'"/>
   <xsl:variable name="charcodes" select="'|1|12|-1|-15|-9|2005|2011|-2|-3|-4|2004|'"/>

   <xsl:key name="obj" match="Objects//*[@Id]" use="@Id"/>
   <!-- the unique key a foreign key refers to: reachable only through UniqueKey/ForeignKeys -->
   <xsl:key name="ukOfFk" match="Objects//UniqueKey[@Id]" use="ForeignKeys/*/@Id | ForeignKeys/*/@ObjRef"/>
   <!-- columns grouped by data type -->
   <xsl:key name="ctype" match="Objects//Column[@Id][@ColumnType or @SASColumnType]"
            use="concat(@ColumnType, '|', @SASColumnType)"/>

   <xsl:template match="/">
      <XMI xmi.version="1.1" timestamp="{$time}">
         <XMI.header>
            <XMI.documentation>
               <XMI.exporter>CWM export</XMI.exporter>
               <XMI.exporterVersion>1.0</XMI.exporterVersion>
            </XMI.documentation>
            <XMI.metamodel xmi.name="CWM" xmi.version="1.1"/>
         </XMI.header>
         <XMI.content>
            <xsl:for-each select="//Objects//Column[@Id][@ColumnType or @SASColumnType]
                  [generate-id() = generate-id(key('ctype', concat(@ColumnType, '|', @SASColumnType))[1])]">
               <xsl:variable name="code">
                  <xsl:call-template name="code"/>
               </xsl:variable>
               <CWMRDB:SQLSimpleType xmi.id="{concat('_type', translate(concat(@ColumnType, '_', @SASColumnType), '-', 'm'))}"
                                     name="{substring-before(substring-after($names, concat('|', $code, ':')), '|')}"
                                     typeNumber="{$code}"/>
            </xsl:for-each>
            <!-- schemas holding tables (a DBMS library is an empty RelationalSchema), or all if none has any -->
            <xsl:variable name="all" select="//Objects/*[@Id or @ObjRef]"/>
            <xsl:variable name="full" select="$all[key('obj', @Id | @ObjRef)/Tables/*]"/>
            <xsl:for-each select="$full | $all[not($full)]">
               <xsl:variable name="s" select="key('obj', @Id | @ObjRef)"/>
               <CWMRDB:Schema xmi.id="_{$s/@Id}" name="{$s/@Name}">
                  <CWM:Namespace.ownedElement>
                     <xsl:for-each select="$s/Tables/*">
                        <xsl:call-template name="table"/>
                     </xsl:for-each>
                     <xsl:for-each select="$s/Tables/*">
                        <xsl:variable name="t" select="key('obj', @Id | @ObjRef)"/>
                        <xsl:for-each select="($t[*])[1]/Indexes/*">
                           <xsl:call-template name="index">
                              <xsl:with-param name="table" select="$t/@Id"/>
                           </xsl:call-template>
                        </xsl:for-each>
                     </xsl:for-each>
                  </CWM:Namespace.ownedElement>
               </CWMRDB:Schema>
            </xsl:for-each>
         </XMI.content>
      </XMI>
   </xsl:template>

   <xsl:template name="table">
      <xsl:variable name="t" select="key('obj', @Id | @ObjRef)"/>
      <xsl:variable name="full" select="($t[*])[1]"/>
      <xsl:variable name="name">
         <xsl:call-template name="first">
            <xsl:with-param name="a" select="$t/@TableName"/>
            <xsl:with-param name="b" select="$t/@SASTableName"/>
            <xsl:with-param name="c" select="$t/@Name"/>
         </xsl:call-template>
      </xsl:variable>
      <xsl:variable name="type">
         <xsl:choose>
            <xsl:when test="string($t/@MemberType) = 'VIEW'">CWMRDB:View</xsl:when>
            <xsl:otherwise>CWMRDB:Table</xsl:otherwise>
         </xsl:choose>
      </xsl:variable>
      <xsl:element name="{$type}" namespace="org.omg.xmi.namespace.CWMRDB">
         <xsl:attribute name="xmi.id">_<xsl:value-of select="$t/@Id"/></xsl:attribute>
         <xsl:attribute name="name"><xsl:value-of select="$name"/></xsl:attribute>
         <xsl:attribute name="isSystem">false</xsl:attribute>
         <xsl:attribute name="isTemporary">false</xsl:attribute>
         <xsl:call-template name="desc"><xsl:with-param name="o" select="$t"/></xsl:call-template>
         <CWM:Classifier.feature>
            <xsl:for-each select="$full/Columns/*">
               <xsl:call-template name="column"/>
            </xsl:for-each>
         </CWM:Classifier.feature>
         <CWM:Namespace.ownedElement>
            <xsl:for-each select="$full/UniqueKeys/*">
               <xsl:variable name="k" select="key('obj', @Id | @ObjRef)"/>
               <xsl:variable name="type">
                  <xsl:choose>
                     <xsl:when test="$k/@IsPrimary = '1'">CWMRDB:PrimaryKey</xsl:when>
                     <xsl:otherwise>CWMRDB:UniqueConstraint</xsl:otherwise>
                  </xsl:choose>
               </xsl:variable>
               <xsl:element name="{$type}" namespace="org.omg.xmi.namespace.CWMRDB">
                  <xsl:attribute name="xmi.id">_<xsl:value-of select="$k/@Id"/></xsl:attribute>
                  <xsl:attribute name="name"><xsl:value-of select="$k/@Name"/></xsl:attribute>
                  <xsl:attribute name="feature"><xsl:call-template name="refs"><xsl:with-param name="o" select="$k"/></xsl:call-template></xsl:attribute>
                  <xsl:call-template name="desc"><xsl:with-param name="o" select="$k"/></xsl:call-template>
               </xsl:element>
            </xsl:for-each>
            <xsl:for-each select="$full/ForeignKeys/*">
               <xsl:variable name="k" select="key('obj', @Id | @ObjRef)"/>
               <xsl:variable name="uk" select="key('ukOfFk', $k/@Id)"/>
               <CWMRDB:ForeignKey xmi.id="_{$k/@Id}" name="{$k/@Name}">
                  <xsl:attribute name="feature"><xsl:call-template name="refs"><xsl:with-param name="o" select="$k"/></xsl:call-template></xsl:attribute>
                  <xsl:if test="$uk">
                     <xsl:attribute name="uniqueKey">_<xsl:value-of select="$uk/@Id"/></xsl:attribute>
                  </xsl:if>
               </CWMRDB:ForeignKey>
            </xsl:for-each>
         </CWM:Namespace.ownedElement>
      </xsl:element>
   </xsl:template>

   <xsl:template name="column">
      <xsl:variable name="c" select="key('obj', @Id | @ObjRef)"/>
      <xsl:variable name="code">
         <xsl:for-each select="($c[@ColumnType or @SASColumnType])[1]"><xsl:call-template name="code"/></xsl:for-each>
      </xsl:variable>
      <xsl:variable name="name">
         <xsl:call-template name="first">
            <xsl:with-param name="a" select="$c/@ColumnName"/>
            <xsl:with-param name="b" select="$c/@SASColumnName"/>
            <xsl:with-param name="c" select="$c/@Name"/>
         </xsl:call-template>
      </xsl:variable>
      <CWMRDB:Column xmi.id="_{$c/@Id}" name="{$name}">
         <xsl:attribute name="isNullable">
            <xsl:choose>
               <xsl:when test="string($c/@IsNullable) = '0'">columnNoNulls</xsl:when>
               <xsl:otherwise>columnNullable</xsl:otherwise>
            </xsl:choose>
         </xsl:attribute>
         <xsl:variable name="len">
            <xsl:call-template name="first">
               <xsl:with-param name="a" select="$c/@ColumnLength[. != '0']"/>
               <xsl:with-param name="b" select="$c/@SASColumnLength[. != '0']"/>
            </xsl:call-template>
         </xsl:variable>
         <!-- character types: length; numeric types: precision -->
         <xsl:if test="$len != '' and contains($charcodes, concat('|', $code, '|'))">
            <xsl:attribute name="length"><xsl:value-of select="$len"/></xsl:attribute>
         </xsl:if>
         <xsl:if test="$len != '' and not(contains($charcodes, concat('|', $code, '|')))">
            <xsl:attribute name="precision"><xsl:value-of select="$len"/></xsl:attribute>
         </xsl:if>
         <xsl:attribute name="type">
            <xsl:value-of select="concat('_type', translate(concat($c/@ColumnType, '_', $c/@SASColumnType), '-', 'm'))"/>
         </xsl:attribute>
         <xsl:call-template name="desc"><xsl:with-param name="o" select="$c"/></xsl:call-template>
      </CWMRDB:Column>
   </xsl:template>

   <xsl:template name="index">
      <xsl:param name="table"/>
      <xsl:variable name="x" select="key('obj', @Id | @ObjRef)"/>
      <xsl:variable name="name">
         <xsl:call-template name="first">
            <xsl:with-param name="a" select="$x/@IndexName"/>
            <xsl:with-param name="b" select="$x/@Name"/>
         </xsl:call-template>
      </xsl:variable>
      <CWMRDB:SQLIndex xmi.id="_{$x/@Id}" name="{$name}" spannedClass="_{$table}"
                       isUnique="{string($x/@IsUnique) = '1'}" isNullable="{string($x/@IsNoMiss) != '1'}">
         <xsl:call-template name="desc"><xsl:with-param name="o" select="$x"/></xsl:call-template>
         <CWM:Index.indexedFeature>
            <xsl:for-each select="($x[*])[1]/Columns/*">
               <CWMRDB:SQLIndexColumn xmi.id="_{$x/@Id}.{position()}" name="{position()}" feature="_{@Id | @ObjRef}" isAscending="true"/>
            </xsl:for-each>
         </CWM:Index.indexedFeature>
      </CWMRDB:SQLIndex>
   </xsl:template>

   <!-- "_id1 _id2 ..." of the key columns of $o, in order -->
   <xsl:template name="refs">
      <xsl:param name="o"/>
      <xsl:for-each select="($o[*])[1]/KeyedColumns/*">
         <xsl:if test="position() &gt; 1"><xsl:text> </xsl:text></xsl:if>
         <xsl:value-of select="concat('_', @Id | @ObjRef)"/>
      </xsl:for-each>
   </xsl:template>

   <!-- java.sql.Types code of the context Column; without a known code, from the SAS type -->
   <xsl:template name="code">
      <xsl:choose>
         <xsl:when test="contains($names, concat('|', @ColumnType, ':'))"><xsl:value-of select="@ColumnType"/></xsl:when>
         <xsl:when test="@SASColumnType = 'C'">1</xsl:when>
         <xsl:otherwise>8</xsl:otherwise>
      </xsl:choose>
   </xsl:template>

   <xsl:template name="desc">
      <xsl:param name="o"/>
      <xsl:if test="string($o/@Desc) != ''">
         <CWM:ModelElement.taggedValue>
            <CWM:TaggedValue xmi.id="_{$o/@Id}.desc" tag="description" value="{$o/@Desc}"/>
         </CWM:ModelElement.taggedValue>
      </xsl:if>
   </xsl:template>

   <xsl:template name="first">
      <xsl:param name="a"/>
      <xsl:param name="b"/>
      <xsl:param name="c"/>
      <xsl:choose>
         <xsl:when test="string($a) != ''"><xsl:value-of select="$a"/></xsl:when>
         <xsl:when test="string($b) != ''"><xsl:value-of select="$b"/></xsl:when>
         <xsl:otherwise><xsl:value-of select="$c"/></xsl:otherwise>
      </xsl:choose>
   </xsl:template>
</xsl:stylesheet>
