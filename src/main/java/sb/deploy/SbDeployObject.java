/*
 * Builds a deployable query-and-form definition, called a DeployLET, and runs its SQL. The
 * definition comes from a named row in the SbDeployObjects record set, from a server reply, or
 * from parts the caller supplies. The constructors fill the fields through buildDeployLetFromRow.
 * getCurrentSQL resolves the query text and substitutes the default replacements. getDeployData
 * adds equality criteria from _queryParams, stores the SQL in _lastSQL, runs it synchronously
 * against _source and returns the last record set produced. getLastSQL remembers the first
 * resolved SQL, so getDeployData() with no argument reruns the most recent query.
 */
package sb.deploy;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetConsumer;
import sb.client.data.SbRecordSetRow;
import sb.client.field.SbFormDef;
import sb.connector.SbServerReply;
import sb.connector.SbServerRequest;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.html.SbHTMLFormValidator;
import sb.html.SbHTMLFormValidatorImpl;
import sb.logger.SbLogger;
import sb.sql.SQLParser;
import sb.sql.SQLScript;
import sb.sql.SbQueryDef;
import sb.sql.SbQueryDefBasic;
import sb.util.SbException;
import sb.util.SbFile;
import sb.util.SbOptions;
import sb.util.SbStringList;
import sb.util.SbUser;
import sb.util.SbUtilities;
import sb.xml.SbXSLTransform;

public class SbDeployObject {

    String _sName;
    String _sUser;
    String _sPassword;
    String _sMessage;
    String _sDescription;
    SbQueryDef _queryDef;
    SbFormDef _formDef;
    SbFormDef _formDefFilter;
    DataSource _source;
    boolean _bUpdateOrInsert;
    boolean _bIsOnLine;
    boolean _bIsSecure;
    String _sUpdateTable;
    String _sUpdateHandler;
    String _sNewHandler;
    String _sType;
    String _sSQL;
    /**
     * Holds the SQL last passed to getDeployData, or the current SQL cached by getLastSQL;
     * getDeployData() with no argument reuses it.
     */
    String _lastSQL;
    /**
     * Stays 0 for objects built from parts; objects built from a row get 40 when the row gives no
     * page size or gives 0.
     */
    int _iPageSize;
    String _sSourceName;
    boolean _bEditable;
    boolean _bNewable;
    boolean _bDeleteable;
    boolean _isPreFiltered;
    boolean _bIsTemporary;
    SbHTMLFormValidator _formValidate;
    SbUser _user;
    URL _urlSource;
    Map _userData;
    String[] _reports; //Reports supported by this DeployLET
    /**
     * Token replacements applied by getCurrentSQL; callers fill it by changing the map returned
     * from getDefaultReplacements.
     */
    Map _defaultMap;
    /**
     * Pairs of field name and value, each added as an equality criterion in getDeployData(String);
     * null means no criteria are added.
     */
    Map _queryParams;

    /**
     * Finds the row by name, and also by datasource name when a source is given. Builds the fields
     * from that row, then applies the caller's credentials and the query parameters; throws if no
     * row matches.
     */
    public SbDeployObject(DataSource source, String sName, String sUser, String sPass) throws SbException {
        _source = source;
        _sName = sName;
        SbRecordSet rsDeploy = DataSourceManager.getInstance().getDatabase().getRecordSet("SbDeployObjects");

        Hashtable<String,Object> ht = new Hashtable<String,Object>();
        if (_source != null) {
            ht.put("datasource",_source.getName());
        }
        ht.put("name",_sName);
        SbRecordSetRow rowDeploy = rsDeploy.getRow(ht);
        if (rowDeploy == null) {
            throw new SbException("DeployLET: " + sName + " not found");
        }
        String aliasOf = (String) rowDeploy.getColumnValue("aliasof");
        // For an alias, only the columns that are null in this row are copied from the aliased
        // row, so any value set on the alias row wins over the target's value.
        if (aliasOf != null) {
            ht.put("name", aliasOf);
            SbRecordSetRow rowAlias = rsDeploy.getRow(ht);
            for (int i=0;i<rowDeploy.getColumnCount();i++) {
                Object v = rowDeploy.getColumnValue(i);
                if (v == null) {
                    rowDeploy.setColumnValue(i,rowAlias.getColumnValue(i));
                }
            }
        }
        buildDeployLetFromRow(sName, rowDeploy);

        // Secure rows take their credentials from the caller and replace the username and password
        // read from the row; a secure object with no caller user has no SbUser and is not logged
        // in.
        if (rowDeploy.getBoolean("issecure") && sUser != null && sUser.length()>0) {
            _sUser = sUser;
            _sPassword = sPass;
            _user = new SbUser(sUser, sPass);
        }

        // The query_params text is split on commas, then each piece on "=". For example
        // "dept=10,state=CA" gives dept→10 and state→CA.
        String params = rowDeploy.getString("query_params");
        if (params != null && params.length() > 0) {
            _queryParams = new HashMap<String,String>();
            String[] namevalues = new SbStringList(params,",").getArray();
            for (int p=0;p<namevalues.length;p++) {
                String n = SbUtilities.getToken(namevalues[p], 1, "=");
                String v = SbUtilities.getToken(namevalues[p], 2, "=");
                _queryParams.put(n, v);
            }
        }
    }

    /**
     * Passes no credentials, so a secure DeployLET built this way starts logged out.
     */
    public SbDeployObject(DataSource source, String sName) throws SbException {
        this(source, sName, null, null);
    }

    /**
     * Builds from the given parts without reading any row; every other field keeps its Java
     * default, such as online false and page size 0.
     */
    public SbDeployObject(DataSource source, 
                          String sName, 
                          SbQueryDef query, 
                          SbFormDef formDef, 
                          String sDesc, 
                          boolean bEditable, 
                          boolean bIsTemp) throws SbException {
        _sName = sName;
        _source = source;
        _queryDef = query;
        _formDef = formDef;
        _sDescription = sDesc;
        _bEditable = bEditable;
        _bIsTemporary = bIsTemp;
    }

    private void buildDeployLetFromRow(String sName, SbRecordSetRow rowDeploy) throws SbException {
        _sSourceName = rowDeploy.getString("datasource");

        // A source passed to the constructor takes priority; otherwise the source is looked up by
        // the row's datasource name, before any form is built against it.
        if (_source == null && _sSourceName != null && _sSourceName.length()>0) {
            _source = DataSourceManager.getInstance().getDataSource(_sSourceName);
        }

        _sSQL = rowDeploy.getString("sql");
        // An empty sql column leaves _queryDef as it was.
        if (_sSQL != null && _sSQL.length()>0) {
            _queryDef = new SbQueryDefBasic(sName, _sSQL);
        }
        String sForm = rowDeploy.getString("formdef");

        // The form definitions are built against _source, so _source must be resolved above before
        // this step.
        if (sForm != null && sForm.length()>0) {
            _formDef = new SbFormDef(sForm, _source);
            _formDef.setTitle(sName);
        }
        String sFormFilter = rowDeploy.getString("filterform");
        if (sFormFilter != null && sFormFilter.length()>0) {
            _formDefFilter = new SbFormDef(sFormFilter, _source);
            _formDefFilter.setTitle(sName + " Filter Form");
        }
        _sDescription = rowDeploy.getString("description");

        _bEditable = SbUtilities.getBoolean(rowDeploy.getColumnValue("editable"));

        _sUser = rowDeploy.getString("username");
        _sPassword = rowDeploy.getString("password");

        _sUpdateHandler = rowDeploy.getString("updatehandler");
        _sNewHandler = rowDeploy.getString("newhandler");

        _bUpdateOrInsert = SbUtilities.getBoolean(rowDeploy.getColumnValue("updateorinsert"));
        // If either column is missing, the failure is logged and the flags keep their defaults;
        // when canaddrows fails, candeleterows is never read.
        try {
            _bNewable = SbUtilities.getBoolean(rowDeploy.getColumnValue("canaddrows"));
            _bDeleteable = SbUtilities.getBoolean(rowDeploy.getColumnValue("candeleterows"));
        } catch (Exception e) {
            SbLogger.postMessage("canaddrows and candeleterows column in DataSource not found");
        }

        _sUpdateTable = rowDeploy.getString("updatetable");
        // The stored column means offline, so it is inverted here.
        _bIsOnLine = !SbUtilities.getBoolean(rowDeploy.getColumnValue("offline"));
        _bIsSecure = SbUtilities.getBoolean(rowDeploy.getColumnValue("issecure"));
        // Non-secure rows log in with the row's own credentials; for secure rows the constructor
        // decides which user to set.
        if (!_bIsSecure && _sUser != null && _sUser.length()>0) {
            _user = new SbUser(_sUser,_sPassword);
        }

        try {
            // The page size is read only if the column exists, and any error is ignored; the
            // default of 40 below then covers a missing or zero value.
            if (rowDeploy.getRecordSet().getColumnNames().Search("pagesize") > -1) {
                _iPageSize = SbUtilities.getInt(rowDeploy.getColumnValue("pagesize"));
            }
        } catch (Exception ee) {
        }

        if (_iPageSize == 0) {
            _iPageSize = 40;
        }

        _sType = rowDeploy.getString("type");

        _isPreFiltered = SbUtilities.getBoolean(rowDeploy.getColumnValue("prefiltered"));

        try {
        // The reports column is a comma list, for example "a,b" gives ["a","b"]; a null value
        // leaves _reports null.
        if (rowDeploy.getRecordSet().getColumnNames().Search("reports") > -1) {
	        String s = (String) rowDeploy.getColumnValue("reports");
	        if (s != null) {
                _reports = s.split(",");
            }
        }
        } catch (Exception e) {
        }
    }

	/**
	 * Replaces the criteria map outright; passing null turns the extra criteria off.
	 */
	public void setQueryParams(Map params) {
		_queryParams = params;
	}
    
    /**
     * Creates the map on first use and returns the same mutable map on each call.
     */
    public Map getUserData() {
        if (_userData == null) {
            _userData = new HashMap<String,String>();
        }
        return _userData;
    }

    /**
     * Asks the server action for the row by name, parses the reply as a record set and builds the
     * object from row 0. Because _source is set to a new DataSource first, the row's datasource
     * name is not used to look up a source. Any failure is wrapped in SbException.
     */
    public SbDeployObject(URL url, String sName, SbUser user) throws SbException {
        try {
            _urlSource = url;
            _sName = sName;
            _source = new DataSource();

            SbServerRequest request = new SbServerRequest("sb.deploy.ServerActionGetDeployLet");
            request.setServerURL(url);
            request.setAttribute("name", sName);
            SbServerReply reply = request.sendRequest();
        
            String sResult = reply.getResult();
            SbRecordSet rs = new SbRecordSetByRow(sResult);
            buildDeployLetFromRow(sName, rs.getRow(0));

            if (user != null) {
                _sUser = user.getName();
                _sPassword = user.getPassword();
                _user = user;
            }
        } catch (Exception e) {
            throw new SbException(e, "Error while getting DeployLET from server");
        }
    }

    /**
     * Builds a temporary, read-only DeployLET over a whole table; the form definition comes from a
     * query with "where 1 = 2", which returns no rows, only the column layout.
     */
    private void createDeployLET(DataSource source,String name) throws SbException {
	    String table = name;
        String sql = "select * from " + table;
        String sqlEmpty = sql + " where 1 = 2";

        _formDef = SbDeploymentManager.createFormDef(source, sqlEmpty);

        int junk = 1;

        _queryDef = new SbQueryDefBasic(name,"select * from " + table);
        _bEditable = false;
        _sDescription = table + " auto created DeployLET";
        _bIsTemporary = true;
        _bIsOnLine = true;
    }

    /**
     * Returns "" rather than null when no source is set.
     */
    public String getDataSourceName() {
        if (_source == null) {
            return "";
        }
        return _source.getName();
    }

    public DataSource getDataSource() {
        return _source;
    }

    public void setName(String name) {
        _sName = name;
    }

    public String getName() {
        return _sName;
    }
    
    public boolean isPreFiltered() {
        return _isPreFiltered;
    }

    public SbFormDef getFormDefFilter() {
        return _formDefFilter;
    }

    public SbFormDef getFormDef() {
        return _formDef;
    }

    /**
     * Besides storing the user, asks _source for a connection for that user, so _source must be
     * set; null only clears the user.
     */
    public void setUser(SbUser user) throws SbException {
        _user = user;
        if (_user != null) {
            _source.getSbDBConnection(_user);
        }
    }

    /**
     * Changes only the stored name; it does not affect isLoggedIn, which depends on the SbUser
     * object.
     */
    public void setUser(String sUser) {
        _sUser = sUser;
    }

    public String getUserName() {
        return _sUser;
    }

    public String getPassword() {
        return _sPassword;
    }

    public String getDescription() {
        return _sDescription;
    }

    public String getNewHandler() {
        return _sNewHandler;
    }

    public String getUpdateHandler() {
        return _sUpdateHandler;
    }

    public boolean isLoggedIn() {
        return _user != null;
    }

    public int getPageSize() {
        return _iPageSize;
    }

    /**
     * Created on first use; entries added to the returned map take effect the next time
     * getCurrentSQL runs.
     */
    public Map getDefaultReplacements() {
        if (_defaultMap == null) {
            _defaultMap = new HashMap<String,String>();
        }
        return _defaultMap;
    }

    public boolean isUpdateOrInsert() {
        return _bUpdateOrInsert;
    }

    public boolean isSecure() {
        return _bIsSecure;
    }

    /**
     * A blank value or "Default" means the first table that SQLParser finds in the current SQL is
     * used; if no table is found, or anything throws, the result is "".
     */
    public String getUpdateTable() {
        try {
            if (_sUpdateTable == null || _sUpdateTable.length()==0 || _sUpdateTable.equalsIgnoreCase("Default")) {
                SQLParser sp = new SQLParser(getCurrentSQL());
                if (sp.getTables().length>0) {
                    return sp.getTables()[0];
                } else {
                    return "";
                }
            } else {
                return _sUpdateTable;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isEditable() {
        return _bEditable;
    }

    public boolean isNewable() {
        return _bNewable;
    }

    public boolean isDeleteable() {
        return _bDeleteable;
    }

    public String getType() {
        return _sType;
    }

    /**
     * Returns the raw sql column text, without the named-query lookup or token replacement.
     */
    public String getLinkHREF() {
        return _sSQL;
    }

    public boolean isOnLine() {
        return _bIsOnLine;
    }

    /**
     * Created once from the form definition and reused on later calls.
     */
    public SbHTMLFormValidator getFormValidator() {
        if (_formValidate == null) {
            _formValidate = new SbHTMLFormValidatorImpl(getFormDef());
        }

        return _formValidate;
    }

    public boolean isTemporary() {
        return _bIsTemporary;
    }

    /**
     * Serializes the form definition to XML and applies the sbformdef.xsl stylesheet from the SB
     * home directory through XSLT. Every error is wrapped with its message.
     */
    public String getHTMLForm() throws SbException {
        try {
            String sFormDef = getFormDef().toXML();
        
            String sStyleSheet = SbOptions.getInstance().getSbHome();
            sStyleSheet += "/server/stylesheets/sbformdef.xsl";

            SbFile file = new SbFile(sStyleSheet);
            sStyleSheet = file.getFileContents().toString("\n");

            SbXSLTransform transformer = new SbXSLTransform();
            String sHTML = transformer.doTransform(sFormDef, sStyleSheet);

            return sHTML;
        } catch (Exception e) {
            throw new SbException(e, "Error while creating HTML form from SbFormDef -- " + e.getMessage());
        }
    }

    /**
     * Removes all spaces, for example "Open Orders" gives "OpenOrders".
     */
    public String getNameToken() {
        return SbUtilities.replaceSubString(getName(), " ", "");
    }

    public SbQueryDef getQueryDef() {
        return _queryDef;
    }

    /**
     * Text not starting with '$' is returned as it is. Otherwise entries are separated by "+++",
     * each "token|sql", and the sql of the first token that matches, ignoring case, is returned.
     * For example "$a|x+++b|y" searched for "B" gives "y"; no match gives "".
     */
    private String getSQL(String sSQL, String sTokenSearch) throws SbException {
        if (sSQL.charAt(0) != '$') {
            return sSQL;
        }

        SbStringList sbl = new SbStringList(sSQL, "+++");

        while (sbl.isMore()) {
            String sToken = SbUtilities.getToken(sbl.getCurrent(), 1, "|");
            if (sToken.equalsIgnoreCase(sTokenSearch)) {
                return SbUtilities.getToken(sbl.getCurrent(),2,"|");
            }
            sbl.moveNext();
        }
        return "";
    }

    /**
     * Reruns the last SQL; if there is none yet, getLastSQL supplies the current SQL.
     */
    public SbRecordSet getDeployData() throws SbException {
        return getDeployData(getLastSQL());
    }
    
    /**
     * Each query parameter becomes an AND criterion "field = value" on one query definition; sql
     * is re-read after each one, so the final value carries them all.
     */
    public SbRecordSet getDeployData(String sql) throws SbException {
        try {
            if (_queryParams != null) {
                SbQueryDef def = new SbQueryDefBasic(sql);
                Iterator keys = _queryParams.keySet().iterator();
                while (keys.hasNext()) {
                    String field = (String)keys.next();
                    String value = (String)_queryParams.get(field);
                    def.addNewCriteria(null, field, "=", value, "AND", 0, 0.0);
                    sql = def.getSQL();
                }
            }
            
            // Stored before the query runs, so a query that fails still becomes the last SQL.
            _lastSQL = sql;

            // Keeps only the most recently produced record set, so a script with several result
            // sets returns the last one.
            SbRecordSetConsumer scriptListener = new SbRecordSetConsumer() {
                SbRecordSet _lastRecordset;
    
                public void processRecordSet(SbRecordSet rsProduced) throws SbException {
                    _lastRecordset = rsProduced;
                }
    
                public SbRecordSet getRecordSet() {
                    return _lastRecordset;
                }
    
                public void logMessage(String sMsg) {
                    SbLogger.postMessage(sMsg);
                }
    
                public void logError(String sMsg) {
                    SbLogger.postMessage(sMsg,"error");
                }
            };
            
            SQLScript script = new SQLScript(sql);
            DataSource.executeScriptSynchronous(_source, script, scriptListener);
            int junk = 7;
            SbRecordSet rs = scriptListener.getRecordSet();
            // The result is tagged with the source's name and formatter before it is returned.
            rs.getInfo().setDataSourceName(_source.getName());
            rs.setFormatter(_source.getFormatter());
            return rs;
        } catch (SbException sb) {
            throw sb;
        } catch (Exception e) {
            throw new SbException(e, "There was a problem while getting server data");
        }
    }

    /**
     * Replaces tokens in the query definition's raw SQL only; unlike getCurrentSQL, there is no
     * named-query lookup and no default replacements.
     */
    public SbRecordSet getDeployData(Map mapOfReplacements) throws SbException {
        String sSql = _queryDef.getSQL();

        if (mapOfReplacements != null) {
            sSql = SbUtilities.replaceTokens(sSql, mapOfReplacements);
        }

        return getDeployData(sSql);
    }


    /**
     * Caches the current SQL the first time; later changes to the default replacements are not
     * seen until getDeployData(String) overwrites the cache.
     */
    public String getLastSQL() throws SbException {
        if (_lastSQL == null) {
            _lastSQL = getCurrentSQL();
        }
        
        return _lastSQL;
    }

    /**
     * Text without "select " (any case) is treated as the name of a query stored in the source's
     * metadata, and that query's SQL is used. The default replacement tokens are then substituted.
     */
    public String getCurrentSQL() throws SbException {
        String sSql = _queryDef.getSQL();

        if (sSql.toLowerCase().indexOf("select ") == -1) {
            SbQueryDef queryDef = _source.getMetaData().getQueryDef(sSql);
            sSql = queryDef.getSQL();
        }

        if (_defaultMap != null) {
            sSql = SbUtilities.replaceTokens(sSql, _defaultMap);
        }

        return sSql;
    }
    
    /**
     * Null when the row had no reports value or no reports column.
     */
    public String[] getReportNames() {
    	return _reports;
    }
}
