/* Extension: display hints such as "HEXADECIMAL" or "BIT_WIDTH:32". */
package com.torrazo.sopcmodel.extensions;

import java.util.List;

public interface IDisplayHints {
	List<String> getDisplayHints();
}
