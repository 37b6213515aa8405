package app.model;

/**
 * A tag of the organisation: its id, its code (an NFC id or a QR text) and where it is.
 */
public class Tag {
    /**
     * Public mutable fields; the coordinates are kept as text.
     */
    public String id;
    public String code;
    public String lat;
    public String lng;

    public Tag(String id, String code, String lat, String lng) {
        this.id = id;
        this.code = code;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString() {
        // Quotes every field, so a null one shows as 'null'.
        return "Tag{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }
}
