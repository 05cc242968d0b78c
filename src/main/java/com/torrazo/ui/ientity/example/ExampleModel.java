/*
 * The caller's side of the library, kept plain: small implementations of the entity interfaces
 * (elements, parameter descriptors, groups, presets, messages) and the example's module.
 */
package com.torrazo.ui.ientity.example;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.Action;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.extensions.IParameterGroups;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.internal.conversions.Converter;
import com.torrazo.sopcmodel.util.IElementPreset;

/**
 * Only static factories and nested types; the private constructor keeps it from being
 * instantiated.
 */
public class ExampleModel {
	private ExampleModel() {
	}

	/** A parameter descriptor whose extensions are held in a map. */
	public static class Param<T> implements IParameterDescriptor<T> {
		private final String name;
		private final String displayName;
		private final Class<T> type;
		/**
		 * Holds ranges and labelled values in insertion order; range and label both append here,
		 * so one parameter can mix spans and labels.
		 */
		private final List<Range<T>> ranges = new ArrayList<Range<T>>();
		/**
		 * Keyed by extension interface; a second extend with the same class replaces the earlier
		 * value.
		 */
		private final Map<Class<?>, Object> extensions = new HashMap<Class<?>, Object>();
		/**
		 * Defaults to None, so getUnits never returns null unless units(null) is called.
		 */
		private EUnits units = EUnits.None;
		private boolean derived;

		public Param(String name, String displayName, Class<T> type) {
			this.name = name;
			this.displayName = displayName;
			this.type = type;
		}

		/**
		 * Returns this so the builder calls chain, as createModule does.
		 */
		public Param<T> range(T low, T high) {
			ranges.add(new ValueRange<T>(low, high));
			return this;
		}

		/** A legal value shown under a label; the label stands where the high bound would. */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Param<T> label(T value, String label) {
			// The raw type lets a String label sit in the high slot of a Range<T>; readers must
			// test the high value with instanceof, as TableGroupComboboxUiWrangler does, and the
			// test shows (4, "Four") still counts as a single value.
			ranges.add(new ValueRange(value, label));
			return this;
		}

		public Param<T> hints(String... hints) {
			// Stores the hints as an IDisplayHints extension over a fixed-size list; calling hints
			// again replaces the earlier hints instead of adding to them.
			return extend(IDisplayHints.class, (IDisplayHints) () -> Arrays.asList(hints));
		}

		public Param<T> units(EUnits units) {
			this.units = units;
			return this;
		}

		public Param<T> derived() {
			this.derived = true;
			return this;
		}

		/**
		 * The type parameter ties the value to the extension class, so getExtension's cast only
		 * fails if the map is filled some other way.
		 */
		public <E> Param<T> extend(Class<E> extension, E value) {
			extensions.put(extension, value);
			return this;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public Class<T> getType() {
			return type;
		}

		@Override
		public List<Range<T>> getLegalRanges() {
			// Returns the field itself, not a copy, so range and label calls after an editor has
			// read it are seen on the next read.
			return ranges;
		}

		@Override
		public EUnits getUnits() {
			return units;
		}

		@Override
		public boolean isEnabled() {
			// Every parameter of this model is enabled and, below, visible; only isDerived varies.
			return true;
		}

		@Override
		public boolean isDerived() {
			return derived;
		}

		@Override
		public boolean isVisible() {
			return true;
		}

		@Override
		public boolean hasExtension(Class<?> extension) {
			return extensions.containsKey(extension);
		}

		@Override
		public <E> E getExtension(Class<E> extension) {
			// Class.cast passes null through, so an absent extension gives null rather than an
			// exception.
			return extension.cast(extensions.get(extension));
		}
	}

	/**
	 * The components are named getLow and getHigh so the record's accessors implement Range's
	 * methods directly.
	 */
	public record ValueRange<T>(T getLow, T getHigh) implements IParameterDescriptor.Range<T> {
	}

	/** An element holding its values by parameter name and telling listeners of each change. */
	public static class Element implements IElement {
		private final String name;
		private final IElementClass<?> elementClass;
		private final List<IParameterDescriptor<?>> descriptors = new ArrayList<IParameterDescriptor<?>>();
		/**
		 * Values keyed by parameter name; a descriptor and its value are only linked by that name.
		 */
		private final Map<String, Object> values = new HashMap<String, Object>();
		private final Map<Class<?>, Object> extensions = new HashMap<Class<?>, Object>();
		/**
		 * Fires the property changes that ExampleMain listens to for validation.
		 */
		private final PropertyChangeSupport support = new PropertyChangeSupport(this);
		/**
		 * Starts as a rule that logs nothing, so validate on an element without rules reports no
		 * messages.
		 */
		private BiConsumer<Element, IMessageLogger> rules = (e, logger) -> { };

		public Element(String name, IElementClass<?> elementClass) {
			this.name = name;
			this.elementClass = elementClass;
		}

		/**
		 * Declares the parameter and sets its first value without firing a change; adding the same
		 * parameter twice lists its descriptor twice while the later value wins in the map.
		 */
		public <T> Element add(Param<T> param, T value) {
			descriptors.add(param);
			values.put(param.getName(), value);
			return this;
		}

		public <E> Element extend(Class<E> extension, E value) {
			extensions.put(extension, value);
			return this;
		}

		public Element rules(BiConsumer<Element, IMessageLogger> rules) {
			this.rules = rules;
			return this;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public List<IParameterDescriptor<?>> getParameterDescriptors() {
			return descriptors;
		}

		@Override
		public IElementClass<?> getElementClass() {
			return elementClass;
		}

		@Override
		public boolean hasExtension(Class<?> extension) {
			return extensions.containsKey(extension);
		}

		@Override
		public <T> T getExtension(Class<T> extension) {
			return extension.cast(extensions.get(extension));
		}

		@Override
		public void validate(IMessageLogger logger) {
			rules.accept(this, logger);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getValue(String parameterName, Class<T> type) {
			// The type argument is unused and the cast is unchecked, so a wrong type only fails
			// where the caller assigns the result; getValue("DATA_WIDTH", Integer.class) on the
			// example module gives 32.
			return (T) values.get(parameterName);
		}

		@Override
		public String getValueString(String parameterName) {
			Object value = values.get(parameterName);
			// Arrays are shown with Arrays.toString before the converter is tried, so LATENCIES
			// reads "[1, 2]" and REGION_NAMES "[low, high]"; a null value reads as an empty
			// string.
			if (value instanceof Object[]) {
				return Arrays.toString((Object[]) value);
			}
			return value == null ? "" : (String) Converter.getBasicConverter(true)
					.convert(value, value.getClass(), String.class, false);
		}

		@Override
		public void setValue(String parameterName, Object value) {
			// put returns the previous value, which is passed as the old value;
			// PropertyChangeSupport fires nothing when old and new are equal and not null, so
			// setting DATA_WIDTH to 32 again does not trigger validation.
			Object old = values.put(parameterName, value);
			support.firePropertyChange(parameterName, old, value);
		}

		@Override
		public void setValueString(String parameterName, String value) {
			// The descriptor is looked up by name to learn the target type: text for DATA_WIDTH is
			// converted to Integer; an unknown name sets nothing, and a name listed twice is set
			// twice.
			for (IParameterDescriptor<?> pd : descriptors) {
				if (pd.getName().equals(parameterName)) {
					setValue(parameterName, Converter.getBasicConverter(true)
							.convert(value, String.class, pd.getType(), false));
				}
			}
		}

		@Override
		public void addChangeListener(PropertyChangeListener listener) {
			support.addPropertyChangeListener(listener);
		}

		@Override
		public void removeChangeListener(PropertyChangeListener listener) {
			support.removePropertyChangeListener(listener);
		}
	}

	/**
	 * Adds nothing to Element beyond being an IModule.
	 */
	public static class Module extends Element implements IModule {
		public Module(String name, IElementClass<?> elementClass) {
			super(name, elementClass);
		}
	}

	public static class ConnectionPoint extends Element implements IConnectionPoint {
		private final String type;
		/**
		 * The module the connection point belongs to, returned as given.
		 */
		private final IModule module;

		public ConnectionPoint(String name, IElementClass<?> elementClass, String type, IModule module) {
			super(name, elementClass);
			this.type = type;
			this.module = module;
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public IModule getModule() {
			return module;
		}
	}

	/**
	 * The component is named getShortString so the accessor implements IVersion's method.
	 */
	public record Version(String getShortString) implements IElementClass.IVersion {
	}

	public record ElementClass(String getName, String getDisplayName, IVersion getVersion,
			Collection<String> getCategories) implements IElementClass<IElement> {
		@Override
		public boolean hasExtension(Class<?> extension) {
			// Element classes of this model report no extensions, so getExtension below always
			// returns null.
			return false;
		}

		@Override
		public <E> E getExtension(Class<E> extension) {
			return null;
		}
	}

	/**
	 * Record components named like IMessage's getters implement them directly; createModule's
	 * rules pass null as the object name.
	 */
	public record Message(EMessageID getMessageID, EMessageLevel getLevel, Object getObject, String getObjectName,
			String getProblemDescription, String getSuggestion) implements IMessage {
	}

	public record Setting(String getParameterName, String getParameterValueString)
			implements IElementPreset.IParameterSetting {
	}

	public record Preset(String getDisplayName, List<IElementPreset.IParameterSetting> getSettings)
			implements IElementPreset {
	}

	public record Group(String getName, String getDisplayName, List<String> getDisplayHints,
			List<IParameterGroups2.IDisplayItem> getDisplayItems) implements IParameterGroups2.IParameterGroup {
	}

	public record Shown(IParameterDescriptor<?> getParameterDescriptor) implements IParameterGroups2.IDisplayParameter {
	}

	public record Text(String getText) implements IParameterGroups2.IDisplayText {
	}

	public record ActionItem(Action getAction, String getDescription) implements IParameterGroups2.IDisplayAction {
	}

	/** Gives the element the groups as display items and, for the navigator, as a map of their parameters. */
	public static void group(Element element, Group... groups) {
		// Gives the element two extensions: IParameterGroups2 keeps the groups with their texts,
		// actions and nesting, and IParameterGroups keeps a flat map from group name to its
		// parameters.
		element.extend(IParameterGroups2.class, (IParameterGroups2) () -> List.of(groups));
		Map<String, List<IParameterDescriptor<?>>> map = new LinkedHashMap<String, List<IParameterDescriptor<?>>>();
		for (Group group : groups) {
			List<IParameterDescriptor<?>> list = new ArrayList<IParameterDescriptor<?>>();
			// Only Shown items directly in a top-level group enter the map; texts, actions and
			// parameters of nested groups are left out, so the test's outer group with an inner
			// group maps "outer" to an empty list.
			for (IParameterGroups2.IDisplayItem item : group.getDisplayItems()) {
				if (item instanceof Shown) {
					list.add(((Shown) item).getParameterDescriptor());
				}
			}
			// The LinkedHashMap keeps the groups in argument order; a repeated group name replaces
			// the earlier list but keeps its first position.
			map.put(group.getName(), list);
		}
		element.extend(IParameterGroups.class, (IParameterGroups) () -> map);
	}

	public enum Mode {
		Fast, Small
	}

	/**
	 * A memory controller module with parameters of each kind in a plain, a TAB, a TABLE and a
	 * COLLAPSED group. validate() warns when the data width is no multiple of 8.
	 */
	public static Module createModule(Action action) {
		// Version "1.2" is what ShowInfoAction shows as the short string.
		ElementClass ec = new ElementClass("mem_ctrl", "Memory Controller", new Version("1.2"),
				List.of("Memory", "Example"));
		Param<Boolean> enabled = new Param<Boolean>("ENABLED", "Enabled", Boolean.class);
		// One span from 8 to 128 in bits, so the width is a bounded number rather than a list of
		// choices.
		Param<Integer> width = new Param<Integer>("DATA_WIDTH", "Data width", Integer.class)
				.range(8, 128).units(IParameterDescriptor.EUnits.Bits);
		Param<Long> base = new Param<Long>("BASE", "Base address", Long.class).hints("HEXADECIMAL");
		// Two hints on one parameter; BIT_WIDTH carries its value after the colon.
		Param<BigInteger> mask = new Param<BigInteger>("MASK", "Mask", BigInteger.class)
				.hints("HEXADECIMAL", "BIT_WIDTH:32");
		Param<Mode> mode = new Param<Mode>("MODE", "Mode", Mode.class).hints("RADIO");
		// Two labelled values, so BURST has the list-like legal ranges that the combo-box editor
		// shows as "Four beats" and "Eight beats".
		Param<Integer> burst = new Param<Integer>("BURST", "Burst length", Integer.class)
				.label(4, "Four beats").label(8, "Eight beats");
		Param<String> label = new Param<String>("LABEL", "Label", String.class).hints("TEXT:a-zA-Z0-9_");
		Param<String> init = new Param<String>("INIT_FILE", "Init file", String.class).hints("FILE:hex mif");
		Param<Integer[]> latencies = new Param<Integer[]>("LATENCIES", "Latencies", Integer[].class);
		Param<String[]> names = new Param<String[]>("REGION_NAMES", "Region names", String[].class);
		Param<Double> clock = new Param<Double>("CLOCK", "Clock", Double.class)
				.units(IParameterDescriptor.EUnits.Megahertz);
		Module module = new Module("mem0", ec);
		// Each add chains on the returned element; INIT_FILE starts as an empty string and MASK as
		// 0xffff.
		module.add(enabled, true).add(width, 32).add(base, 0x1000L).add(mask, BigInteger.valueOf(0xffff))
				.add(mode, Mode.Fast).add(burst, 4).add(label, "main_memory").add(init, "")
				.add(latencies, new Integer[] { 1, 2 }).add(names, new String[] { "low", "high" })
				.add(clock, 100.0);
		// A null width also warns, since the null test comes first; 32 and the preset's 64 pass,
		// while 12 gives 12 % 8 = 4 and warns.
		module.rules((element, logger) -> {
			Integer w = element.getValue("DATA_WIDTH", Integer.class);
			if (w == null || w % 8 != 0) {
				logger.receiveMessage(new Message(EMessageID.Validation, EMessageLevel.Warning, element, null,
						"Data width " + w + " is no multiple of 8.", "Choose 8, 16, 32 or 64."));
			}
		});
		// Five groups, each with its own display hints: a plain group that also holds a text and
		// the action, two TAB groups, a TABLE group with ROWS:4 holding the two array parameters,
		// and a COLLAPSED group.
		group(module,
				new Group("basic", "Basic", List.of(), List.of(new Shown(enabled), new Shown(width),
						new Shown(base), new Shown(mask), new Text("Widths are in bits."), new ActionItem(action, "Say hello"))),
				new Group("timing", "Timing", List.of("TAB"), List.of(new Shown(mode), new Shown(burst))),
				new Group("files", "Files", List.of("TAB"), List.of(new Shown(label), new Shown(init))),
				new Group("regions", "Regions", List.of("TABLE", "ROWS:4"), List.of(new Shown(latencies), new Shown(names))),
				new Group("advanced", "Advanced", List.of("COLLAPSED"), List.of(new Shown(clock))));
		return module;
	}

	public static ConnectionPoint createConnectionPoint(IModule module) {
		ConnectionPoint cp = new ConnectionPoint("s0", new ElementClass("bus_slave", "Bus Slave",
				new Version("1.0"), List.of("Interface")), "memory_mapped", module);
		// The connection point's only parameter has no range, hints or groups.
		cp.add(new Param<Integer>("ADDRESS_WIDTH", "Address width", Integer.class), 12);
		return cp;
	}

	public static IElementPreset createPreset() {
		// Settings pair a parameter name with value text; "64" is a width the module's rule
		// accepts and "Small" names a Mode constant.
		return new Preset("Wide and slow", List.of(new Setting("DATA_WIDTH", "64"), new Setting("MODE", "Small")));
	}
}
