package com.norvivel.core.bean;

import java.io.Serializable;
import java.util.Comparator;

@SuppressWarnings({ "serial", "unchecked" })
public class LabelValue implements Comparable, Serializable {
	public static final long serialVersionUID = 3689355407466181430L;
	public String label = null;
	public String value = null;
	// Orders by label ignoring case; a null label on the left-hand item throws
	// NullPointerException.
	public static final Comparator CASE_INSENSITIVE_ORDER = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return ((LabelValue) o1).getLabel().compareToIgnoreCase(((LabelValue) o2).getLabel());
		}
	};

	/**
	 * Construct a new LabelValue instance
	 */
	public LabelValue() {
	}

	/**
	 * Construct a new LabelValue with the specified values
	 * 
	 * @param label
	 *            the label value
	 * @param value
	 *            the value value
	 */
	public LabelValue(String label, String value) {
		this.label = label;
		this.value = value;
	}

	// Case-sensitive label order, so "b" sorts after "B"; throws on a null label or a
	// non-LabelValue argument.
	public int compareTo(Object o) {
		String thisVal = getLabel();
		String anotherVal = ((LabelValue) o).getLabel();
		return thisVal.compareTo(anotherVal);
	}

	// Equality looks only at value, never label: ("A","1") equals ("B","1"). Two null values are
	// equal.
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof LabelValue)) {
			return false;
		}
		LabelValue other = (LabelValue) o;
		int nullCount = (getValue() == null ? 1 : 0) + (other.getValue() == null ? 1 : 0);
		if (nullCount == 2) {
			return true;
		}
		if (nullCount == 1) {
			return false;
		}
		return getValue().equals(other.getValue());
	}

	/**
	 * Return the label property.
	 * 
	 * @return java.lang.String
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Return the value property.
	 * 
	 * @return java.lang.String
	 */
	public String getValue() {
		return value;
	}

	// Hashes value alone to match equals; every null-value instance hashes to 17.
	public int hashCode() {
		if (getValue() == null)
			return 17;
		return getValue().hashCode();
	}

	/**
	 * Set the label property.
	 * 
	 * @param label
	 *            the label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Set the value property.
	 * 
	 * @param value
	 *            the value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Return a string representation of this object.
	 * 
	 * @return java.lang.String
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("LabelValue[");
		sb.append(label).append(", ").append(value).append("]");
		return sb.toString();
	}
}
