<?xml version="1.0" encoding="UTF-8"?>
<!--
   CWM 1.x XMI (relational package) -> one AddMetadata request (CWMImporter.convertCWM).
   New objects carry Id="$<generate-id>", links to existing objects ObjRef="<id>".
   Elements are matched by local name; Schema/Table/View/Column also by the relational namespace.
   Scalar values are read from XMI attributes or from XMI 1.x value elements (Owner.attr),
   references from IDREF(S) attributes or from reference elements (xmi.idref / href).
   importType DBMS: per CWM schema a new DBMS library + DatabaseSchema (server dbid, app server appid,
   connection connid); SAS: tables into schematype/libid; SHARE: tables into schematype/schemaid,
   plus a REMOTE library pointing at libid unless createremote is 'false'.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
   <xsl:output method="xml" omit-xml-declaration="yes" indent="no"/>

   <xsl:param name="appid" select="''"/>
   <xsl:param name="apptype" select="''"/>
   <xsl:param name="dbid" select="''"/>
   <xsl:param name="connid" select="''"/>
   <xsl:param name="conntype" select="''"/>
   <xsl:param name="importType" select="''"/>
   <xsl:param name="engine" select="''"/>
   <xsl:param name="libid" select="''"/>
   <xsl:param name="schemaid" select="''"/>
   <xsl:param name="schematype" select="''"/>
   <xsl:param name="createremote" select="''"/>
   <xsl:param name="repid" select="''"/>
   <xsl:param name="treeid" select="''"/>
   <xsl:param name="case" select="''"/>
   <xsl:param name="specchar" select="''"/>

   <xsl:variable name="lc" select="'abcdefghijklmnopqrstuvwxyz'"/>
   <xsl:variable name="uc" select="'ABCDEFGHIJKLMNOPQRSTUVWXYZ'"/>
   <!-- SQL type name -> java.sql.Types code -->
   <xsl:variable name="codes" select="'|CHAR:1|CHARACTER:1|NCHAR:-15|NATIONAL CHARACTER:-15|VARCHAR:12|VARCHAR2:12|CHARACTER VARYING:12|CHAR VARYING:12|STRING:12|NVARCHAR:-9|NVARCHAR2:-9|LONGVARCHAR:-1|LONG VARCHAR:-1|TEXT:-1|CLOB:2005|NCLOB:2011|BINARY:-2|VARBINARY:-3|LONGVARBINARY:-4|BLOB:2004|BIT:-7|BOOLEAN:16|TINYINT:-6|SMALLINT:5|INTEGER:4|INT:4|BIGINT:-5|REAL:7|FLOAT:6|DOUBLE:8|DOUBLE PRECISION:8|NUMERIC:2|NUMBER:2|DECIMAL:3|DEC:3|DATE:91|TIME:92|TIMESTAMP:93|DATETIME:93|'"/>
   <!-- codes of types that become SAS character columns -->
   <xsl:variable name="charcodes" select="'|1|12|-1|-15|-9|-16|2005|2011|-2|-3|-4|2004|1111||'"/>
   <xsl:variable name="dbmstype">
      <xsl:choose>
         <xsl:when test="$engine = 'SQLSVR'">SQLServer</xsl:when>
         <xsl:otherwise><xsl:value-of select="$engine"/></xsl:otherwise>
      </xsl:choose>
   </xsl:variable>

   <xsl:key name="xid" match="*[@xmi.id]" use="@xmi.id"/>
   <xsl:key name="xid" match="*" use="@*[local-name() = 'id' and namespace-uri() != '']"/>
   <xsl:key name="ix" match="*[local-name() = 'SQLIndex' or local-name() = 'Index']"
            use="@spannedClass | *[local-name() = 'Index.spannedClass']/*/@xmi.idref"/>

   <!-- definitions (not references) of relational schemas and tables -->
   <xsl:variable name="schemas" select="//*[local-name() = 'Schema'
         and (contains(translate(namespace-uri(), $lc, $uc), 'CWMRDB') or contains(translate(namespace-uri(), $lc, $uc), 'RELATIONAL'))
         and not(@xmi.idref or @href or @*[local-name() = 'idref'])]"/>
   <xsl:variable name="tables" select="//*[(local-name() = 'Table' or local-name() = 'View')
         and (contains(translate(namespace-uri(), $lc, $uc), 'CWMRDB') or contains(translate(namespace-uri(), $lc, $uc), 'RELATIONAL'))
         and not(@xmi.idref or @href or @*[local-name() = 'idref'])]"/>

   <xsl:template match="/">
      <AddMetadata>
         <Metadata>
            <xsl:choose>
               <xsl:when test="$importType = 'DBMS'">
                  <xsl:for-each select="$schemas">
                     <xsl:call-template name="dbmsSchema"/>
                  </xsl:for-each>
               </xsl:when>
               <xsl:otherwise>
                  <xsl:variable name="pkgid">
                     <xsl:choose>
                        <xsl:when test="$importType = 'SHARE'"><xsl:value-of select="$schemaid"/></xsl:when>
                        <xsl:otherwise><xsl:value-of select="$libid"/></xsl:otherwise>
                     </xsl:choose>
                  </xsl:variable>
                  <xsl:if test="$importType = 'SHARE' and $createremote != 'false' and $createremote != ''">
                     <xsl:call-template name="remoteLibrary"/>
                  </xsl:if>
                  <xsl:apply-templates select="$tables" mode="table">
                     <xsl:with-param name="pkgtype" select="$schematype"/>
                     <xsl:with-param name="pkgid" select="string($pkgid)"/>
                  </xsl:apply-templates>
               </xsl:otherwise>
            </xsl:choose>
         </Metadata>
         <Reposid><xsl:value-of select="$repid"/></Reposid>
         <NS>SAS</NS>
         <Flags>402654208</Flags>
         <Options/>
      </AddMetadata>
   </xsl:template>

   <!-- DBMS: a new library and DatabaseSchema for the context CWM schema, then its tables -->
   <xsl:template name="dbmsSchema">
      <xsl:variable name="name"><xsl:call-template name="val"><xsl:with-param name="n" select="'name'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="sch" select="concat('$', generate-id(), 'sch')"/>
      <xsl:variable name="up" select="translate($name, $lc, $uc)"/>
      <xsl:variable name="ref" select="translate($up, translate($up, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_', ''), '')"/>
      <xsl:variable name="libref">
         <xsl:choose>
            <xsl:when test="$ref = ''">CWMLIB</xsl:when>
            <xsl:when test="contains('0123456789', substring($ref, 1, 1))"><xsl:value-of select="substring(concat('_', $ref), 1, 8)"/></xsl:when>
            <xsl:otherwise><xsl:value-of select="substring($ref, 1, 8)"/></xsl:otherwise>
         </xsl:choose>
      </xsl:variable>
      <SASLibrary Id="${generate-id()}lib" Name="{$name}" Libref="{$libref}" Engine="{$engine}" IsDBMSLibname="1"
                  IsPreassigned="0" PublicType="Library" UsageVersion="1000000">
         <xsl:call-template name="appserver"/>
         <xsl:if test="$connid != ''">
            <LibraryConnection>
               <xsl:call-template name="ref">
                  <xsl:with-param name="type" select="$conntype"/>
                  <xsl:with-param name="default" select="'TCPIPConnection'"/>
                  <xsl:with-param name="id" select="$connid"/>
               </xsl:call-template>
            </LibraryConnection>
         </xsl:if>
         <UsingPackages><DatabaseSchema ObjRef="{$sch}"/></UsingPackages>
         <xsl:call-template name="trees"/>
      </SASLibrary>
      <DatabaseSchema Id="{$sch}" Name="{$name}" SchemaName="{$name}">
         <xsl:if test="$dbid != ''">
            <DeployedComponents><ServerComponent ObjRef="{$dbid}"/></DeployedComponents>
         </xsl:if>
      </DatabaseSchema>
      <!-- this schema's tables; tables outside any schema go with the first schema -->
      <xsl:variable name="me" select="generate-id()"/>
      <xsl:variable name="first" select="generate-id($schemas[1])"/>
      <xsl:for-each select="$tables">
         <xsl:variable name="owner" select="ancestor::*[count(. | $schemas) = count($schemas)][1]"/>
         <xsl:if test="generate-id($owner) = $me or (not($owner) and $me = $first)">
            <xsl:apply-templates select="." mode="table">
               <xsl:with-param name="pkgtype" select="'DatabaseSchema'"/>
               <xsl:with-param name="pkgid" select="$sch"/>
            </xsl:apply-templates>
         </xsl:if>
      </xsl:for-each>
   </xsl:template>

   <!-- SHARE: client library (engine REMOTE) pointing at the server-side library -->
   <xsl:template name="remoteLibrary">
      <SASLibrary Id="$remotelib" Name="{$createremote} (REMOTE)" Libref="{$createremote}" Engine="REMOTE"
                  IsDBMSLibname="0" IsPreassigned="0" PublicType="Library" UsageVersion="1000000">
         <xsl:call-template name="appserver"/>
         <xsl:if test="$libid != ''">
            <UsingPackages><SASLibrary ObjRef="{$libid}"/></UsingPackages>
         </xsl:if>
         <xsl:call-template name="trees"/>
      </SASLibrary>
   </xsl:template>

   <xsl:template match="*" mode="table">
      <xsl:param name="pkgtype"/>
      <xsl:param name="pkgid"/>
      <xsl:variable name="name"><xsl:call-template name="val"><xsl:with-param name="n" select="'name'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="view" select="local-name() = 'View'"/>
      <PhysicalTable Id="${generate-id()}" Name="{$name}" SASTableName="{substring($name, 1, 32)}" TableName="{$name}"
                     PublicType="Table" UsageVersion="1000000" DBMSType="{$dbmstype}">
         <xsl:call-template name="desc"/>
         <xsl:choose>
            <xsl:when test="$view">
               <xsl:attribute name="MemberType">VIEW</xsl:attribute>
               <xsl:attribute name="IsDBMSView">1</xsl:attribute>
            </xsl:when>
            <xsl:otherwise><xsl:attribute name="MemberType">DATA</xsl:attribute></xsl:otherwise>
         </xsl:choose>
         <xsl:if test="$pkgid != ''">
            <TablePackage>
               <xsl:call-template name="ref">
                  <xsl:with-param name="type" select="$pkgtype"/>
                  <xsl:with-param name="default" select="'SASLibrary'"/>
                  <xsl:with-param name="id" select="$pkgid"/>
               </xsl:call-template>
            </TablePackage>
         </xsl:if>
         <xsl:call-template name="trees"/>
         <Columns>
            <xsl:apply-templates select="*/*[local-name() = 'Column' and not(@xmi.idref or @href)]" mode="column"/>
         </Columns>
         <UniqueKeys>
            <xsl:apply-templates select="*/*[local-name() = 'PrimaryKey' or local-name() = 'UniqueConstraint'
                  or local-name() = 'UniqueKey'][not(@xmi.idref or @href)]" mode="uk"/>
         </UniqueKeys>
         <ForeignKeys>
            <xsl:apply-templates select="*/*[local-name() = 'ForeignKey' or local-name() = 'KeyRelationship']
                  [not(@xmi.idref or @href)]" mode="fk"/>
         </ForeignKeys>
         <Indexes>
            <xsl:apply-templates select="key('ix', (@xmi.id | @*[local-name() = 'id' and namespace-uri() != ''])[1])" mode="index"/>
         </Indexes>
         <xsl:if test="$case != '' or $specchar != ''">
            <PropertySets>
               <PropertySet Id="${generate-id()}ps" Name="DBMSNames" SetRole="DBMSNames">
                  <Properties>
                     <xsl:if test="$specchar != ''">
                        <Property Id="${generate-id()}p1" Name="SpecChar" PropertyName="SpecChar" DefaultValue="{$specchar}" UseValueOnly="1"/>
                     </xsl:if>
                     <xsl:if test="$case != ''">
                        <Property Id="${generate-id()}p2" Name="Case" PropertyName="Case" DefaultValue="{$case}" UseValueOnly="1"/>
                     </xsl:if>
                  </Properties>
               </PropertySet>
            </PropertySets>
         </xsl:if>
      </PhysicalTable>
   </xsl:template>

   <xsl:template match="*" mode="column">
      <xsl:variable name="name"><xsl:call-template name="val"><xsl:with-param name="n" select="'name'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="len"><xsl:call-template name="val"><xsl:with-param name="n" select="'length'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="prec"><xsl:call-template name="val"><xsl:with-param name="n" select="'precision'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="scale"><xsl:call-template name="val"><xsl:with-param name="n" select="'scale'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="null"><xsl:call-template name="val"><xsl:with-param name="n" select="'isNullable'"/></xsl:call-template></xsl:variable>
      <!-- the data type: referenced or inline; a distinct type leads to its simple type -->
      <xsl:variable name="tref"><xsl:call-template name="ids"><xsl:with-param name="role" select="'type'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="t" select="(key('xid', substring-before(concat(normalize-space($tref), ' '), ' '))
            | *[substring-after(local-name(), '.') = 'type']/*[not(@xmi.idref or @href)])[1]"/>
      <xsl:variable name="bref"><xsl:for-each select="$t"><xsl:call-template name="ids"><xsl:with-param name="role" select="'sqlSimpleType'"/></xsl:call-template></xsl:for-each></xsl:variable>
      <xsl:variable name="bid" select="substring-before(concat(normalize-space($bref), ' '), ' ')"/>
      <xsl:variable name="st" select="key('xid', $bid) | $t[not(key('xid', $bid))]"/>
      <xsl:variable name="tname"><xsl:for-each select="$st"><xsl:call-template name="val"><xsl:with-param name="n" select="'name'"/></xsl:call-template></xsl:for-each></xsl:variable>
      <xsl:variable name="tnum"><xsl:for-each select="$st"><xsl:call-template name="val"><xsl:with-param name="n" select="'typeNumber'"/></xsl:call-template></xsl:for-each></xsl:variable>
      <xsl:variable name="tlen"><xsl:call-template name="tval"><xsl:with-param name="n" select="'characterMaximumLength'"/><xsl:with-param name="d" select="'length'"/><xsl:with-param name="t" select="$t"/><xsl:with-param name="st" select="$st"/></xsl:call-template></xsl:variable>
      <xsl:variable name="tprec"><xsl:call-template name="tval"><xsl:with-param name="n" select="'numericPrecision'"/><xsl:with-param name="d" select="'precision'"/><xsl:with-param name="t" select="$t"/><xsl:with-param name="st" select="$st"/></xsl:call-template></xsl:variable>
      <xsl:variable name="tscale"><xsl:call-template name="tval"><xsl:with-param name="n" select="'numericScale'"/><xsl:with-param name="d" select="'scale'"/><xsl:with-param name="t" select="$t"/><xsl:with-param name="st" select="$st"/></xsl:call-template></xsl:variable>
      <xsl:variable name="tn" select="normalize-space(translate(concat(substring-before(concat($tname, '('), '('), ' '), $lc, $uc))"/>
      <xsl:variable name="code">
         <xsl:choose>
            <xsl:when test="number($tnum) = number($tnum)"><xsl:value-of select="number($tnum)"/></xsl:when>
            <xsl:when test="contains($codes, concat('|', $tn, ':'))"><xsl:value-of select="substring-before(substring-after($codes, concat('|', $tn, ':')), '|')"/></xsl:when>
            <xsl:otherwise>1111</xsl:otherwise>
         </xsl:choose>
      </xsl:variable>
      <xsl:variable name="char" select="contains($charcodes, concat('|', $code, '|'))"/>
      <!-- first number among column length, type length (the first type that has one), column precision -->
      <xsl:variable name="clen">
         <xsl:choose>
            <xsl:when test="number($len) &gt; 0"><xsl:value-of select="number($len)"/></xsl:when>
            <xsl:when test="number($tlen) &gt; 0"><xsl:value-of select="number($tlen)"/></xsl:when>
            <xsl:when test="number($prec) &gt; 0"><xsl:value-of select="number($prec)"/></xsl:when>
            <xsl:otherwise>255</xsl:otherwise>
         </xsl:choose>
      </xsl:variable>
      <xsl:variable name="p">
         <xsl:choose>
            <xsl:when test="number($prec) &gt; 0"><xsl:value-of select="number($prec)"/></xsl:when>
            <xsl:when test="number($tprec) &gt; 0"><xsl:value-of select="number($tprec)"/></xsl:when>
         </xsl:choose>
      </xsl:variable>
      <xsl:variable name="s">
         <xsl:choose>
            <xsl:when test="number($scale) &gt;= 0"><xsl:value-of select="number($scale)"/></xsl:when>
            <xsl:when test="number($tscale) &gt;= 0"><xsl:value-of select="number($tscale)"/></xsl:when>
         </xsl:choose>
      </xsl:variable>
      <xsl:variable name="fmt">
         <xsl:choose>
            <xsl:when test="$char"><xsl:value-of select="concat('$', $clen, '.')"/></xsl:when>
            <xsl:when test="$code = 91">DATE9.</xsl:when>
            <xsl:when test="$code = 92">TIME8.</xsl:when>
            <xsl:when test="$code = 93">DATETIME20.</xsl:when>
         </xsl:choose>
      </xsl:variable>
      <Column Id="${generate-id()}" Name="{$name}" SASColumnName="{substring($name, 1, 32)}" ColumnName="{$name}"
              ColumnType="{$code}" SASFormat="{$fmt}" SASInformat="{$fmt}" PublicType="Column" UsageVersion="1000000">
         <xsl:call-template name="desc"/>
         <xsl:attribute name="IsNullable">
            <xsl:value-of select="number(not($null = 'columnNoNulls' or $null = 'false' or $null = '0'))"/>
         </xsl:attribute>
         <xsl:choose>
            <xsl:when test="$char">
               <xsl:attribute name="SASColumnType">C</xsl:attribute>
               <xsl:attribute name="ColumnLength"><xsl:value-of select="$clen"/></xsl:attribute>
               <xsl:attribute name="SASColumnLength">
                  <xsl:value-of select="$clen * number($clen &lt;= 32767) + 32767 * number($clen &gt; 32767)"/>
               </xsl:attribute>
            </xsl:when>
            <xsl:otherwise>
               <xsl:attribute name="SASColumnType">N</xsl:attribute>
               <xsl:attribute name="SASColumnLength">8</xsl:attribute>
               <xsl:attribute name="ColumnLength">
                  <xsl:choose>
                     <xsl:when test="$importType = 'DBMS' and $p != ''"><xsl:value-of select="$p"/></xsl:when>
                     <xsl:otherwise>8</xsl:otherwise>
                  </xsl:choose>
               </xsl:attribute>
               <xsl:if test="$p != ''"><xsl:attribute name="SASPrecision"><xsl:value-of select="$p"/></xsl:attribute></xsl:if>
               <xsl:if test="$s != ''"><xsl:attribute name="SASScale"><xsl:value-of select="$s"/></xsl:attribute></xsl:if>
            </xsl:otherwise>
         </xsl:choose>
      </Column>
   </xsl:template>

   <xsl:template match="*" mode="uk">
      <xsl:variable name="name"><xsl:call-template name="val"><xsl:with-param name="n" select="'name'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="cols"><xsl:call-template name="ids"><xsl:with-param name="role" select="'feature'"/></xsl:call-template></xsl:variable>
      <UniqueKey Id="${generate-id()}" Name="{$name}" IsPrimary="{number(local-name() = 'PrimaryKey')}">
         <xsl:call-template name="desc"/>
         <KeyedColumns>
            <xsl:call-template name="each"><xsl:with-param name="ids" select="$cols"/></xsl:call-template>
         </KeyedColumns>
      </UniqueKey>
   </xsl:template>

   <xsl:template match="*" mode="fk">
      <xsl:variable name="name"><xsl:call-template name="val"><xsl:with-param name="n" select="'name'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="cols"><xsl:call-template name="ids"><xsl:with-param name="role" select="'feature'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="ukref"><xsl:call-template name="ids"><xsl:with-param name="role" select="'uniqueKey'"/></xsl:call-template></xsl:variable>
      <!-- only a unique key that is imported too (owned by a table of this file) -->
      <xsl:variable name="uk" select="key('xid', substring-before(concat(normalize-space($ukref), ' '), ' '))
            [count(../.. | $tables) = count($tables)]"/>
      <ForeignKey Id="${generate-id()}" Name="{$name}">
         <xsl:call-template name="desc"/>
         <KeyedColumns>
            <xsl:call-template name="each"><xsl:with-param name="ids" select="$cols"/></xsl:call-template>
         </KeyedColumns>
         <xsl:if test="$uk">
            <PartnerUniqueKey><UniqueKey ObjRef="${generate-id($uk)}"/></PartnerUniqueKey>
            <xsl:variable name="ukcols"><xsl:for-each select="$uk"><xsl:call-template name="ids"><xsl:with-param name="role" select="'feature'"/></xsl:call-template></xsl:for-each></xsl:variable>
            <KeyAssociations>
               <xsl:call-template name="each">
                  <xsl:with-param name="ids" select="$cols"/>
                  <xsl:with-param name="ids2" select="$ukcols"/>
                  <xsl:with-param name="do" select="'pair'"/>
               </xsl:call-template>
            </KeyAssociations>
         </xsl:if>
      </ForeignKey>
   </xsl:template>

   <xsl:template match="*" mode="index">
      <xsl:variable name="name"><xsl:call-template name="val"><xsl:with-param name="n" select="'name'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="unique"><xsl:call-template name="val"><xsl:with-param name="n" select="'isUnique'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="null"><xsl:call-template name="val"><xsl:with-param name="n" select="'isNullable'"/></xsl:call-template></xsl:variable>
      <xsl:variable name="feats"><xsl:value-of select="@indexedFeature"/></xsl:variable>
      <Index Id="${generate-id()}" Name="{$name}" IndexName="{$name}" IsUnique="{number($unique = 'true' or $unique = '1')}"
             IsNoMiss="{number($null = 'false' or $null = '0')}">
         <xsl:call-template name="desc"/>
         <Columns>
            <!-- indexed features: inline or referenced elements, each naming its column by 'feature' -->
            <xsl:for-each select="*[local-name() = 'Index.indexedFeature']/*">
               <xsl:for-each select="key('xid', @xmi.idref) | self::*[not(@xmi.idref)]">
                  <xsl:call-template name="indexColumn"/>
               </xsl:for-each>
            </xsl:for-each>
            <xsl:call-template name="each">
               <xsl:with-param name="ids" select="$feats"/>
               <xsl:with-param name="do" select="'feature'"/>
            </xsl:call-template>
         </Columns>
      </Index>
   </xsl:template>

   <xsl:template name="indexColumn">
      <xsl:variable name="c"><xsl:call-template name="ids"><xsl:with-param name="role" select="'feature'"/></xsl:call-template></xsl:variable>
      <xsl:call-template name="each">
         <xsl:with-param name="ids" select="substring-before(concat(normalize-space($c), ' '), ' ')"/>
      </xsl:call-template>
   </xsl:template>

   <!-- Walks a list of XMI ids. do='col': a Column link for each id; 'feature': each id is an
        indexed feature, link its column; 'pair': a KeyAssociation per (ids[i], ids2[i]). -->
   <xsl:template name="each">
      <xsl:param name="ids"/>
      <xsl:param name="ids2" select="''"/>
      <xsl:param name="do" select="'col'"/>
      <xsl:param name="n" select="1"/>
      <xsl:variable name="list" select="concat(normalize-space($ids), ' ')"/>
      <xsl:variable name="list2" select="concat(normalize-space($ids2), ' ')"/>
      <xsl:if test="$list != ' '">
         <xsl:variable name="id" select="substring-before($list, ' ')"/>
         <xsl:variable name="col" select="key('xid', $id)[local-name() = 'Column' and count(../.. | $tables) = count($tables)]"/>
         <xsl:choose>
            <xsl:when test="$do = 'col' and $col">
               <Column ObjRef="${generate-id($col)}"/>
            </xsl:when>
            <xsl:when test="$do = 'feature'">
               <xsl:for-each select="key('xid', $id)"><xsl:call-template name="indexColumn"/></xsl:for-each>
            </xsl:when>
            <xsl:when test="$do = 'pair'">
               <xsl:variable name="col2" select="key('xid', substring-before($list2, ' '))[local-name() = 'Column'
                     and count(../.. | $tables) = count($tables)]"/>
               <xsl:if test="$col and $col2">
                  <KeyAssociation Id="${generate-id()}k{$n}">
                     <ForeignKeyColumn><Column ObjRef="${generate-id($col)}"/></ForeignKeyColumn>
                     <UniqueKeyColumn><Column ObjRef="${generate-id($col2)}"/></UniqueKeyColumn>
                  </KeyAssociation>
               </xsl:if>
            </xsl:when>
         </xsl:choose>
         <xsl:call-template name="each">
            <xsl:with-param name="ids" select="substring-after($list, ' ')"/>
            <xsl:with-param name="ids2" select="substring-after($list2, ' ')"/>
            <xsl:with-param name="do" select="$do"/>
            <xsl:with-param name="n" select="$n + 1"/>
         </xsl:call-template>
      </xsl:if>
   </xsl:template>

   <!-- XMI ids referenced by the context element in role $role: IDREFS attribute and/or reference elements -->
   <xsl:template name="ids">
      <xsl:param name="role"/>
      <xsl:value-of select="@*[local-name() = $role and namespace-uri() = '']"/>
      <xsl:for-each select="*[substring-after(local-name(), '.') = $role]/*">
         <xsl:text> </xsl:text>
         <xsl:choose>
            <xsl:when test="@href"><xsl:value-of select="substring-after(@href, '#')"/></xsl:when>
            <xsl:otherwise><xsl:value-of select="(@xmi.idref | @xmi.id | @*[local-name() = 'idref' or local-name() = 'id'])[1]"/></xsl:otherwise>
         </xsl:choose>
      </xsl:for-each>
   </xsl:template>

   <!-- scalar value $n of the context element: attribute, or XMI value element (xmi.value or text) -->
   <xsl:template name="val">
      <xsl:param name="n"/>
      <xsl:variable name="e" select="*[substring-after(local-name(), '.') = $n]"/>
      <xsl:choose>
         <xsl:when test="@*[local-name() = $n and namespace-uri() = '']"><xsl:value-of select="@*[local-name() = $n and namespace-uri() = '']"/></xsl:when>
         <xsl:when test="$e/@xmi.value"><xsl:value-of select="$e/@xmi.value"/></xsl:when>
         <xsl:otherwise><xsl:value-of select="normalize-space($e)"/></xsl:otherwise>
      </xsl:choose>
   </xsl:template>

   <!-- value $n of the data type $t ($d if $t is a distinct type), else $n of its simple type $st -->
   <xsl:template name="tval">
      <xsl:param name="n"/>
      <xsl:param name="d"/>
      <xsl:param name="t"/>
      <xsl:param name="st"/>
      <xsl:variable name="a">
         <xsl:for-each select="$t">
            <xsl:call-template name="val">
               <xsl:with-param name="n">
                  <xsl:choose>
                     <xsl:when test="local-name() = 'SQLDistinctType'"><xsl:value-of select="$d"/></xsl:when>
                     <xsl:otherwise><xsl:value-of select="$n"/></xsl:otherwise>
                  </xsl:choose>
               </xsl:with-param>
            </xsl:call-template>
         </xsl:for-each>
      </xsl:variable>
      <xsl:choose>
         <xsl:when test="string($a) != ''"><xsl:value-of select="$a"/></xsl:when>
         <xsl:otherwise><xsl:for-each select="$st"><xsl:call-template name="val"><xsl:with-param name="n" select="$n"/></xsl:call-template></xsl:for-each></xsl:otherwise>
      </xsl:choose>
   </xsl:template>

   <!-- Desc attribute from a tagged value "description" (or "Desc"/"comment") -->
   <xsl:template name="desc">
      <xsl:for-each select="*[local-name() = 'ModelElement.taggedValue']/*[local-name() = 'TaggedValue']">
         <xsl:variable name="tag"><xsl:call-template name="val"><xsl:with-param name="n" select="'tag'"/></xsl:call-template></xsl:variable>
         <xsl:if test="$tag = 'description' or $tag = 'Desc' or $tag = 'comment'">
            <xsl:attribute name="Desc"><xsl:call-template name="val"><xsl:with-param name="n" select="'value'"/></xsl:call-template></xsl:attribute>
         </xsl:if>
      </xsl:for-each>
   </xsl:template>

   <xsl:template name="trees">
      <xsl:if test="$treeid != ''">
         <Trees><Tree ObjRef="{$treeid}"/></Trees>
      </xsl:if>
   </xsl:template>

   <xsl:template name="appserver">
      <xsl:if test="$appid != ''">
         <DeployedComponents>
            <xsl:call-template name="ref">
               <xsl:with-param name="type" select="$apptype"/>
               <xsl:with-param name="default" select="'ServerContext'"/>
               <xsl:with-param name="id" select="$appid"/>
            </xsl:call-template>
         </DeployedComponents>
      </xsl:if>
   </xsl:template>

   <!-- link to an existing object: <type ObjRef="id"/> -->
   <xsl:template name="ref">
      <xsl:param name="type"/>
      <xsl:param name="default"/>
      <xsl:param name="id"/>
      <xsl:variable name="t">
         <xsl:choose>
            <xsl:when test="$type != ''"><xsl:value-of select="$type"/></xsl:when>
            <xsl:otherwise><xsl:value-of select="$default"/></xsl:otherwise>
         </xsl:choose>
      </xsl:variable>
      <xsl:element name="{$t}"><xsl:attribute name="ObjRef"><xsl:value-of select="$id"/></xsl:attribute></xsl:element>
   </xsl:template>
</xsl:stylesheet>
