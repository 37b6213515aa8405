/*
 * JSON leaf node holding one Boolean, Number or String. A Character is stored as a one-character
 * string, and setValue rejects other types. Integral numbers compare by long value and other
 * numbers by double value, with NaN equal to NaN; any other pairing uses the value's own equals.
 * hashCode follows the same split. A string value is given back as a number through
 * LazilyParsedNumber when one is asked for.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
	/**
	 * isPrimitiveOrString accepts a value when one of these classes is assignable from the value's
	 * class. An object's class is never a primitive type, so in practice only the boxed entries
	 * can match.
	 */
	private static final Class<?>[] PRIMITIVE_AND_BOXED_TYPES = { int.class, long.class, short.class, float.class,
			double.class, byte.class, boolean.class, char.class, Integer.class, Long.class, Short.class, Float.class,
			Double.class, Byte.class, Boolean.class, Character.class };

	private Object value;

	public JsonPrimitive(Boolean value) {
		setValue(value);
	}

	public JsonPrimitive(Number number) {
		setValue(number);
	}

	public JsonPrimitive(String string) {
		setValue(string);
	}

	private static boolean isIntegral(JsonPrimitive primitive) {
		Object value = primitive.value;
		// BigInteger, Long, Integer, Short and Byte count as integral. Float, Double, BigDecimal
		// and string values do not, so they take the double or equals path.
		return (value instanceof Number) && (value instanceof BigInteger
				|| value instanceof Long || value instanceof Integer
				|| value instanceof Short || value instanceof Byte);
	}

	private static boolean isPrimitiveOrString(Object target) {
		if (target instanceof String) {
			return true;
		}
		Class<?> classOfPrimitive = target.getClass();
		Class<?>[] arrayOfClass = PRIMITIVE_AND_BOXED_TYPES;
		int i = arrayOfClass.length;
		int j = 0;
		// Linear scan that returns at the first matching class.
		while (j < i) {
			Class<?> standardPrimitive = arrayOfClass[j];
			if (!standardPrimitive.isAssignableFrom(classOfPrimitive)) {
				j++;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The value is set only by the constructors, so this instance can stand for its copy.
	 */
	@Override
	public JsonPrimitive deepCopy() {
		return this;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		JsonPrimitive other = (JsonPrimitive) obj;
		if (value == null) {
			return other.value == null;
		}
		if (isIntegral(this) && isIntegral(other)) {
			// Integral pairs compare by longValue, so Integer 5 equals Long 5. A BigInteger
			// outside the long range is reduced to its low 64 bits by longValue.
			return getAsNumber().longValue() == other.getAsNumber().longValue();
		}
		if (value instanceof Number && other.value instanceof Number) {
			double a = getAsNumber().doubleValue();
			double b = other.getAsNumber().doubleValue();
			// Any other number pair compares as doubles, so Integer 5 equals Double 5.0, and two
			// NaN values count as equal.
			return a == b || (Double.isNaN(a) && Double.isNaN(b));
		}
		// Covers strings, booleans and mixed kinds. A Number 5 against the String "5" reaches here
		// and is false, because Integer.equals rejects a String.
		return value.equals(other.value);
	}

	public boolean getAsBoolean() {
		if (isBoolean()) {
			return getAsBooleanObject();
		} else {
			// A non-boolean value is turned into a string and parsed, so only "true" in any letter
			// case gives true; the number 1 becomes "1" and gives false.
			return Boolean.parseBoolean(asString());
		}
	}

	public int hashCode() {
		if (value == null) {
			return 31;
		}
		// Must stay in step with equals: integral values hash their long, other numbers their
		// double bits, or their long when whole, so 5 and 5.0 hash alike; other types their own
		// hashCode.
		if (isIntegral(this)) {
			long value = getAsNumber().longValue();
			return (int) (value >>> 32 ^ value);
		}
		if (!(value instanceof Number)) {
			return value.hashCode();
		}
		double number = getAsNumber().doubleValue();
		// A whole double hashes as its long, so 5.0 hashes like Integer 5 and matches equals. A
		// value such as 0.5 hashes its raw bits.
		long value = number == (long) number ? (long) number : Double.doubleToLongBits(number);
		return (int) (value >>> 32 ^ value);
	}

	Boolean getAsBooleanObject() {
		return (Boolean) value;
	}

	public double asDouble() {
		// A string value is parsed here. A non-numeric string throws NumberFormatException, and so
		// does "3.5" in asInt, since Integer.parseInt accepts no fraction.
		return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(asString());
	}

	public int asInt() {
		return isNumber() ? getAsNumber().intValue() : Integer.parseInt(asString());
	}

	public long asLong() {
		return isNumber() ? getAsNumber().longValue() : Long.parseLong(asString());
	}

	public Number getAsNumber() {
		// A string is wrapped without parsing; parsing happens when a numeric method is called on
		// the wrapper.
		return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
	}

	public String asString() {
		if (isNumber()) {
			return getAsNumber().toString();
		}
		if (isBoolean()) {
			return getAsBooleanObject().toString();
		}
		return (String) value;
	}

	public boolean isBoolean() {
		return value instanceof Boolean;
	}

	public boolean isNumber() {
		return value instanceof Number;
	}

	public boolean isString() {
		return value instanceof String;
	}

	void setValue(Object primitive) {
		if (primitive instanceof Character) {
			char c = ((Character) primitive).charValue();

			// A Character is stored as a string, so it later reports isString and compares equal
			// to the same one-letter string.
			primitive = String.valueOf(c);
		} else {
			// Gson's checkArgument throws IllegalArgumentException when the value is neither a
			// Number nor one of the accepted types.
			$Gson$Preconditions.checkArgument(primitive instanceof Number || isPrimitiveOrString(primitive));
		}
		value = primitive;
	}
}
