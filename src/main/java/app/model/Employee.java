/*
 * Holds an employee's profile and company settings as public mutable String fields. The
 * constructor normalises the logo path, and withDefaults fills missing geofence and shift values
 * in place. Equality and hashing use five of the fields only.
 */
package app.model;

public class Employee {
    public String id;
    public String name;
    public String company;
    public String checkStatus;
    public String webId;
    public String logo;
    public String type;
    public String companyTag;
    public String companyLat;
    public String companyLong;
    public String checkValidation;
    public String isRealTime;
    public String marginError;
    public String forceQr;
    public String geoFence;
    public String shift;

    public Employee(String id, String name, String company, String checkStatus,
                    String webId, String logo, String type, String companyTag,
                    String companyLat, String companyLong, String checkValidation,
                    String isRealTime, String marginError, String forceQr,
                    String geoFence, String shift) {
        this.id = id;
        this.name = name;
        this.company = company;
        this.checkStatus = checkStatus;
        this.webId = webId;
        // Each run of whitespace becomes "%20" and each backslash becomes "//", so my logo\a.png
        // becomes my%20logo//a.png. A null logo throws NullPointerException here.
        this.logo = logo.replaceAll("\\s+", "%20").replaceAll("\\\\", "//");
        this.type = type;
        this.companyTag = companyTag;
        this.companyLat = companyLat;
        this.companyLong = companyLong;
        this.checkValidation = checkValidation;
        this.isRealTime = isRealTime;
        this.marginError = marginError;
        this.forceQr = forceQr;
        this.geoFence = geoFence;
        this.shift = shift;
    }

    /**
     * Mutates this object and returns it for chaining: a null geoFence becomes "0" and a null
     * shift becomes empty; other nulls are left as they are.
     */
    public Employee withDefaults() {
        if (this.geoFence == null) {
            this.geoFence = "0";
        }

        if (this.shift == null) {
            this.shift = "";
        }

        return this;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getCheckValidation() {
        return checkValidation;
    }

    public String getCompanyLat() {
        return companyLat;
    }

    public String getCompanyLong() {
        return companyLong;
    }

    public String getGeoFence() {
        return geoFence;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getMarginError() {
        return marginError;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getWebId() {
        return webId;
    }

    /**
     * Compares only id, name, checkStatus, type and checkValidation, so employees that differ just
     * in company, logo or location settings are equal. Each of these five must be non-null on this
     * object, or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Employee employee = (Employee) o;

        return id.equals(employee.id) &&
                name.equals(employee.name) &&
                checkStatus.equals(employee.checkStatus) &&
                type.equals(employee.type) &&
                checkValidation.equals(employee.checkValidation);
    }

    /**
     * Mixes the same five fields as equals with the usual factor 31. Because these fields are
     * public and mutable, changing one after storing the object in a hash-based collection leaves
     * it filed under the old hash.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + checkStatus.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + checkValidation.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields, with the logo in its normalised form.
        return "Employee{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", company='" + company + '\'' +
                ", checkStatus='" + checkStatus + '\'' +
                ", webId='" + webId + '\'' +
                ", logo='" + logo + '\'' +
                ", type='" + type + '\'' +
                ", companyTag='" + companyTag + '\'' +
                ", companyLat='" + companyLat + '\'' +
                ", companyLong='" + companyLong + '\'' +
                ", checkValidation='" + checkValidation + '\'' +
                ", isRealTime='" + isRealTime + '\'' +
                ", marginError='" + marginError + '\'' +
                ", forceQr='" + forceQr + '\'' +
                ", geoFence='" + geoFence + '\'' +
                ", shift='" + shift + '\'' +
                '}';
    }
}
