/*
 * Reloads the record set shown in a viewer on a background thread, either once or again and again
 * at a fixed interval. The constructor turns the refresh type into a delay in milliseconds and
 * starts the thread itself. Each pass of run registers one reload as a callback with SbIBOS, then
 * sleeps. The cancel flag is checked only after each sleep, so a cancel takes effect at the next
 * wake-up.
 */
package sb.client.data;

import sb.datasource.DataSource;
import sb.datasource.DataSourceManager;
import sb.ibos.SbIBOS;
import sb.ibos.SbIBOSRequestImplDefault;
import sb.logger.SbLogger;
import sb.util.SbMessage;

class SbRecordSetRefresher extends Thread 
{
	SbRecordSetViewer viewer;
	RefreshDialog.RefreshType refreshType;
	long timeToWait = 0;
	boolean forceCancel;

	public SbRecordSetRefresher(SbRecordSetViewer viewer,
			RefreshDialog.RefreshType refreshType) {
		this.viewer = viewer;
		this.refreshType = refreshType;

		// NOW, and any type not listed, leaves timeToWait at 0, which makes run refresh once;
		// FIVE_MINUTES gives 1000*60*5 = 300000 ms.
		if (!refreshType.equals(RefreshDialog.RefreshType.NOW)) {
			if (refreshType.equals(RefreshDialog.RefreshType.ONE_MINUTE))
				timeToWait = 1000 * 60;
			else if (refreshType.equals(RefreshDialog.RefreshType.FIVE_MINUTES))
				timeToWait = 1000 * 60 * 5;
			else if (refreshType
					.equals(RefreshDialog.RefreshType.FIFTEEN_MINUTES))
				timeToWait = 1000 * 60 * 15;
			else if (refreshType.equals(RefreshDialog.RefreshType.ONE_HOUR))
				timeToWait = 1000 * 60 * 60;
		}
		// The thread starts inside the constructor, so every field it reads must be assigned above
		// this line.
		this.start();
	}

	public void setCancel() {
		forceCancel = true;
	}

	public RefreshDialog.RefreshType getRefreshType() {
		return refreshType;
	}

	/**
	 * Only the stored type changes here; timeToWait keeps the value set in the constructor.
	 */
	public void setRefreshType(RefreshDialog.RefreshType refreshType) {
		this.refreshType = refreshType;
	}

	public void run() {
		for (;;) {
			SbIBOS.getIBOS().registerCallBack(new SbIBOSRequestImplDefault() {
				public void doProcess() {
					try {
						SbRecordSet rs = viewer.getSbDataModel().getRecordSet();
						SbLogger.postMessage("Refreshing recordset: " + rs.getID());
						DataSource source = DataSourceManager
								.getInstance().getDataSource(
								rs.getInfo().getDataSourceName());
						// The new record set keeps the old ID and source SQL, so the viewer gets
						// fresh results of the same query.
						SbRecordSet rsNew = source.getSbDBConnection()
								.createRecordSet(rs.getID(),
										rs.getInfo().getSourceSQL());
						// Storing the source name on the new set lets the next pass look up the
						// same data source again.
						rsNew.getInfo().setDataSourceName(source.getName());
						viewer.setRecordset(rsNew, source);
					} catch (Exception e) {
						SbMessage.showMessageBox(e,
								"Error while refreshing recordset");
					}
				}
			});
			// No wait time means a single refresh
			if (timeToWait == 0)
				return;
			// An interrupt only prints a trace and falls through to the cancel check.
			try {
				Thread.sleep(timeToWait);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (forceCancel) {
				SbLogger.postMessage("Refresh canceled");
				return;
			}
		}

	}
}
