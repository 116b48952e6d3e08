/*
 * Pairs a component name with an Intent; equality and hash code depend only on the component name,
 * so records with the same name but different intents are equal and collapse in hash sets and
 * maps.
 */
package app.route;

import android.content.Intent;

import com.jd.lib.productdetail.core.engine.PathJoiner;

public final class IntentRecord {
	public String componentName;
	public Intent intent;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		IntentRecord other = (IntentRecord) obj;
		if (componentName == null) {
			if (other.componentName != null) {
				return false;
			}
		} else if (!componentName.equals(other.componentName)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same field as equals, so equal records hash alike; a null name gives 31.
		result = prime * result + ((componentName == null) ? 0 : componentName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return PathJoiner.join(new StringBuilder("Record [id=null, intent=").append(intent).append(", compentName="), componentName, "");
	}
}
