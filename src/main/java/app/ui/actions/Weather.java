/*
 * Immutable value holding one weather reading, with equality and hashing over all seven fields in
 * declaration order. The constructor rejects a null place, so equals and hashCode can use place
 * directly.
 */
package app.ui.actions;

import kotlin.jvm.internal.Intrinsics;

public final class Weather {

	public final double temperature;
	public final double apparent;
	public final int code;
	public final double high;
	public final double low;
	public final String place;
	public final long fetchedAt;

	public Weather(double temperature, double apparent, int code, double high, double low, String place, long fetchedAt) {
		Intrinsics.checkNotNullParameter(place, "place");
		this.temperature = temperature;
		this.apparent = apparent;
		this.code = code;
		this.high = high;
		this.low = low;
		this.place = place;
		this.fetchedAt = fetchedAt;
	}

	/**
	 * Doubles are compared with Double.compare, so NaN equals NaN, while 0.0 and -0.0 are unequal,
	 * matching Double.hashCode.
	 */
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Weather))
			return false;
		Weather other = (Weather) obj;
		if (Double.compare(this.temperature, other.temperature) != 0)
			return false;
		if (Double.compare(this.apparent, other.apparent) != 0)
			return false;
		if (this.code != other.code)
			return false;
		if (Double.compare(this.high, other.high) != 0)
			return false;
		if (Double.compare(this.low, other.low) != 0)
			return false;
		if (!Intrinsics.areEqual(this.place, other.place))
			return false;
		return this.fetchedAt == other.fetchedAt;
	}

	/**
	 * Each step multiplies the running sum by 31 before adding the next field, so h equals
	 * ((((hash(temperature)*31 + hash(apparent))*31 + code)*31 + hash(high))*31 + hash(low))*31 +
	 * place.hashCode(), then times 31 plus hash(fetchedAt).
	 */
	public final int hashCode() {
		int i = 0;
		int h = Double.hashCode(this.temperature) * 31;
		i = h + Double.hashCode(this.apparent);
		h = i * 31;
		i = Integer.hashCode(this.code);
		h = (h + i) * 31;
		i = Double.hashCode(this.high);
		h = (h + i) * 31;
		i = Double.hashCode(this.low);
		h = (h + i) * 31;
		i = this.place.hashCode();
		h = (h + i) * 31;
		i = Long.hashCode(this.fetchedAt);
		return h + i;
	}

	public final String toString() {
		return "Weather(temperature=" + this.temperature + ", apparent=" + this.apparent + ", code=" + this.code + ", high="
				+ this.high + ", low=" + this.low + ", place=" + this.place + ", fetchedAt=" + this.fetchedAt + ")";
	}
}
