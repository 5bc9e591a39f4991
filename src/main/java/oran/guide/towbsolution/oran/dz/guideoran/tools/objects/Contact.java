/*
 * A value holder set once through its constructor and never changed, since it has no setters.
 * Readers use the type to decide how to treat the value string.
 */
package oran.guide.towbsolution.oran.dz.guideoran.tools.objects;

/**
 * One contact of a location. Type 0 is a phone number, 1 a mailto: address and 2 a web address.
 */
public class Contact {

    private int Id;
    private int LocationId;
    private int Type;
    private String Value;

    public Contact(int id, int locationId, int type, String value) {
        Id = id;
        LocationId = locationId;
        Type = type;
        Value = value;
    }

    public int getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }
}
