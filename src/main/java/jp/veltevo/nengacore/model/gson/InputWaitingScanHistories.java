/*
 * Pairs a timestamp with a list of scan histories in final fields. The list reference is stored as
 * given, and getScanHistoriesCount needs it to be non-null.
 */
package jp.veltevo.nengacore.model.gson;

import java.io.Serializable;
import java.util.List;

public class InputWaitingScanHistories implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final List<ScanHistory> mScanHistories;
	private final long mTimestamp;
	
	public InputWaitingScanHistories(long timestamp, List<ScanHistory> scanHistories) {
		mTimestamp = timestamp;
		mScanHistories = scanHistories;
	}
	
	public List<ScanHistory> getScanHistories() {
		return mScanHistories;
	}
	
	public int getScanHistoriesCount() {
		return mScanHistories.size();
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}
}
