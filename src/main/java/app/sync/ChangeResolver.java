/*
 * Decides which SyncOperation applies to an inserted, updated or deleted attendance record, given
 * the employee plus the local and remote versions.
 */
package app.sync;

import app.model.AttendanceRecord;
import app.model.Employee;
import app.check.SyncOperation;

public interface ChangeResolver
{

	SyncOperation resolveInsert(Employee employee, AttendanceRecord local, AttendanceRecord remote);

	SyncOperation resolveUpdate(Employee employee, AttendanceRecord local, AttendanceRecord remote);

	SyncOperation resolveDelete(Employee employee, AttendanceRecord local, AttendanceRecord remote);

}
