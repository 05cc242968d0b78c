/* The rules under the editors: display hints, type and range rules, and parameter groups. */
package com.torrazo.sopcmodel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.extensions.IParameterGroups;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItem;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayParameter;
import com.torrazo.ui.ientity.example.ExampleModel;
import com.torrazo.ui.ientity.example.ExampleModel.Element;
import com.torrazo.ui.ientity.example.ExampleModel.Group;
import com.torrazo.ui.ientity.example.ExampleModel.Param;
import com.torrazo.ui.ientity.example.ExampleModel.Shown;
import com.torrazo.ui.ientity.example.ExampleModel.ValueRange;

/**
 * Runs the model helpers on hand-built lists and on the example module, not on Swing components.
 */
class ModelRulesTest {
	private static List<String> names(List<IDisplayItem> items) {
		List<String> names = new ArrayList<String>();
		for (IDisplayItem item : items) {
			// Treats every item that is not a parameter as a group, so a list holding a Text item
			// would throw ClassCastException; it is only used on lists of parameters and groups.
			names.add(item instanceof IDisplayParameter ? ((IDisplayParameter) item).getParameterDescriptor().getName()
					: ((IParameterGroups2.IParameterGroup) item).getName());
		}
		return names;
	}

	@Test
	void hintsMatchByNameAndGiveTheirValue() {
		// Shows the matching rules: lower-case "hexadecimal" matches HEXADECIMAL, "BIT_WIDTH: 32"
		// gives "32" without the space, TAB with no value gives "", an absent ROWS gives null, and
		// a null hints object gives false.
		List<String> hints = List.of("hexadecimal", "BIT_WIDTH: 32", "TAB");
		assertTrue(DisplayHintUtil.hasHint(hints, EDisplayHint.HEXADECIMAL));
		assertEquals("32", DisplayHintUtil.getHintValue(hints, EDisplayHint.BIT_WIDTH));
		assertEquals("", DisplayHintUtil.getHintValue(hints, EDisplayHint.TAB));
		assertNull(DisplayHintUtil.getHintValue(hints, EDisplayHint.ROWS));
		assertFalse(DisplayHintUtil.hasHint((IDisplayHints) null, EDisplayHint.TAB));
		// hasHint also takes the parameter itself and reads its IDisplayHints extension; a
		// parameter without that extension has no hints.
		assertTrue(DisplayHintUtil.hasHint(new Param<Long>("B", "B", Long.class).hints("FILE:hex"), EDisplayHint.FILE));
		assertFalse(DisplayHintUtil.hasHint(new Param<Long>("B", "B", Long.class), EDisplayHint.FILE));
	}

	@Test
	void typesAreCompatibleBoxedOrNotAndOnlyUpwards() {
		// Boxed and primitive forms match both ways and a supertype accepts its subtype, but not
		// the reverse; Long and Integer, siblings under Number, do not match.
		assertTrue(ParamUtils.areTypesCompatible(Integer.class, int.class));
		assertTrue(ParamUtils.areTypesCompatible(boolean.class, Boolean.class));
		assertTrue(ParamUtils.areTypesCompatible(Number.class, Long.class));
		assertFalse(ParamUtils.areTypesCompatible(Long.class, Number.class));
		assertFalse(ParamUtils.areTypesCompatible(Long.class, Integer.class));
	}

	@Test
	void legalRangesFormListOnlyOfSingleValues() {
		// Ranges of single values, either a low equal to its high or a low with a String label, of
		// the given type are list-like; the span (8, 128), a String low for Integer, an empty list
		// and a plain Integer that is no Range are not.
		assertTrue(ParamUtils.hasListLikeLegalRanges(List.of(new ValueRange<Object>(4, "Four"), new ValueRange<Object>(8, 8)),
				Integer.class));
		assertFalse(ParamUtils.hasListLikeLegalRanges(List.of(new ValueRange<Integer>(8, 128)), Integer.class));
		assertFalse(ParamUtils.hasListLikeLegalRanges(List.of(new ValueRange<Object>("a", "a")), Integer.class));
		assertFalse(ParamUtils.hasListLikeLegalRanges(List.of(), Integer.class));
		assertFalse(ParamUtils.hasListLikeLegalRanges(List.of(4), Integer.class));

		// Bounds are inclusive and mixed number types compare: 128L lies in 8 to 128, 129 does
		// not, 7.5 falls below 8 with no high bound, and a high of 10 to the 20th admits
		// Long.MAX_VALUE, about 9.2 times 10 to the 18th.
		assertTrue(ParamUtils.numericValueInRange(8, 128, 128L));
		assertFalse(ParamUtils.numericValueInRange(8, 128, 129));
		assertFalse(ParamUtils.numericValueInRange(8, null, 7.5));
		assertTrue(ParamUtils.numericValueInRange(null, BigInteger.TEN.pow(20), Long.MAX_VALUE));
	}

	@Test
	void groupsComeFromTheElementAndUngroupedParametersFromTheDefaultGroup() {
		// A null action is enough here, since only grouping is tested.
		Element module = ExampleModel.createModule(null);
		Param<Integer> loose = new Param<Integer>("LOOSE", "Loose", Integer.class);
		module.add(loose, 1);
		// LOOSE is in none of the module's five groups, so it lands in the default group "Other",
		// which comes after them.
		ParameterGroups groups = new ParameterGroups(module, "Other");
		assertEquals(List.of("basic", "timing", "files", "regions", "advanced", "Other"), names(groups.getDisplayItems()));
		assertEquals(List.of("TABLE", "ROWS:4"), groups.getGroup("regions").getDisplayHints());
		assertEquals(List.of("LOOSE"), names(groups.getGroup("Other").getDisplayItems()));
		assertNull(groups.getGroup("none"));
		// insertOrGetGroup returns the existing group for a known name and creates one for a new
		// name, which can then take items.
		assertSame(groups.getGroup("timing"), groups.insertOrGetGroup("timing"));
		groups.insertOrGetGroup("extra").addItem(new ExampleModel.Text("note"));
		assertEquals(1, groups.getGroup("extra").getDisplayItems().size());

		// a nested group is found, and the map-only extension gives one group per key
		Element nested = new Element("n", null).add(loose, 1);
		// The outer group holds only a group, so its parameters are one level down.
		ExampleModel.group(nested, new Group("outer", "Outer", List.of(), List.of(
				new Group("inner", "Inner", List.of(), List.of(new Shown(loose))))));
		// getGroup searches nested groups too, finding "inner" inside "outer".
		assertEquals(List.of("LOOSE"), names(new ParameterGroups(nested, "Other").getGroup("inner").getDisplayItems()));
		Element mapped = new Element("m", null).add(loose, 1);
		Map<String, List<IParameterDescriptor<?>>> map = new LinkedHashMap<String, List<IParameterDescriptor<?>>>();
		map.put("g", List.of(loose));
		// With only the map extension and no IParameterGroups2, each map key becomes one group.
		mapped.extend(IParameterGroups.class, () -> map);
		assertEquals(List.of("g"), names(new ParameterGroups(mapped, "Other").getDisplayItems()));
	}
}
