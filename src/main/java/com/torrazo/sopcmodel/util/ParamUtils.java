/* Type and legal-range rules for parameter values. */
package com.torrazo.sopcmodel.util;

import java.math.BigDecimal;
import java.util.List;

import com.torrazo.entityinterfaces.IParameterDescriptor.Range;

public class ParamUtils {
	private ParamUtils() {
	}

	/** True when a value of type from may be stored as type to; primitive and boxed types alike. */
	public static boolean areTypesCompatible(Class<?> to, Class<?> from) {
		return box(to).isAssignableFrom(box(from));
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return Void.class;
	}

	/**
	 * True when there are legal ranges and each is one value of the type (equal or missing high,
	 * or a String high that labels the low value), so the legal values form a list.
	 */
	public static boolean hasListLikeLegalRanges(List<?> ranges, Class<?> type) {
		if (ranges == null || ranges.isEmpty()) {
			return false;
		}
		for (Object o : ranges) {
			if (!(o instanceof Range)) {
				return false;
			}
			Object low = ((Range<?>) o).getLow();
			Object high = ((Range<?>) o).getHigh();
			if (low == null || !areTypesCompatible(type, low.getClass())) {
				return false;
			}
			if (high != null && !high.equals(low) && !(high instanceof String)) {
				return false;
			}
		}
		return true;
	}

	/** True when low <= value <= high; a null bound does not limit. */
	public static boolean numericValueInRange(Object low, Object high, Number value) {
		BigDecimal v = new BigDecimal(value.toString());
		if (low != null && new BigDecimal(low.toString()).compareTo(v) > 0) {
			return false;
		}
		return high == null || new BigDecimal(high.toString()).compareTo(v) >= 0;
	}
}
