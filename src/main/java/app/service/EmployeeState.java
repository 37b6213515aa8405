package app.service;

import app.callback.LogFormatter;
import app.config.ConfigStore;
import app.core.LogSource;
import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Tag;

import java.util.List;

public class EmployeeState {
    private LogSource<Employee> employeeResult;
    private LogSource<AttendanceRecord> recordResult;
    private ConfigStore employee;
    private LogSource<List<Tag>> tagsResult;
    private List<Tag> tags;
    private AttendanceRecord record;
    private LogFormatter<Boolean, ConfigStore.ConfigProperties> checker;

    public EmployeeState(LogSource<Employee> employeeResult, LogSource<List<Tag>> tagsResult, LogSource<AttendanceRecord> recordResult, LogFormatter<Boolean, ConfigStore.ConfigProperties> checker) {
        this.employeeResult = employeeResult;
        this.tagsResult = tagsResult;
        this.recordResult = recordResult;
        // The employee data is read through the given source, while the tags and the record are
        // copied once at construction.
        this.employee = new ConfigStore(employeeResult);
        this.tags = tagsResult.get();
        this.record = recordResult.get();
        this.checker = checker;
    }

    public boolean isValid() {
        return checker.apply(getEmployee().getProperties()).booleanValue();
    }

    public AttendanceRecord getRecord() {
        return this.record;
    }

    public ConfigStore getEmployee() {
        return this.employee;
    }

    public ConfigStore.ConfigProperties getStatus() {
        return getEmployee().getProperties();
    }

    /**
     * A check status of exactly 1 means clocked in; toggle only ever sets 0 or 1.
     */
    public boolean isClockedIn() {
        return getStatus().getCheckStatus().getValue() == 1;
    }

    public void clearEmployee() {
        // Clears both the in-memory data and the stored result, and the last record with them,
        // but leaves the tags in place.
        this.employee.setData(null);
        this.employeeResult.set(null);
        setRecord(null);
    }

    public void setEmployee(Employee employee) {
        this.employee.setData(employee);
        notifyChanged(Target.EMPLOYEE);
    }

    public void setRecord(AttendanceRecord record) {
        this.record = record;
        this.recordResult.set(record);
        notifyChanged(Target.RECORD);
    }

    public void notifyChanged(Target param) {
        switch (param) {
            case RECORD:
                // Each target pushes the current in-memory value to its backing source so that the
                // two stay in step.
                this.recordResult.set(this.record);
                return;
            case TAGS:
                this.tagsResult.set(this.tags);
                return;
            case EMPLOYEE:
                this.employeeResult.set(this.employee.getData());
                return;
            default:
                return;
        }
    }

    /**
     * Flips the clocked-in state and stores the new last record
     */
    public void toggle(AttendanceRecord record) {
        // Flips the check status between 0 and 1; any value other than 1 becomes 1.
        getStatus().setCheckStatus(getStatus().getCheckStatus().getValue() == 1 ? 0 : 1);
        this.record = record;
        // The employee is stored as well as the record, since the check status lives in the
        // employee's properties.
        notifyChanged(Target.EMPLOYEE);
        notifyChanged(Target.RECORD);
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyChanged(Target.TAGS);
    }

    private enum Target {
        EMPLOYEE,
        TAGS,
        RECORD
    }
}
