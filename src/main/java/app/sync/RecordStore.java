/*
 * Local attendance-record storage; SyncResult drives deleteSent, repair, clear and getAll after a
 * send.
 */
package app.sync;

import app.model.AttendanceRecord;

import java.util.List;

public interface RecordStore
{

	void save(List<AttendanceRecord> records);

	void clear();

	int count();

	void repair();

	void deleteSent();

	List<AttendanceRecord> getPage(int size);

	List<AttendanceRecord> getAll();

	long insert(AttendanceRecord record);

}
