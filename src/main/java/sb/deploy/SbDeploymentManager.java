/*
 * Looks up, builds and emails deployLET objects that are stored as rows in record sets of the
 * DataSourceManager database. A manager instance is tied to a user who is checked against the
 * "Users" record set. getDeployedObjects follows that user's "group" into "Groups" rows, whose
 * "deploylet" values read name@datasource, and opens each one through getDeployObject.
 * createDefaultDeployLETs writes one "SbDeployObjects" row per table through createDeployLET,
 * rebuilds the source's group rows, and adds a user named after the source if none exists. Jump-to
 * actions on the generated forms come from foreign-key linkages and from columns with the same
 * name in other tables.
 */
package sb.deploy;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sb.client.SbTesterFrameGeneric;
import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetIterator;
import sb.client.data.SbRecordSetRow;
import sb.client.data.SbRecordSetToHTML;
import sb.client.data.SbRecordSetToXML;
import sb.client.field.SbFormDef;
import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.datasource.DataSourceMetaDataImplJDBC;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImplDefault;
import sb.logger.SbLogger;
import sb.mail.SbMailManager;
import sb.sql.SQLTableLinkage;
import sb.sql.SbQueryDef;
import sb.util.SbException;
import sb.util.SbMessage;
import sb.util.SbStringList;
import sb.util.SbUser;
import sb.util.SbUtilities;

public class SbDeploymentManager {
	/**
	 * Set only by the two-argument constructor; when null, getDeployedObjects returns an empty
	 * array.
	 */
	String _user;
	String _password;
	SbRecordSetRow _rowUser;

	/**
	 * Each call builds a new manager, so no instance is shared between callers.
	 */
	public synchronized static SbDeploymentManager getInstance()
			throws SbException {
		return new SbDeploymentManager();
	}

	/**
	 * Throws the constructor's SbException when the name or password does not match.
	 */
	public synchronized static SbDeploymentManager getInstance(String user,
			String pass) throws SbException {
		return new SbDeploymentManager(user, pass);
	}

	private SbDeploymentManager() throws SbException {
	}
	
	/**
	 * Built from the stored credentials, so both values are null for a manager made without them.
	 */
	public SbUser getUser() {
		return new SbUser(_user, _password);
	}
	
	public void closeInstance() {
	}

	/**
	 * Finds the "Users" row whose "name" equals user, then compares its "password" string with
	 * pass exactly, so case matters.
	 */
	public SbDeploymentManager(String user, String pass) throws SbException {
		this();
		_user = user;
		_password = pass;
		SbRecordSet rsUsers = DataSourceManager.getInstance().getDatabase()
				.getRecordSet("Users");
		SbRecordSetRow row = rsUsers.getRow("name", _user);
		if (row == null)
			throw new SbException("Invalid user name");
		if (!row.getString("password").equals(_password))
			throw new SbException("Invalid password");
	}

	/**
	 * Any exception from the SbDeployObject constructor is rewrapped as an SbException.
	 */
	public static SbDeployObject createTemporaryDeployment(DataSource source,
			SbFormDef formDef, SbQueryDef query) throws SbException {
		try {
			SbDeployObject object = new SbDeployObject(source, "Temporary",
					query, formDef, "Temp", false, true);
			return object;
		} catch (Exception e) {
			throw new SbException(e,
					"Error while creating temporary deployLET object");
		}
	}

	public static SbDeployObject getDeployObject(URL url, String sName)
			throws SbException {
		throw new SbException("Not implemented");
	}

	public synchronized static SbDeployObject getDeployObject(String sName)
			throws SbException {
		// "orders@crm" gives {"orders","crm"} and resolves as getDeployObject("crm","orders");
		// "orders" or "a@b@c" falls through with a null data source and the whole string as the
		// name.
		String[] tokens = sName.split("@");
		if (tokens.length == 2) {
			return getDeployObject(tokens[1], tokens[0]);
		}
		return new SbDeployObject(null, sName);
	}

	/**
	 * getDeployObject
	 * 
	 * @param sDataSource
	 *            String
	 * @param sName
	 *            String
	 * @param params
	 *            Map
	 * @return SbDeployObject
	 * @throws SbException
	 */
	public synchronized static SbDeployObject getDeployObject(
			String sDataSource, String sName, Map params) throws SbException {
		// Params are set only after the lookup, so an offline deployLET fails before they are
		// applied.
		SbDeployObject depObject = getDeployObject(sDataSource, sName);
		depObject.setQueryParams(params);
		return depObject;
	}

	public synchronized static SbDeployObject getDeployObject(
			String sDataSource, String sName) throws SbException {
		return getDeployObject(sDataSource, sName, null, null);
	}

	public synchronized static SbDeployObject getDeployObject(
			String sDataSource, String sName, String sUser, String sPass)
			throws SbException {
		// SbExceptions, including the offline one, pass through unchanged; other exceptions are
		// wrapped by their cause alone, so their own message is dropped.
		try {
			SbDeployObject object = new SbDeployObject(DataSourceManager
					.getInstance().getDataSource(sDataSource), sName, sUser,
					sPass);
			if (!object.isOnLine()) {
				throw new SbException(
						"DeployLET was found, but it is offline");
			}
			return object;
		} catch (SbException sb) {
			throw sb;
		} catch (Exception e) {
			throw new SbException(e.getCause());
		}
	}

	/**
	 * One link from a field to a field of another deployLET; addJumpTo keeps these in per-field
	 * lists. Neither constructor sets row, so it stays 0.
	 */
	public static class JumpToAction {
		public String fieldFrom;
		public String fieldTo;
		public String deployletTo;
		public String label;
		public String tooltip;
		public int row;

		/**
		 * Argument order is label, fieldFrom, fieldTo, deployletTo, tooltip; every value is
		 * trimmed, so a null argument throws NullPointerException.
		 */
		public JumpToAction(String l, String f, String t, String d, String tt) {
			label = l.trim();
			fieldFrom = f.trim();
			fieldTo = t.trim();
			deployletTo = d.trim();
			tooltip = tt.trim();
		}

		/**
		 * Parses "deploylet@datasource,fieldFrom,fieldTo".
		 * 
		 * @param tokenized
		 */
		public JumpToAction(String tokenized) {
			// "orders@crm,cust_id,id" gives deployletTo "orders", fieldFrom "cust_id" and fieldTo
			// "id"; the part after "@" is discarded, nothing is trimmed, and fewer than three
			// comma parts throws ArrayIndexOutOfBoundsException.
			String[] p = tokenized.split(",");
			String[] d = p[0].split("@");
			deployletTo = d[0];
			fieldFrom = p[1];
			fieldTo = p[2];
			label = deployletTo;
			tooltip = label;
		}
	}

	/**
	 * Shared by every caller and incremented only when a default subject is built.
	 */
	private static int __counter = 0;
	private static DateFormat __dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static void emailDeployLET(String sDataSource, String sDeployLET,
			String sSubject, String sEmailAddresses) throws SbException {
		try {
			// Taken once so that the subject and the message body show the same time.
			String dateString = __dateFormat.format(new Date());
			SbDeployObject object = getDeployObject(sDataSource, sDeployLET);
			SbRecordSet rsData = object.getDeployData();
			// Addresses are separated by ";".
			SbStringList sbl = new SbStringList(sEmailAddresses, ";");
			String[] asAddresses = sbl.getArray();
			String sFrom = SbMailManager.getInstance().getFrom();
			// The default subject ends with the timestamp and the counter after incrementing: a
			// counter of 4 yields 5.
			if (sSubject == null || sSubject.length() == 0) {

				sSubject = "Auto DeployLET: " + sDeployLET
						+ "            (" + dateString + " " + ++__counter
						+ ")";
			}
			// DATE and ROWS.TOTAL are replaced in the subject whether the caller supplied it or it
			// was built above.
			Hashtable ht = new Hashtable();
			ht.put("DATE", __dateFormat.format(new Date()));
			ht.put("ROWS.TOTAL", Integer.toString(rsData.getTotalRowCount()));            
			sSubject = SbUtilities.replaceTokens(sSubject, ht);

			String sMsg = "This is an auto deployment of DeployLET '"
					+ sDeployLET + "'\n" + "It was sent at " + dateString;
			String sDeployLETText = SbRecordSetToXML.toXML(rsData);
			// Only this HTML rendering, which also receives sMsg, is mailed.
			sDeployLETText = SbRecordSetToHTML.toHTMLTransform(rsData, sMsg);
			SbMailManager.getInstance().sendMessage(sSubject, sDeployLETText,
					asAddresses, sFrom);
		} catch (SbException sb1) {
			throw sb1;
		} catch (Exception e) {
			throw new SbException(e);
		}
	}

	public synchronized SbDeployObject[] getDeployedObjects() throws SbException {
		try {
			SbRecordSet rsGroups = DataSourceManager.getInstance().getDatabase()
					.getRecordSet("Groups");
			SbRecordSet rsUsers = DataSourceManager.getInstance().getDatabase()
					.getRecordSet("Users");
			List list = new ArrayList();
			// Without a user the list stays empty, and an empty array is returned.
			if (_user != null) {
				SbRecordSetRow row = rsUsers.getRow("name", _user);
				if (row == null) {
					throw new SbException("No such user '" + _user + "'");
				}
				String dbUser = null, dbPassword = null;
				// Database credentials come from the user row only when "dbname" is set; otherwise
				// null credentials are passed on.
				if (row.getString("dbname") != null) {
					dbUser = row.getString("dbname");
					dbPassword = row.getString("dbpassword");
				}

				Hashtable ht = new Hashtable();
				ht.put("group", row.getString("group"));
				Vector vec = rsGroups.getAllRows(ht);
				// A group with no rows is an error, which the outer catch rewraps.
				if (vec.size() == 0) {
					throw new SbException("No DeployLETs defined for user");
				}
				for (int i = 0; i < vec.size(); i++) {
					String n = ((SbRecordSetRow) vec.elementAt(i))
							.getString("deploylet");
					// Each entry is opened on its own, so a value without "@" (s[1] out of range)
					// or an offline deployLET is logged and skipped instead of failing the whole
					// list.
					try {
						String[] s = n.split("@");
						String deploylet = s[0];
						String dataSource = s[1];
						SbDeployObject object = getDeployObject(dataSource,
								deploylet, dbUser, dbPassword);
						list.add(object);
					} catch (Exception e) {
						SbLogger.postMessage("Error opening deploylet '" + n
								+ "'", "error", e);
					}

				}
			}
			return (SbDeployObject[]) list
					.toArray(new SbDeployObject[list.size()]);

		} catch (Exception e) {
			throw new SbException(e, "Error getting deployed objects");
		}
	}

	/**
	 * Appends a row and writes the whole database; errors go to a message box and are not thrown,
	 * so callers cannot tell that the registration failed.
	 */
	public void registerDeployletForAutoEmail(String sDataSource, String sName,
			String sSubject, String sWhen, String sTo) throws SbException {
		try {
			SbRecordSet rs = DataSourceManager.getInstance().getDatabase()
					.getRecordSet("SbEmailDeployment");
			SbRecordSetRow row = new SbRecordSetRow(rs);
			row.setColumnValue("DataSource", sDataSource);
			row.setColumnValue("DeployLET", sName);
			row.setColumnValue("When", sWhen);
			row.setColumnValue("MailToAddresses", sTo);
			row.setColumnValue("Subject", sSubject);
			rs.addRow(row);
			DataSourceManager.getInstance().getDatabase().writeDatabase();
		} catch (Exception e) {
			SbMessage.showMessageBox(e,
					"Error while registering deployment object");
		}
	}

	/**
	 * createDefaultDeployLETs
	 * 
	 * @param source
	 *            DataSource
	 * @param tnames
	 *            String[]
	 * @param jumpFK
	 *            boolean
	 * @param jumpDiscover
	 *            boolean
	 * @throws SbException
	 */
	public void createDefaultDeployLETs(final DataSource source,
			final String[] tnames, final boolean jumpFK,
			final boolean jumpDiscover) throws SbException {

		// The work is handed to SbIBOS as a callback, so failures are thrown from doProcess and
		// not from this method.
		SbIBOS.getIBOS().registerCallBack(new SbIBOSRequestImplDefault() {
			public void doProcess() throws SbException {
				try {
					String[] tableNames = null;
					// A null tnames means every table listed by the source metadata.
					if (tnames == null) {
						tableNames = source.getMetaData().getTableNames();
					} else {
						tableNames = tnames;
					}
					SbRecordSet rsU = DataSourceManager.getInstance()
							.getDatabase().getRecordSet("Users");
					Hashtable ht = new Hashtable();
					ht.put("name", source.getName());
					SbRecordSetRow row = rsU.getRow(ht);
					// A new user gets name, password and group all equal to the data source name,
					// and database credentials from the source info.
					if (row == null) {
						// create user
						row = new SbRecordSetRow(rsU);
						row.setColumnValue("name", source.getName());
						row.setColumnValue("password", source.getName());
						row.setColumnValue("dbname", source.getInfo().getUser());
						row.setColumnValue("dbpassword", source.getInfo()
								.getPassword());
						row.setColumnValue("group", source.getName());
						rsU.addRow(row);
					}
					SbRecordSet rsG = DataSourceManager.getInstance()
							.getDatabase().getRecordSet("Groups");
					// Clearing drops the "name" key, so only the group filter applies; all the
					// group's rows are deleted, and afterwards the group lists exactly the tables
					// handled in this run.
					ht.clear();
					ht.put("group", source.getName());
					rsG.deleteRows(ht);
					for (int t = 0; t < tableNames.length; t++) {
						String table = tableNames[t];
						SbDeployObject deployLET = createDeployLET(source,
								table, table, jumpFK, jumpDiscover);
						row = new SbRecordSetRow(rsG);
						row.setColumnValue("deploylet", deployLET.getName()
								+ "@" + deployLET.getDataSourceName());
						row.setColumnValue("group", source.getName());
						rsG.addRow(row);
					}
					// Saved once, after every table has been processed.
					DataSourceManager.getInstance().saveAll();
				} catch (Exception e) {
					throw new SbException(e);
				}
			}
		});
	}

	/**
	 * createDeployLET
	 * 
	 * @param source
	 *            DataSource
	 * @param table
	 *            String
	 * @param name
	 *            String
	 * @param jumpFK
	 *            boolean
	 * @return SbDeployObject
	 * @throws SbException
	 */
	public SbDeployObject createDeployLET(DataSource source, String table,
			String name, boolean jumpFK, boolean jumpDiscover)
			throws SbException {
		SbRecordSet rsDeploy = DataSourceManager.getInstance().getDatabase()
				.getRecordSet("SbDeployObjects");
		Hashtable ht = new Hashtable();
		ht.put("name", name);
		ht.put("datasource", source.getName());
		// Rows with the same name and data source are removed first, so running this again
		// replaces the deployLET instead of duplicating it.
		rsDeploy.deleteRows(ht);
		SbRecordSetRow row = new SbRecordSetRow(rsDeploy);
		String sql = "select * from " + table;
		// "where 1 = 2" matches no rows, so the form is built from column information without
		// fetching any data.
		String sqlEmpty = sql + " where 1 = 2";

		SbFormDef formDef = createFormDef(source, sqlEmpty);
		// Stays null unless jumpFK is set; with null, the discovery step skips no duplicates.
		Set set = null;
		if (jumpFK) {
			set = addJumpToFKActions(source, table, formDef);
		}
		if (jumpDiscover) {
			addJumpToDiscoverActions(source, table, formDef, set);
		}
		String formXML = formDef.toXML();
		rsDeploy.addRow(row);
		// Re-reads the row at the last index, which relies on addRow having appended it at the
		// end.
		row = rsDeploy.getRow(rsDeploy.getTotalRowCount() - 1);
		row.setColumnValue("datasource", source.getName());
		row.setColumnValue("name", name);
		row.setColumnValue("description", name + " auto deployLET");
		row.setColumnValue("sql", sql);
		row.setColumnValue("formdef", formXML);
		row.setColumnValue("updatetable", table);
		row.setColumnValue("editable", "true");
		row.setColumnValue("updatehandler", null);
		row.setColumnValue("newhandler", null);
		row.setColumnValue("issecure", "true");
		row.setColumnValue("username", "");
		row.setColumnValue("password", "");
		// Resolved through the normal lookup, so an offline result throws instead of being
		// returned.
		return getDeployObject(source.getName(), name);
	}

	private Set addJumpToFKActions(DataSource source, String table,
			SbFormDef formDef) throws SbException {
		// Each linkage adds a jump labelled, for example, "cust_id > customers".
		SQLTableLinkage[] linkages = source.getMetaData().getLinkages(table);
		Set set = new HashSet();
		for (int l = 0; l < linkages.length; l++) {
			SQLTableLinkage link = linkages[l];
			String label = link.getFieldLeft() + " > "
					+ link.getTableRight();
			formDef.addJumpTo(label, link.getFieldLeft(), link
					.getTableRight(), link.getFieldRight());
			// The key joins field and table with no separator, e.g. "cust_idcustomers", matching
			// the key built in discovery.
			set.add(link.getFieldLeft() + link.getTableRight());
		}
		return set;
	}

	private void addJumpToDiscoverActions(DataSource source, String table,
			SbFormDef formDef, Set setFKJumps) throws SbException {
		// The cast requires the JDBC metadata implementation; any other metadata class throws
		// ClassCastException.
		DataSourceMetaDataImplJDBC meta = (DataSourceMetaDataImplJDBC) source
				.getMetaData();
		// discover jumps based on field-names that match in other tables
		SbRecordSet rsColumns = meta.getRecordSet("SbTableDetails");
		SbRecordSet rsCols = source.getMetaData().getTableColumns(table);
		Hashtable ht = new Hashtable();
		int n = rsCols.getTotalRowCount();
		for (int i = 0; i < n; i++) {
			String colName = rsCols.getRow(i).getString("fieldname");
			// Both keys are overwritten on every pass, so no filter is left over from an earlier
			// column.
			ht.put("fieldname", colName);
			ht.put("!tablename", table);
			SbRecordSet rsJumps = new SbRecordSetFromVectorRows(rsColumns,
					rsColumns.getAllRows(ht));
			SbRecordSetIterator it = new SbRecordSetIterator(rsJumps);
			while (it.hasNext()) {
				SbRecordSetRow row = it.nextRow();
				String jTable = row.getString("tablename");
				//avoid duplicating foreign key jumps
				if (setFKJumps != null
						&& !setFKJumps.add(colName + jTable)) {
					continue;
				}
				formDef.addJumpTo(colName + " > " + jTable, colName,
						jTable, colName);
			}
		}
	}	

	/**
	 * Keeps at most one jump per field and target deployLET, whatever fieldTo or label is; a
	 * second "cust_id" to "customers" entry returns false and is not added.
	 */
	private boolean addJumpTo(Map jumpToMap, String label, String fieldFrom,
			String deployLetTo, String fieldTo, String tooltip) {
		List fieldList = (List) jumpToMap.get(fieldFrom);
		if (fieldList == null) {
			fieldList = new ArrayList();
			jumpToMap.put(fieldFrom, fieldList);
		}
		boolean addFlag = true;
		for (int i = 0; i < fieldList.size(); i++) {
			JumpToAction jump = (JumpToAction) fieldList.get(i);
			if (jump.deployletTo.equals(deployLetTo)) {
				addFlag = false;
				break;
			}
		}
		if (addFlag) {
			fieldList.add(new JumpToAction(label, fieldFrom, fieldTo,
					deployLetTo, tooltip));
		}
		return addFlag;
	}

	/**
	 * createFormDef
	 * 
	 * @param source
	 *            DataSource
	 * @param sql
	 *            String
	 * @return SbFormDef
	 * @throws SbException
	 */
	public static SbFormDef createFormDef(DataSource source, String sql)
			throws SbException {
		// The record set is created with an empty name, and the form is built from its columns.
		SbRecordSet rs = source.getSbDBConnection().createRecordSet("", sql);
		int junk = 1;
		return SbFormDef.createSbFormFromRecordSet(rs);
	}

	/**
	 * main
	 * 
	 * @param as
	 *            String[]
	 */
	public static void main(String[] as) {
		// Opens the tester frame and then checks the credentials "user"/"user"; any failure is
		// shown in a message box.
		try {
			new SbTesterFrameGeneric();
			getInstance("user", "user");
		} catch (Exception e) {
			SbMessage.showMessageBox(e, "Error");
		}
	}
}
