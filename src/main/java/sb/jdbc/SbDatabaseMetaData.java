/*
 * Answers JDBC meta data requests for an SbConnection. Table, column and primary key listings are
 * passed straight to the SbDatabase the connection was built on, the Sb meta data comes from that
 * same database, and user name and read-only state are read back from the connection. Product and
 * driver names and versions are constants of SbDriver. Every other method of the class throws the
 * not-supported error, including the supports and stores questions, so a tool cannot probe
 * capabilities through them and must expect an exception.
 */
package sb.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

import sb.client.data.SbRecordSetDatabase;

/**
* The JDBC meta data of an SbConnection. Tables, columns and primary keys come from its
* SbDatabase (asked of the server for an SbDatabaseServer); the SbRecordSetDatabase holding
* the Sb meta data itself is handed out by getSbMetaData().
**/
public class SbDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Connection that created this object; returned by getConnection and asked for user name and
	 * read-only state.
	 */
	SbConnection _connection;
	/**
	 * The connection's database; the three listing methods and getSbMetaData delegate to it.
	 */
	SbDatabase _database;

	/**
	 * Both references are stored as given; nothing is read from the database until a method asks.
	 */
	public SbDatabaseMetaData(SbConnection connection, SbDatabase database)
	{
		_connection = connection;
		_database = database;
	}

	/** Get the SbRecordSetDatabase of the data source **/
	public SbRecordSetDatabase getSbMetaData()
	{
		// Nothing is cached here: each call goes to the database again.
		return _database.getSbMetaData();
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		// All four filters are forwarded unchanged, so pattern syntax, what null means and the
		// types array are interpreted by SbDatabase alone.
		return _database.getTables(catalog,schemaPattern,tableNamePattern,types);
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		// Same pass-through as getTables; a null schema, table or column pattern reaches the
		// database as null.
		return _database.getColumns(catalog,schemaPattern,tableNamePattern,columnNamePattern);
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		// Takes a table name rather than a pattern, as the JDBC signature does; forwarded as is.
		return _database.getPrimaryKeys(catalog,schema,table);
	}

	public Connection getConnection() throws SQLException
	{
		// Returns the owning SbConnection itself, which is a java.sql.Connection.
		return _connection;
	}

	public String getUserName() throws SQLException
	{
		// The name given when the connection was opened, not one read back from the database.
		return _connection.getUserName();
	}

	public boolean isReadOnly() throws SQLException
	{
		// Follows the channel flag through the connection, so it always agrees with
		// SbConnection.isReadOnly.
		return _connection.isReadOnly();
	}

	public String getDatabaseProductName() throws SQLException
	{
		// Product name and driver name are the same SbDriver constant.
		return SbDriver.PRODUCT;
	}

	public String getDatabaseProductVersion() throws SQLException
	{
		// Database version and driver version are the same VERSION string.
		return SbDriver.VERSION;
	}

	public String getDriverName() throws SQLException
	{
		return SbDriver.PRODUCT;
	}

	public String getDriverVersion() throws SQLException
	{
		return SbDriver.VERSION;
	}

	public int getDriverMajorVersion()
	{
		// Major and minor driver numbers are plain ints from SbDriver and, as DatabaseMetaData
		// declares, throw no SQLException.
		return SbDriver.MAJOR;
	}

	public int getDriverMinorVersion()
	{
		return SbDriver.MINOR;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// True only for types this object itself is an instance of; no other object is wrapped.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Any type isWrapperFor would reject gets the not-supported error; otherwise this object
		// is returned cast to it.
		if (!iface.isInstance(this))
			throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED);
		return iface.cast(this);
	}

	// What the SbDriver does not support
	public boolean allProceduresAreCallable() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * allTablesAreSelectable throws even though getTables works, so callers must catch an error
	 * instead of reading false.
	 */
	public boolean allTablesAreSelectable() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The transaction questions throw rather than answer, while the connection itself reports
	 * TRANSACTION_NONE.
	 */
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Each deletes, inserts and updates detection question throws whatever result set type is
	 * passed.
	 */
	public boolean deletesAreDetected(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean generatedKeyAlwaysReturned() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getAttributes and getBestRowIdentifier give no result set; only getTables, getColumns and
	 * getPrimaryKeys return one.
	 */
	public ResultSet getAttributes(String s1, String s2, String s3, String s4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getBestRowIdentifier(String s1, String s2, String s3, int i4, boolean b5) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getCatalogSeparator() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getCatalogTerm() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getCatalogs throws, so no catalog list is given even though getTables takes a catalog
	 * argument.
	 */
	public ResultSet getCatalogs() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getClientInfoProperties() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Column and table privileges are not listed; both calls throw.
	 */
	public ResultSet getColumnPrivileges(String s1, String s2, String s3, String s4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getCrossReference(String s1, String s2, String s3, String s4, String s5, String s6) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The database version numbers throw although the driver numbers above are answered.
	 */
	public int getDatabaseMajorVersion() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getDatabaseMinorVersion() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getDefaultTransactionIsolation() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Exported and imported keys and cross references all throw; only primary keys are listed, so
	 * no links between tables are reported.
	 */
	public ResultSet getExportedKeys(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getExtraNameCharacters() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Function and function column listings throw, like the procedure listings below.
	 */
	public ResultSet getFunctionColumns(String s1, String s2, String s3, String s4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getFunctions(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getIdentifierQuoteString throws instead of returning a quote or a space; code that quotes
	 * names cannot learn the quote character here.
	 */
	public String getIdentifierQuoteString() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getImportedKeys(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getIndexInfo throws for every combination of the unique and approximate flags.
	 */
	public ResultSet getIndexInfo(String s1, String s2, String s3, boolean b4, boolean b5) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The JDBC version numbers throw too.
	 */
	public int getJDBCMajorVersion() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getJDBCMinorVersion() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Each getMax limit throws instead of returning zero, the JDBC value for no known limit, so
	 * callers must not read a missing limit as zero.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxCatalogNameLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxCharLiteralLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxColumnNameLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxColumnsInGroupBy() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxColumnsInIndex() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxColumnsInOrderBy() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxColumnsInSelect() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxColumnsInTable() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getMaxConnections throws as well; nothing here tells how many connections a database allows.
	 */
	public int getMaxConnections() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxCursorNameLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxIndexLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxProcedureNameLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxRowSize() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxSchemaNameLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxStatementLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxStatements() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxTableNameLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxTablesInSelect() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getMaxUserNameLength() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The numeric, string, system and time and date function lists all throw, so no function names
	 * are reported.
	 */
	public String getNumericFunctions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getProcedureColumns(String s1, String s2, String s3, String s4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getProcedureTerm() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Procedures and their columns are not listed; both calls throw.
	 */
	public ResultSet getProcedures(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getPseudoColumns throws; getColumns is the only column listing.
	 */
	public ResultSet getPseudoColumns(String s1, String s2, String s3, String s4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getResultSetHoldability() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getRowIdLifetime throws rather than naming a lifetime.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getSQLKeywords and getSQLStateType throw, so a caller cannot learn the extra keywords or the
	 * state code style here.
	 */
	public String getSQLKeywords() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public int getSQLStateType() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getSchemaTerm() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Both getSchemas forms throw even though the listing methods accept a schema argument.
	 */
	public ResultSet getSchemas() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getSchemas(String s1, String s2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getSearchStringEscape throws, so a caller cannot learn how to escape pattern characters in
	 * the listing filters.
	 */
	public String getSearchStringEscape() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getStringFunctions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Super tables and super types are not listed.
	 */
	public ResultSet getSuperTables(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getSuperTypes(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getSystemFunctions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getTablePrivileges(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getTableTypes throws, so the values allowed in the types argument of getTables cannot be
	 * discovered here.
	 */
	public ResultSet getTableTypes() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public String getTimeDateFunctions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getTypeInfo throws, so no list of data types is offered.
	 */
	public ResultSet getTypeInfo() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getUDTs throws for any type array.
	 */
	public ResultSet getUDTs(String s1, String s2, String s3, int[] a4) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * getURL throws; the data source and host given to the SbConnection constructor are not kept
	 * in any field.
	 */
	public String getURL() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public ResultSet getVersionColumns(String s1, String s2, String s3) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Visibility of own and others' changes is not reported for any result set type.
	 */
	public boolean insertsAreDetected(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean isCatalogAtStart() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean locatorsUpdateCopy() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The null handling and null sorting questions all throw.
	 */
	public boolean nullPlusNonNullIsNull() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean nullsAreSortedAtEnd() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean nullsAreSortedAtStart() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean nullsAreSortedHigh() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean nullsAreSortedLow() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean othersDeletesAreVisible(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean othersInsertsAreVisible(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean othersUpdatesAreVisible(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean ownDeletesAreVisible(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean ownInsertsAreVisible(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean ownUpdatesAreVisible(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The identifier case questions throw, so a tool cannot learn here how names are stored.
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean storesMixedCaseIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean storesUpperCaseIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * None of the ANSI92 levels is claimed or denied; each question throws.
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsANSI92FullSQL() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Alter table support is not reported either way.
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * supportsBatchUpdates throws.
	 */
	public boolean supportsBatchUpdates() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The catalog questions throw, matching getCatalogs and getCatalogTerm above.
	 */
	public boolean supportsCatalogsInDataManipulation() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Column aliasing and convert support are not reported; both convert forms throw for any type
	 * pair.
	 */
	public boolean supportsColumnAliasing() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsConvert() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsConvert(int i1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Grammar and subquery support are not reported.
	 */
	public boolean supportsCoreSQLGrammar() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsCorrelatedSubqueries() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsExpressionsInOrderBy() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsExtendedSQLGrammar() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Outer join support is not reported in any of its three forms.
	 */
	public boolean supportsFullOuterJoins() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * supportsGetGeneratedKeys throws, and the connection offers no statement form that asks for
	 * keys.
	 */
	public boolean supportsGetGeneratedKeys() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Group by and order by support are not reported.
	 */
	public boolean supportsGroupBy() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsGroupByBeyondSelect() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsGroupByUnrelated() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsLikeEscapeClause() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsLimitedOuterJoins() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsMinimumSQLGrammar() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The multiple result and multiple transaction questions throw.
	 */
	public boolean supportsMultipleOpenResults() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsMultipleResultSets() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsMultipleTransactions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsNamedParameters() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * supportsNonNullableColumns throws.
	 */
	public boolean supportsNonNullableColumns() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The cursor and statement questions about commit and rollback throw; the connection's commit
	 * and rollback throw too.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsOrderByUnrelated() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsOuterJoins() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Positioned delete and update are not reported.
	 */
	public boolean supportsPositionedDelete() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsPositionedUpdate() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The result set type, concurrency and holdability questions throw for every value passed.
	 */
	public boolean supportsResultSetConcurrency(int i1, int i2) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsResultSetHoldability(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsResultSetType(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * supportsSavepoints throws, as setSavepoint on the connection also does.
	 */
	public boolean supportsSavepoints() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * The schema questions throw, like the catalog ones above.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Select for update, statement pooling and stored procedure support are not reported.
	 */
	public boolean supportsSelectForUpdate() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsStatementPooling() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsStoredProcedures() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Each subquery form throws when asked about.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsSubqueriesInExists() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsSubqueriesInIns() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Correlation name support is not reported.
	 */
	public boolean supportsTableCorrelationNames() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Both transaction support questions throw, even for TRANSACTION_NONE, the level the
	 * connection reports.
	 */
	public boolean supportsTransactionIsolationLevel(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsTransactions() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * Union and union all support are not reported.
	 */
	public boolean supportsUnion() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean supportsUnionAll() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * updatesAreDetected throws whatever result set type is passed.
	 */
	public boolean updatesAreDetected(int i1) throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	/**
	 * usesLocalFilePerTable and usesLocalFiles throw for local and server databases alike.
	 */
	public boolean usesLocalFilePerTable() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
	public boolean usesLocalFiles() throws SQLException { throw Trace.error(Trace.FUNCTION_NOT_SUPPORTED); }
}
