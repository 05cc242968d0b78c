/* ParameterUtil's tooltip text and initial values, ParameterValue's hints, state and writes. */
package com.torrazo.ui.ientity.elementeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLWidth;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.ui.ientity.example.ExampleModel;
import com.torrazo.ui.ientity.example.ExampleModel.Module;
import com.torrazo.ui.ientity.example.ExampleModel.Param;

/**
 * Tests ParameterUtil's tooltip and initial values, and how ParameterValue derives hints, state
 * and writes from descriptor extensions.
 */
class ParameterHelpersTest {
	private final Module module = ExampleModel.createModule(null);

	/**
	 * Builds a parameter whose only display detail is the given description, for the tooltip
	 * checks.
	 */
	private static Param<Integer> described(String description) {
		return new Param<Integer>("P", "P", Integer.class).extend(IDisplayDetails.class, new IDisplayDetails() {
			@Override
			public String getDisplayName() {
				return "P";
			}

			@Override
			public String getDescription() {
				return description;
			}
		});
	}

	private ParameterValue value(String name) {
		// A null setter lets the ParameterValue write straight into the module.
		return new ParameterValue(module, ElementUtils.getParameterDescriptor(module, name), null);
	}

	@Test
	void tooltipKeepsFirstSentenceAndWrapsLongText() {
		// Only the first sentence is kept: "Must be even." is dropped.
		assertEquals("<html><p>Sets the width.</p>",
				ParameterUtil.getInfoAboutParameter(described("Sets the width. Must be even.")));
		String longText = "x".repeat(80);
		// An 80-character text without a sentence break is wrapped in a paragraph with a fixed
		// width of 500.
		assertEquals("<html><p width=500>" + longText + "</p>", ParameterUtil.getInfoAboutParameter(described(longText)));
		// An empty description and a parameter without display details both give null, not empty
		// HTML.
		assertNull(ParameterUtil.getInfoAboutParameter(described("")));
		assertNull(ParameterUtil.getInfoAboutParameter(new Param<Integer>("Q", "Q", Integer.class)));
	}

	@Test
	void initialValueIsLowOfFirstRangeElseByArrayType() {
		// Ranged parameters start at their lowest allowed value, 8 for DATA_WIDTH and 4 for BURST;
		// arrays start from their element type, 0 for Integer and "" for String; CLOCK has
		// neither, so null.
		assertEquals(8, ParameterUtil.getInitialValue(value("DATA_WIDTH")));
		assertEquals(4, ParameterUtil.getInitialValue(value("BURST")));
		assertEquals(0, ParameterUtil.getInitialValue(value("LATENCIES")));
		assertEquals("", ParameterUtil.getInitialValue(value("REGION_NAMES")));
		assertNull(ParameterUtil.getInitialValue(value("CLOCK")));
	}

	@Test
	void hdlTypeAndWidthAddHints() {
		IParameterHDLWidth width32 = () -> "32";
		Param<Long> vector = new Param<Long>("V", "", Long.class)
				.extend(IParameterHDLType.class, () -> IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR)
				.extend(IParameterHDLWidth.class, width32);
		ParameterValue v = new ParameterValue(module, vector, null);
		// STD_LOGIC_VECTOR adds HEXADECIMAL, and the numeric width "32" adds BIT_WIDTH:32.
		assertEquals(List.of("HEXADECIMAL", "BIT_WIDTH:32"), v.getDisplayHints());
		assertTrue(ParameterComponentFactory2.isHappiestInHexadecimal(v));
		// The empty display name falls back to the parameter name "V".
		assertEquals("V", v.getDisplayName());

		Param<Long> hinted = new Param<Long>("H", "H", Long.class).hints("BIT_WIDTH:16").extend(IParameterHDLWidth.class, width32);
		// Explicit hints are kept as they are, and the HDL width adds nothing next to them.
		assertEquals(List.of("BIT_WIDTH:16"), new ParameterValue(module, hinted, null).getDisplayHints());
		Param<Long> expression = new Param<Long>("E", "E", Long.class).extend(IParameterHDLWidth.class, () -> "N-1");
		// The width "N-1" is not a number, so it adds no hint, and the value is not shown in
		// hexadecimal.
		assertEquals(List.of(), new ParameterValue(module, expression, null).getDisplayHints());
		assertFalse(ParameterComponentFactory2.isHappiestInHexadecimal(new ParameterValue(module, expression, null)));
	}

	@Test
	void systemInfoMakesDerivedAndReadOnlyDelegateDisables() {
		IParameterDescriptor<Integer> rate = new Param<Integer>("R", "R", Integer.class).extend(
				IParameterRequestSystemInfo.class, () -> IParameterRequestSystemInfo.ESystemInfoType.CLOCK_RATE);
		// Requesting system info such as the clock rate makes the parameter derived.
		assertTrue(new ParameterValue(module, rate, null).isDerived());
		assertFalse(value("DATA_WIDTH").isDerived());

		ParameterValue width = value("DATA_WIDTH");
		assertTrue(width.isEnabled());
		// The read-only delegate returning true is enough to disable an otherwise enabled
		// parameter.
		width.setReadOnlyDelegate(() -> true);
		assertFalse(width.isEnabled());
	}

	@Test
	void writesGoThroughSetterWhileReadsComeFromElement() {
		List<String> writes = new ArrayList<String>();
		ParameterValue width = new ParameterValue(module, ElementUtils.getParameterDescriptor(module, "DATA_WIDTH"),
				new IValueSetter() {
					@Override
					public void setValue(String name, Object value) {
						writes.add(name + "=" + value);
					}

					@Override
					public void setValueString(String name, String value) {
						writes.add(name + "<-" + value);
					}
				});
		width.setValue(16);
		width.setValueString("24");
		assertEquals(List.of("DATA_WIDTH=16", "DATA_WIDTH<-24"), writes);
		// Both writes went only to the setter, so the module still reads 32.
		assertEquals(32, width.getValue());

		ParameterValue direct = value("DATA_WIDTH");
		// With no setter, "48" is parsed into the module and read back both as 48 and as "48".
		direct.setValueString("48");
		assertEquals(48, direct.getValue());
		assertEquals("48", direct.getValueString());
	}
}
