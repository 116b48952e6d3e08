/*
 * Object value with type id 6 that matches another only when both the valueType field and the held
 * value, compared with Objects.equals, are equal.
 */
package io.daltaza;

import java.util.Objects;

public final class TypedObjectValue extends ObjectValue {
	public TypedObjectValue(int offset, int valueType, Object value, int size, boolean external) {
		super(offset, valueType, value, size, external);
	}

	@Override
	public byte typeId() {
		return 6;
	}

	@Override
	public boolean matches(FastValue o) {
		if (o.typeId() == typeId()) {
			TypedObjectValue that = (TypedObjectValue) o;
			return (that.valueType == this.valueType) && (Objects.equals(that.value, this.value));
		}
		return false;
	}
}
