package app.sync;

import app.model.AttendanceRecord;

import java.util.List;

public interface RecordStore
{

	void save(List<AttendanceRecord> records);

	void clear();

	int count();

	void repair();

	void deleteAll();

	List<AttendanceRecord> getPage(int offset);

	List<AttendanceRecord> getAll();

	long getRecordId(AttendanceRecord record);

}
