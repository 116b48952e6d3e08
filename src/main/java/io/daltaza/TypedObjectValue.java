package io.daltaza;

import java.util.Objects;

public final class TypedObjectValue extends ObjectValue {
	public TypedObjectValue(int keyId, int valueType, Object value, int fromId, boolean needEncrypt) {
		super(keyId, valueType, value, fromId, needEncrypt);
	}

	@Override
	public byte typeId() {
		return 6;
	}

	@Override
	public boolean matches(FastValue o) {
		if (o.typeId() == typeId()) {
			TypedObjectValue that = (TypedObjectValue) o;
			// Both valueType and value must agree; an equal value stored under another valueType
			// does not match.
			return (that.valueType == this.valueType) && (Objects.equals(that.value, this.value));
		}
		return false;
	}
}
