/*
 * Modal dialog that lets the user choose a refresh interval for one record-set viewer, keeping one
 * refresher per viewer in a static map shared by every dialog. OK swaps in a new refresher and
 * cancels the one it replaces, while Stop cancels the refreshers of all viewers.
 */
package sb.client.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import sb.util.SbMessage;
import sb.util.SbUtilities;

public class RefreshDialog extends RefreshDialog_GUI
{
	/**
	 * Auto-generated Serial Version number
	 */
	private static final long serialVersionUID = -4285039707786309905L;

	static public enum RefreshType { NOW, ONE_MINUTE, FIVE_MINUTES, FIFTEEN_MINUTES, ONE_HOUR }
	
	static Map<SbRecordSetViewer, SbRecordSetRefresher> __refreshers = new HashMap<SbRecordSetViewer, SbRecordSetRefresher>();

	public RefreshDialog( final SbRecordSetViewer viewer )
	{
		super( SbMessage.getApplicationFrame(), true );

		SbRecordSetRefresher refresher = __refreshers.get(viewer);
		
		if( refresher != null )
		{
			// Selection relies on the combo items being in the same order as RefreshType
			// constants.
			this._refreshCombo.setSelectedIndex(refresher.getRefreshType().ordinal());
		}
			
		_btnOk.addActionListener( new ActionListener(){ public void actionPerformed(ActionEvent e) 
		{
			int index = _refreshCombo.getSelectedIndex();
			RefreshType refreshType = RefreshType.values()[index];

			// put returns the refresher it displaced, which is cancelled so the old one is
			// signalled to stop once replaced.
			SbRecordSetRefresher old = __refreshers.put(viewer, new SbRecordSetRefresher( viewer, refreshType));
			if( old != null )
				old.setCancel();
			
			RefreshDialog.this.dispose();
		}});
		
		_btnStop.addActionListener( new ActionListener(){ public void actionPerformed(ActionEvent e) 
		{
			// Cancel all refreshers
			for( SbRecordSetRefresher r: __refreshers.values() )
				r.setCancel();
			
			// Clearing lets the next OK register fresh refreshers; this handler leaves the dialog
			// open.
			__refreshers.clear();
		}});

		SbUtilities.centerWindow( this );
	}
}
