/*
 * Builds Swing editors for parameter values and keeps them in step with the parameter in both
 * directions. createParameterUi picks a builder from the parameter's custom UI, type, legal ranges
 * and display hints; the choices are a combo box, radio buttons, checkbox, converter-backed text
 * field or array table. Each builder returns a ParameterUi that pairs the widgets with updater
 * Runnables, which copy the parameter's current value into the widgets. Listeners on the widgets
 * write user edits back through param.setValue or setValueString. Text editors share
 * addTextFieldListener and saveText, which save on Enter or focus loss, rerun the updater, and
 * turn the text red while it lies outside the legal ranges.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.internal.conversions.Converter;
import com.torrazo.sopcmodel.util.DisplayHintUtil;
import com.torrazo.sopcmodel.util.EDisplayHint;
import com.torrazo.sopcmodel.util.ParamUtils;
import com.torrazo.ui.components.UpDownNoneTableRowSorter;
import com.torrazo.ui.components.columntable.ColumnTable;
import com.torrazo.ui.components.columntable.ColumnTableModel;
import com.torrazo.ui.components.columntable.IDataWrangler;
import com.torrazo.ui.components.columntable.IUiWrangler;
import com.torrazo.ui.components.columntable.TableColumnInfo;
import com.torrazo.ui.ientity.elementeditor.converters.HexStringToBigIntegerConverter;
import com.torrazo.ui.ientity.elementeditor.converters.HexStringToIntegerConverter;
import com.torrazo.ui.ientity.elementeditor.converters.HexStringToLongConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToBigIntegerConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToDoubleConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToFloatConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToIntegerConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToLongConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToObjectConverter;
import com.torrazo.ui.util.UiUtils;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.StringResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

/**
 * Has no fields of its own; all per-editor state lives in the anonymous listeners and updaters
 * each builder creates, so one factory instance can build any number of editors.
 */
public class ParameterComponentFactory2 {

	/**
	 * Result of every builder: the widgets to lay out plus the updaters that refresh them.
	 * Radio-button builders add one component and one updater per button, so update() refreshes
	 * every button of the group.
	 */
	public static class ParameterUi implements IParameterUi {
		/**
		 * getComponents returns this same list rather than a copy, so components added later with
		 * addComponent are visible to anyone holding the list.
		 */
		private List<JComponent> comps;
		private List<Runnable> updaters;

		public ParameterUi() {
			comps = new ArrayList<JComponent>();
			updaters = new ArrayList<Runnable>();
		}

		/**
		 * Single-widget form used by most builders: one component refreshed by one updater.
		 */
		public ParameterUi(JComponent comp, Runnable updater) {
			this();
			comps.add(comp);
			updaters.add(updater);
		}

		@Override
		public List<JComponent> getComponents() {
			return comps;
		}

		/**
		 * Return the updaters.
		 * 
		 * @return updaters
		 */
		public List<Runnable> getUpdaters() {
			return updaters;
		}

		public void addUpdater(Runnable updater) {
			updaters.add(updater);
		}

		@Override
		public void update() {
			// Updaters run in the order they were added; each one reads the parameter value
			// itself.
			for (Runnable updater : updaters) {
				updater.run();
			}
		}

		public void addComponent(JComponent comp) {
			comps.add(comp);
		}
	}

	/**
	 * This is the factory method. It creates a JComponent to edit the given
	 * parameter, unless the parameter supplies its own custom UI. The
	 * ParameterUi that comes back may be just one component or it may be several
	 * (for a line of radiobuttons, for example).
	 *
	 * @param param
	 *            the parameter to edit
	 *
	 * @return a component that edits/displays that parameter
	 */
	public IParameterUi createParameterUi(final IParameterValue param) {
		// A non-null custom UI from the parameter is returned as is, and none of the type checks
		// below run.
		IParameterUi ui = param.getCustomUi();
		if (ui == null) {
			// The order of checks matters. Connection points and arrays are tested before
			// list-like legal ranges, and list-like ranges before the scalar types. So an Integer
			// with a discrete list of legal values becomes a combo box, or radio buttons with the
			// RADIO hint, never a text field.
			if (ParamUtils.areTypesCompatible(IConnectionPoint.class, param.getType())) {
				ui = createConnectionPointPropertyComp(param);
			}
			else if (isSupportedArrayType(param.getType())) {
				ui = createArrayTable(param);
			}

			else if (ParamUtils.hasListLikeLegalRanges(param.getLegalRanges(), param.getType())) {
				if (DisplayHintUtil.hasHint(param, EDisplayHint.RADIO)) {
					ui = createListRadioButtons(param);

				} else {
					ui = createListPropertyComp(param);
				}

			}
			else if (ParamUtils.areTypesCompatible(Boolean.class, param.getType())) {

				ui = createBooleanPropertyComp(param);
			}
			else if (ParamUtils.areTypesCompatible(Long.class, param.getType())) {
				ui = createLongPropertyComp(param);
			}
			else if (ParamUtils.areTypesCompatible(Integer.class, param.getType())) {
				// With the BOOLEAN hint an Integer is edited as a checkbox that stores 1 or 0.
				if (DisplayHintUtil.hasHint(param, EDisplayHint.BOOLEAN)) {
					String label = param.getDisplayName();
					ui = createIntegerCheckboxPropertyComp(param, label);
				}
				else {
					ui = createIntegerPropertyComp(param);
				}
			}
			else if (ParamUtils.areTypesCompatible(Float.class, param.getType())) {
				ui = createFloatPropertyComp(param);
			}
			else if (ParamUtils.areTypesCompatible(Double.class, param.getType())) {
				ui = createDoublePropertyComp(param);
			}
			else if (ParamUtils.areTypesCompatible(BigInteger.class, param.getType())) {
				ui = createBigIntegerPropertyComp(param);
			}
			else if (param.getType().isEnum()) {
				if (DisplayHintUtil.hasHint(param, EDisplayHint.RADIO)) {
					ui = createEnumRadioButtons(param);
				} else {
					if (param.isDerived()) {
						ui = createReadOnlyDerivedPropertyComp(param);

					} else {
						ui = createEnumPropertyComp(param);
					}
				}
			}
			else if (param.getType().isAssignableFrom(String.class)) {
				ui = createStringPropertyComp(param);
			}
			else {
				// Fallback for every other type: the value is edited through its string form via
				// getValueString and setValueString.
				ui = createValueStringPropertyComp(param);
			}
		}
		return ui;
	}

	/**
	 * Accepts arrays whose component type is String or Integer or a supertype of either, for
	 * example String[], Integer[] or Object[], and the primitive int[]. isAssignableFrom tests
	 * whether the component type is the same as or a supertype of the given class, so Object[]
	 * already passes the first test.
	 */
	private boolean isSupportedArrayType(Class<?> clazz) {
		if (!clazz.isArray()) {
			return false;
		} else if (clazz.getComponentType().isAssignableFrom(String.class)) {
			return true;
		} else if (clazz.getComponentType().isAssignableFrom(Integer.class)) {
			return true;
			//support scalar int array; need to be aware of boxing when accessing/converting
		} else if (clazz.getComponentType().isAssignableFrom(int.class)) {
			return true;
		}
		return false;
	}

	/**
	 * True only for a non-empty list in which every entry is either a plain value compatible with
	 * the parameter type, or a Range whose bounds are non-null, type-compatible and ordered low <=
	 * high. A Range also fails when a bound sits at an int extreme or when it spans more than 256
	 * steps. A null or empty list gives false.
	 */
	private boolean hasSpinnableIntegerRange(IParameterValue param) {
		List<?> ranges = param.getLegalRanges();
		if (ranges == null) {
			return false;
		}
		if (ranges.size() == 0) {
			return false;
		}
		boolean spinnable = true;
		for (Object o : ranges) {
			if (o == null) {
				spinnable = false;
				break;
			}
			// An entry that is neither compatible with the parameter type nor a Range disqualifies
			// the whole list.
			if (!ParamUtils.areTypesCompatible(param.getType(), o.getClass())) {
				if (!(o instanceof IParameterDescriptor.Range<?>)) {
					spinnable = false;
					break;

				}
			}
			// A plain legal value needs no bounds checks; only Range entries go on to the checks
			// below.
			if (!(o instanceof IParameterDescriptor.Range<?>)) {
				continue;
			}
			IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
			Object low = r.getLow();
			Object high = r.getHigh();
			if (low == null || high == null) {
				spinnable = false;
				break;
			}
			if (!ParamUtils.areTypesCompatible(param.getType(), low.getClass())
					|| !ParamUtils.areTypesCompatible(param.getType(),
							high.getClass())) {
				spinnable = false;
				break;
			}
			int l = (Integer) low;
			int h = (Integer) high;
			if (l > h) {
				spinnable = false;
				break;
			}
			if (l == Integer.MAX_VALUE || l == Integer.MIN_VALUE) {
				spinnable = false;
				break;
			}
			if (h == Integer.MAX_VALUE || h == Integer.MIN_VALUE) {
				spinnable = false;
				break;
			}
			// Span limit with worked numbers: Range(0, 256) gives h - l = 256 and passes, while
			// Range(0, 257) gives 257 and fails.
			if (h - l > 256) {
				spinnable = false;
				break;
			}
		}
		return spinnable;
	}

	/**
	 * Long counterpart of hasSpinnableIntegerRange, with the same acceptance rules and the
	 * 256-step span computed in long arithmetic.
	 */
	private boolean hasSpinnableLongRange(IParameterValue param) {
		List<?> ranges = param.getLegalRanges();
		if (ranges == null) {
			return false;
		}
		if (ranges.size() == 0) {
			return false;
		}
		boolean spinnable = true;
		for (Object o : ranges) {
			if (o == null) {
				spinnable = false;
				break;
			}
			if (!ParamUtils.areTypesCompatible(param.getType(), o.getClass())) {
				if (!(o instanceof IParameterDescriptor.Range<?>)) {
					spinnable = false;
					break;

				}
			}
			if (!(o instanceof IParameterDescriptor.Range<?>)) {
				continue;
			}
			IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
			Object low = r.getLow();
			Object high = r.getHigh();
			if (low == null || high == null) {
				spinnable = false;
				break;
			}
			if (!ParamUtils.areTypesCompatible(param.getType(), low.getClass())
					|| !ParamUtils.areTypesCompatible(param.getType(),
							high.getClass())) {
				spinnable = false;
				break;
			}
			long l = (Long) low;
			long h = (Long) high;
			if (l > h) {
				spinnable = false;
				break;
			}
			if (l == Long.MAX_VALUE || l == Long.MIN_VALUE) {
				spinnable = false;
				break;
			}
			if (h == Long.MAX_VALUE || h == Long.MIN_VALUE) {
				spinnable = false;
				break;
			}
			if (h - l > 256L) {
				spinnable = false;
				break;
			}
		}
		return spinnable;
	}

	/**
	 * True when the HEXADECIMAL display hint is present or the parameter's units are Address. The
	 * integer, spinnable integer, long and BigInteger builders and ArrayDataWrangler all use it to
	 * choose hex formatting.
	 */
	static boolean isHappiestInHexadecimal(IParameterValue param) {
		if (DisplayHintUtil.hasHint(param, EDisplayHint.HEXADECIMAL)) {
			return true;
		}
		else if (param.getUnits() == IParameterDescriptor.EUnits.Address) {
			return true;
		}
		return false;
	}

	/**
	 * Create a component to edit a String property, as a single line or, when
	 * more than one row is hinted, as a text area.
	 *
	 *
	 * @param param
	 *            the parameter
	 * @return editor component
	 */
	public ParameterUi createStringPropertyComp(final IParameterValue param) {
		// The COLUMNS hint sets the field width; a parsed result of 0 falls back to 35 columns.
		String columnHint = DisplayHintUtil.getHintValue(param, EDisplayHint.COLUMNS);
		int columns = AltString.stringToInt(columnHint);
		if (columns == 0) {
			columns = 35;
		}

		String rowHint = DisplayHintUtil.getHintValue(param, EDisplayHint.ROWS);
		// Rows below 1 become 1. Only more than one row switches to a JTextArea inside a scroll
		// pane: ROWS=3 gives a three-row area, while ROWS=1 or no hint gives a single-line field.
		int rows = AltString.stringToInt(rowHint);
		if (rows < 1) {
			rows = 1;
		}

		boolean useTextArea = rows > 1;
		final JTextComponent textField;
		if (useTextArea) {
			textField = new JTextArea(rows, columns);

		} else {
			textField = new BeeTextField(param.isDerived(), columns);
		}

		// The TEXT hint value is placed inside a negated regex character class, unescaped. For a
		// hint of a-z0-9 the regex is [^a-z0-9]+, and inserting ab!!c stores ab_c, because the run
		// !! becomes one underscore. The document is replaced before addTextFieldListener runs,
		// because that method attaches its range-checking listener to whatever document the field
		// holds at that moment.
		if (DisplayHintUtil.hasHint(param, EDisplayHint.TEXT)) {
			String legalChars = DisplayHintUtil.getHintValue(param, EDisplayHint.TEXT);
			final String regex = "[^" + legalChars + "]+";
			PlainDocument doc = new PlainDocument() {
				// replaces every run of illegal characters with an underscore
				@Override
				public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException {
					// Null text is passed to the superclass unchanged.
					if (text != null) {
						text = text.replaceAll(regex, "_");
					}
					super.insertString(offs, text, attrs);
				}
			};
			textField.setDocument(doc);
		}

		// Runs once right away to show the initial value, and again from ParameterUi.update() and
		// after every save.
		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				String value = (String) param.getValue();
				textField.setText(value);
			}
		};
		updater.run();
		addTextFieldListener(param, textField, null, updater);

		// Only the text area is wrapped in a scroll pane; the save and range listeners stay on the
		// text component itself.
		JComponent textComp = useTextArea ? new JScrollPane(textField) : textField;
		JComponent comp = textComp;
		// The FILE hint adds a browse button whose chosen path replaces the field text.
		if (DisplayHintUtil.hasHint(param, EDisplayHint.FILE)) {
			final String hintValue = DisplayHintUtil.getHintValue(param, EDisplayHint.FILE);
			JButton button = new JButton(BasicElementEditorStrings.BROWSE_FOR_FILE_BUTTON_TITLE.toString());

			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser();
					// The hint value directories limits the chooser to folders. Any other
					// non-empty value is trimmed and split on spaces and commas into extensions,
					// so "hex, mif" becomes the filter extensions hex and mif.
					if (hintValue != null && hintValue.length() > 0) {
						if (hintValue.equals("directories")) {
							chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

						} else {
							String[] values = hintValue.trim().split("[ ,]+");
							String label = MessageFormat.format(BasicElementEditorStrings.SELECT_FILE_TYPE_FORMAT.toString(),
									hintValue);
							FileNameExtensionFilter filter = new FileNameExtensionFilter(label, values);
							chooser.addChoosableFileFilter(filter);
							chooser.setFileFilter(filter);
						}
					}

					chooser.setDialogTitle(BasicElementEditorStrings.SELECT_FILE_DIALOG_TITLE.toString());
					chooser.setApproveButtonText(BasicElementEditorStrings.SELECT_FILE_BUTTON_LABEL.toString());
					chooser.setApproveButtonToolTipText(BasicElementEditorStrings.SELECT_FILE_BUTTON_TOOLTIP.toString());
					// Browsing starts from the current field text taken as a path.
					chooser.setCurrentDirectory(new File(textField.getText()));

					int result = chooser.showOpenDialog(button);
					if (result == JFileChooser.APPROVE_OPTION) {
						File file = chooser.getSelectedFile();
						if (file != null) {
							String path = file.getAbsolutePath();
							textField.setText(path);
							// postActionEvent fires the field's action listeners, so saveText
							// stores the chosen path at once. A JTextArea has no action event and
							// saves only when it loses focus.
							if (textField instanceof JTextField) {
								JTextField tf = (JTextField) textField;
								tf.postActionEvent();
							}
						}
					}
				}

			});
			UiUtils.setNarrowMargin(button);

			JPanel panel = new JPanel(new MigLayout("ins 0,fillx,flowx")) {
				// set enabled status as compound for all components.
				@Override
				public void setEnabled(boolean enabled) {
					super.setEnabled(enabled);
					for (Component c : getComponents()) {
						c.setEnabled(enabled);
					}
				}
			};
			panel.add(textComp, "growx");
			// The button is capped at 23 by 23 pixels, while the text component grows to fill the
			// row.
			panel.add(button, "hmax 23,wmax 23");
			comp = panel;
		}

		ParameterUi ui = new ParameterUi(comp, updater);
		return ui;
	}

	/**
	 * Create a component to edit a property through its value string.
	 *
	 *
	 * @param param the parameter
	 *
	 * @return the property components
	 */
	public IParameterUi createValueStringPropertyComp(final IParameterValue param) {
		// The null converter passed below makes saveText call setValueString, and makes range
		// checking compare the raw text against the legal values.
		final JTextField textField = new BeeTextField(param.isDerived(),35);
		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				String value = param.getValueString();
				textField.setText(value);
			}
		};
		updater.run();
		addTextFieldListener(param, textField, null, updater);

		ParameterUi ui = new ParameterUi(textField, updater);
		return ui;
	}

	/**
	 * Create a component to edit an Integer property.
	 *
	 *
	 * @param param
	 *            the parameter
	 * @return property components
	 */
	private ParameterUi createIntegerPropertyComp(IParameterValue param) {
		// Decimal or hex integer field 10 columns wide.
		return createIntegerPropertyComp(param, 10);
	}


	/**
	 * numDigits is only the column count of the field. Hex parameters get
	 * HexStringToIntegerConverter; all others get a decimal converter that is given the
	 * parameter's units.
	 */
	private ParameterUi createIntegerPropertyComp(IParameterValue param, int numDigits) {
		final StringToObjectConverter converter;
		if (isHappiestInHexadecimal(param)) {
			converter = new HexStringToIntegerConverter();
		}
		else {
			converter = new StringToIntegerConverter(param.getUnits());
		}
		return createConverterComp(param, converter, numDigits);
	}

	/**
	 * Create a component to edit a spinnable Integer property.
	 *
	 *
	 * @param param
	 *            the parameter
	 * @return property components
	 */
	@SuppressWarnings("unused")
	private ParameterUi createSpinnableIntegerPropertyComp(final IParameterValue param) {

		// The spinner steps through the integers expanded from the legal ranges. Every change
		// event saves the editor text through saveText, which then runs the updater.
		final SpinnerModel model = new IntegerRangeSpinnerModel(param);
		final JSpinner spinner = new JSpinner(model);
		final StringToObjectConverter converter;
		if (isHappiestInHexadecimal(param)) {
			converter = new HexStringToIntegerConverter();
		}
		else {
			converter = new StringToIntegerConverter(param.getUnits());
		}

		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				Object value = param.getValue();
				// Returning early when the spinner already shows the value ends the cycle in which
				// a change event saves the text, the save runs this updater, and the updater sets
				// the model again.
				if (spinner.getValue().equals(value)) {
					return;
				}
				// A value that is not an Integer, such as null, leaves the spinner as it is.
				if (value instanceof Integer) {
					model.setValue(value);
				}
			}
		};
		JComponent comp = spinner.getEditor();
		if (comp instanceof JSpinner.DefaultEditor) {
			final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) comp;
			// The spinner's text field is made editable, 8 columns wide and left-aligned, so
			// values can also be typed.
			editor.getTextField().setEditable(true);
			editor.getTextField().setColumns(8);
			editor.getTextField().setHorizontalAlignment(JTextField.LEFT);
			spinner.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					saveText(param, editor.getTextField(), converter, updater);
				}
			});
		}

		ParameterUi ui = new ParameterUi(spinner, updater);
		return ui;
	}

	@SuppressWarnings("unused")
	private class IntegerRangeSpinnerModel implements SpinnerModel {
		private List<ChangeListener> listeners = new ArrayList<ChangeListener>();
		private Integer value;
		private List<Integer> values;

		public IntegerRangeSpinnerModel(IParameterValue param) {
			value = (Integer) param.getValue();
			values = new ArrayList<Integer>();
			List<?> ranges = param.getLegalRanges();
			for (Object o : ranges) {
				if (o instanceof IParameterDescriptor.Range<?>) {
					IParameterDescriptor.Range<?> range = (IParameterDescriptor.Range<?>) o;
					Object l = range.getLow();
					Object h = range.getHigh();
					if ((l instanceof Integer) && (h instanceof Integer)) {
						int low = (Integer) l;
						int high = (Integer) h;
						for (int i = low; i <= high; i++) {
							values.add(i);
						}
					}
				}
			}
		}

		@Override
		public void addChangeListener(ChangeListener l) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}

		@Override
		public void removeChangeListener(ChangeListener l) {
			listeners.remove(l);
		}

		@Override
		public Object getNextValue() {
			// indexOf gives -1 for a value that is not in the list, so getNextValue then returns
			// the first element and getPreviousValue returns null. A null result tells JSpinner
			// there is no value in that direction; at the last element, next is null.
			int index = values.indexOf(value) + 1;
			if (index >= values.size()) {
				return null;
			}
			return values.get(index);
		}

		@Override
		public Object getPreviousValue() {
			int index = values.indexOf(value) - 1;
			if (index < 0) {
				return null;
			}
			return values.get(index);
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			// The argument must be an Integer. An equal value returns without notifying listeners,
			// so only real changes fire change events.
			int newValue = (Integer) value;
			if (this.value == newValue) {
				return;
			}
			this.value = newValue;
			fireChange();
		}

		/**
		 * Each listener gets its own new ChangeEvent with this model as the source.
		 */
		private void fireChange() {
			for (ChangeListener listener : listeners) {
				listener.stateChanged(new ChangeEvent(this));
			}
		}
	}

	/**
	 * Create a component to edit a spinnable Long property.
	 *
	 *
	 * @param param
	 *            the parameter
	 * @return property components
	 */
	private ParameterUi createSpinnableLongPropertyComp(final IParameterValue param) {

		// Same wiring as createSpinnableIntegerPropertyComp but for Long values, always with a
		// decimal StringToLongConverter that is given the parameter's units and has no hex option.
		final SpinnerModel model = new LongRangeSpinnerModel(param);
		final JSpinner spinner = new JSpinner(model);
		final StringToLongConverter converter = new StringToLongConverter(param.getUnits());

		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				Object value = param.getValue();
				if (spinner.getValue().equals(value)) {
					return;
				}
				if (value instanceof Long) {
					model.setValue(value);
				}
			}
		};
		JComponent comp = spinner.getEditor();
		if (comp instanceof JSpinner.DefaultEditor) {
			final JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) comp;
			editor.getTextField().setEditable(true);
			editor.getTextField().setColumns(8);
			editor.getTextField().setHorizontalAlignment(JTextField.LEFT);
			spinner.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// JSpinner tells its later listeners first, so the editor's field still shows
					// the old value here. Put the new value in as the converter's plain digits (the
					// field's own format shows 1001 as "1,001") before saving it; the editor then
					// shows it in its own format again.
					editor.getTextField().setText(converter.getString(spinner.getValue()));
					saveText(param, editor.getTextField(), converter, updater);
				}
			});
		}

		ParameterUi ui = new ParameterUi(spinner, updater);
		return ui;
	}

	/**
	 * Long counterpart of IntegerRangeSpinnerModel. Only Ranges whose bounds are both Long
	 * contribute values, each range expands to one list element per value, and stepping follows
	 * list order.
	 */
	private class LongRangeSpinnerModel implements SpinnerModel {
		private List<ChangeListener> listeners = new ArrayList<ChangeListener>();
		private Long value;
		private List<Long> values;

		public LongRangeSpinnerModel(IParameterValue param) {
			value = (Long) param.getValue();
			values = new ArrayList<Long>();
			List<?> ranges = param.getLegalRanges();
			for (Object o : ranges) {
				if (o instanceof IParameterDescriptor.Range<?>) {
					IParameterDescriptor.Range<?> range = (IParameterDescriptor.Range<?>) o;
					Object l = range.getLow();
					Object h = range.getHigh();
					if ((l instanceof Long) && (h instanceof Long)) {
						long low = (Long) l;
						long high = (Long) h;
						for (long i = low; i <= high; i++) {
							values.add(i);
						}
					}
				}
			}
		}

		@Override
		public void addChangeListener(ChangeListener l) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}

		@Override
		public void removeChangeListener(ChangeListener l) {
			listeners.remove(l);
		}

		@Override
		public Object getNextValue() {
			int index = values.indexOf(value) + 1;
			if (index >= values.size()) {
				return null;
			}
			return values.get(index);
		}

		@Override
		public Object getPreviousValue() {
			int index = values.indexOf(value) - 1;
			if (index < 0) {
				return null;
			}
			return values.get(index);
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			long newValue = (Long) value;
			if (this.value == newValue) {
				return;
			}
			this.value = newValue;
			fireChange();
		}

		private void fireChange() {
			for (ChangeListener listener : listeners) {
				listener.stateChanged(new ChangeEvent(this));
			}
		}
	}

	/**
	 * Create a component to edit a Long property.
	 *
	 *
	 * @param param the parameter
	 *
	 * @return property components
	 */
	private ParameterUi createLongPropertyComp(IParameterValue param) {
		if (hasSpinnableLongRange(param)) {
			return createSpinnableLongPropertyComp(param);
		}
		// Hex longs get an 18-column field and decimal longs a 20-column field; only the width and
		// the converter differ.
		final StringToObjectConverter converter;
		final int digits;
		if (isHappiestInHexadecimal(param)) {
			converter = new HexStringToLongConverter();
			digits = 18;
		}
		else {
			converter = new StringToLongConverter(param.getUnits());
			digits = 20;
		}
		return createConverterComp(param, converter, digits);
	}

	/**
	 * Create a component to edit a Float property.
	 *
	 *
	 * @param param the parameter
	 *
	 * @return property components
	 */
	private ParameterUi createFloatPropertyComp(IParameterValue param) {
		// Float and double fields use the default 10 columns.
		final StringToObjectConverter converter = new StringToFloatConverter();
		return createConverterComp(param, converter);
	}

	/**
	 * Create a component to edit a Double property.
	 *
	 *
	 * @param param the parameter
	 *
	 * @return property components
	 */
	private ParameterUi createDoublePropertyComp(IParameterValue param) {
		final StringToObjectConverter converter = new StringToDoubleConverter();
		return createConverterComp(param, converter);
	}

	/**
	 * Create a component to edit a BigInteger property.
	 *
	 *
	 * @param param the parameter
	 *
	 * @return property components
	 */
	private ParameterUi createBigIntegerPropertyComp(IParameterValue param) {
		// The BIT_WIDTH hint, default 64, sets how many digits the converter allows and how wide
		// the field is. A zero width is accepted; only negative parse results are ignored. Hex
		// rounds the width up to whole nibbles with (bits + 3) / 4, so 30 bits gives 8 digits and
		// a 10-column field, and 64 bits gives 16 digits and 18 columns. Decimal uses
		// floor(log10(2^bits)) + 1, so 64 bits gives floor(19.27) + 1 = 20 digits and 20 columns.
		StringToObjectConverter converter;
		boolean useHex = isHappiestInHexadecimal(param);
		String value = DisplayHintUtil.getHintValue(param.getDisplayHints(), EDisplayHint.BIT_WIDTH);
		int bitWidth = 64;
		if (AltString.aintBlank(value)) {
			int w = AltString.stringToInt(value);
			if (w >= 0) {
				bitWidth = w;
			}
		}
		int numDigits = 10;
		int fieldWidth = 10;
		if (useHex) {
			numDigits = (bitWidth + 3) / 4;
			converter = new HexStringToBigIntegerConverter(numDigits);
			fieldWidth = numDigits + 2;
		}
		else {
			numDigits = ((int) Math.log10(Math.pow(2, bitWidth))) + 1;
			converter = new StringToBigIntegerConverter(numDigits);
			fieldWidth = numDigits;
		}
		return createConverterComp(param, converter, fieldWidth);
	}

	/**
	 * Creates a composite text field component using the given converter and
	 * default of 10 columns
	 */
	private ParameterUi createConverterComp(IParameterValue param, StringToObjectConverter converter) {
		return createConverterComp(param, converter, 10);
	}

	/**
	 * Creates a composite text field component using the given converter
	 */
	private ParameterUi createConverterComp(IParameterValue param, StringToObjectConverter converter, int numDigits) {
		// The converter formats the value for display through TextFieldUpdater, and parses the
		// text back both in saveText and during range checking.
		final JTextField textField = new BeeTextField(param.isDerived(), numDigits);

		final Runnable updater = new TextFieldUpdater(param, textField, converter);
		updater.run();
		addTextFieldListener(param, textField, converter, updater);

		ParameterUi ui = new ParameterUi(textField, updater);
		return ui;
	}
	/**
	 * Create a component to edit a property.
	 *
	 *
	 * @param param
	 *            the property parameter
	 * @return the property components
	 */
	private ParameterUi createConnectionPointPropertyComp(final IParameterValue param) {

		// The items are null, standing for no connection point, followed by the IConnectionPoint
		// legal values, given directly or as a Range's low bound. The renderer formats the module
		// and point names with CONNECTION_POINT_NAME_FORMAT when the point's module has a
		// non-empty name, otherwise shows the point name alone, and shows NO_CONNECTION_POINT for
		// anything that is not a connection point.
		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		final JComboBox comboBox = new JComboBox(model);
		comboBox.setMaximumRowCount(25);
		comboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				IConnectionPoint cp = null;
				if (value instanceof IConnectionPoint) {
					cp = (IConnectionPoint) value;
				}
				if (cp != null) {
					// A missing module, or a module with a null name, counts as an empty module
					// name.
					String moduleName = cp.getModule() == null ? "" : cp.getModule().getName(); //$NON-NLS-1$
					if (moduleName == null) {
						moduleName = ""; //$NON-NLS-1$
					}
					if (moduleName.length() > 0) {
						value = MessageFormat.format(BasicElementEditorStrings.CONNECTION_POINT_NAME_FORMAT.toString(),
								moduleName, cp.getName());
					}
					else {
						value = cp.getName();
					}
				}
				else {
					value = BasicElementEditorStrings.NO_CONNECTION_POINT.toString();
				}
				return super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
			}
		});
		// The selection is seeded before the list is filled, so legalRangeUpdater can read it
		// first and restore it after rebuilding.
		model.setSelectedItem(param.getValue());
		final Runnable legalRangeUpdater = new Runnable() {
			@Override
			public void run() {
				Object selectedItem = model.getSelectedItem();
				// removeAllElements clears the selection; it is restored below.
				model.removeAllElements();
				// the first entry stands for "no connection point"
				model.addElement(null);
				// A null range list is treated as empty, which leaves only the null entry.
				List<?> list = param.getLegalRanges();
				if (list == null) {
					list = new ArrayList<Object>();
				}
				for (Object o : list) {
					if (o instanceof IConnectionPoint) {
						model.addElement(o);
					}
					else if (o instanceof IParameterDescriptor.Range<?>) {
						IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
						if (r.getLow() instanceof IConnectionPoint) {
							model.addElement(r.getLow());
						}
					}
				}
				// needs this otherwise selection is lost
				model.setSelectedItem(selectedItem);
			}
		};
		legalRangeUpdater.run();

		// The item list is rebuilt on every focus gain, so connection points that became legal
		// after creation appear when the user opens the combo box.
		comboBox.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				legalRangeUpdater.run();
			}

		});
		// Items are matched by reference, not by equals. When no item is the same object, the
		// value is appended and selected, so a value outside the current legal list still shows.
		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				Object value = param.getValue();
				boolean setSelection = false;
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					Object o = comboBox.getItemAt(i);
					if (value == o) {
						comboBox.setSelectedIndex(i);
						setSelection = true;
						break;
					}
				}
				if (!setSelection) {
					// value must not be a valid choice anymore
					model.addElement(value);
					comboBox.setSelectedItem(value);
				}
			}
		};
		updater.run();

		// Writes back only when the selection differs from the stored value both by reference and
		// by equals. Programmatic selection changes also fire action events, and this check keeps
		// the updater's reselection from setting the same value again.
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selection = comboBox.getSelectedItem();
				Object oldValue = param.getValue();
				if (oldValue == selection) {
					return;
				}
				if (oldValue != null && oldValue.equals(selection)) {
					return;
				}
				param.setValue(selection);
			}
		});

		ParameterUi ui = new ParameterUi(comboBox, updater);
		return ui;
	}

	/**
	 * Create a component to edit a property.
	 *
	 *
	 * @param param
	 *            the property parameter
	 * @return the property components
	 */
	private ParameterUi createListPropertyComp(final IParameterValue param) {
		// For each item, the renderer searches the legal ranges for a Range whose low bound equals
		// the item and shows that Range's high bound as the label. So Range(3, "Fast") displays
		// Fast while 3 is the stored value, and when several Ranges match, the last one wins. A
		// null or empty-string item is shown as NO_ITEM_SELECTED.
		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		final JComboBox comboBox = new JComboBox(model);
		comboBox.setMaximumRowCount(25);
		comboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				List<?> list = param.getLegalRanges();
				for (Object o : list) {
					if (o instanceof IParameterDescriptor.Range<?>) {
						IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
						if (r.getLow() == value || r.getLow().equals(value)) {
							value = r.getHigh();
						}
					}
				}
				if (value == null || ((value instanceof String) && ((String) value).length() == 0)) {
					value = BasicElementEditorStrings.NO_ITEM_SELECTED.toString();
				}

				Component comp = super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
				if (comp instanceof JComponent) {
					((JComponent) comp).setForeground(Color.black);
				}
				return comp;
			}
		});
		model.setSelectedItem(param.getValue());
		final Runnable legalRangeUpdater = new Runnable() {
			@Override
			public void run() {
				// Builds the candidate list from entries compatible with the parameter type, or
				// from a Range's low bound when that bound is compatible. For example, [Range(1,
				// "One"), Range(2, "Two")] gives [1, 2]. If this equals the model's current
				// entries in order, the method returns without touching the model, so an unchanged
				// list causes no events.
				synchronized (model) {
					Object selectedItem = model.getSelectedItem();
					List<Object> oldList = new ArrayList<Object>();
					for (int i = 0; i < model.getSize(); i++) {
						oldList.add(model.getElementAt(i));
					}
					List<?> list = param.getLegalRanges();

					// compute new list
					List<Object> newList = new ArrayList<Object>();

					for (Object o : list) {
						if (ParamUtils.areTypesCompatible(param.getType(), o.getClass())) {
							newList.add(o);
						}
						else if (o instanceof IParameterDescriptor.Range<?>) {
							IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
							if (ParamUtils.areTypesCompatible(param.getType(), r.getLow().getClass())) {
								newList.add(r.getLow());
							}
						}
					}
					if (oldList.equals(newList)) {
						return;
					}

					boolean selectionIsEmpty = selectedItem == null || ((selectedItem instanceof String)
							&& ((String) selectedItem).length() == 0);
					// A non-empty selection that is no longer legal is kept as an extra last
					// entry, so the current value still displays.
					if (!newList.contains(selectedItem) && !selectionIsEmpty) {
						newList.add(selectedItem);
					}

					// add the new list with the listeners detached, then notify them once

					ListDataListener[] listeners = model.getListDataListeners();
					for (ListDataListener l : listeners) {
						model.removeListDataListener(l);
					}
					model.removeAllElements();
					for (Object o : newList) {
						model.addElement(o);
					}
					for (ListDataListener l : listeners) {
						model.addListDataListener(l);
					}
					// If the old selection is gone, the model keeps the selection
					// DefaultComboBoxModel gave it while adding, which is the first element added.
					if (newList.contains(selectedItem)) {
						model.setSelectedItem(selectedItem);
					}

					for (ListDataListener l : listeners) {
						l.contentsChanged(new ListDataEvent(model, ListDataEvent.CONTENTS_CHANGED, 0, model.getSize()));
					}
				}
			}
		};
		legalRangeUpdater.run();

		comboBox.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Queued with invokeLater, so the rebuild runs after the focus event has been
				// handled instead of during it.
				EventQueue.invokeLater(legalRangeUpdater);
			}

		});
		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				// The list is refreshed first, so the value is searched among the current legal
				// values. Unlike the connection-point combo, an item equal by equals counts as a
				// match here.
				legalRangeUpdater.run();
				Object value = param.getValue();
				Object selectedItem = comboBox.getSelectedItem();
				if (value == selectedItem || (value != null && value.equals(selectedItem))) {
					return;
				}
				boolean setSelection = false;
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					Object o = comboBox.getItemAt(i);
					if ((value != null && value.equals(o)) || (value == null && o == null)) {
						comboBox.setSelectedIndex(i);
						setSelection = true;
						break;
					}
				}
				if (!setSelection) {
					// value must not be a valid choice anymore
					comboBox.addItem(value);
					comboBox.setSelectedItem(value);
				}
			}
		};
		updater.run();

		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selection = comboBox.getSelectedItem();
				// A null selection is never written to a primitive-typed parameter, since a
				// primitive cannot hold null.
				if (selection == null && param.getType().isPrimitive()) {
					return;
				}
				Object oldValue = param.getValue();
				if (oldValue == selection) {
					return;
				}
				if (selection != null && selection.equals(oldValue)) {
					return;
				}
				param.setValue(selection);
			}
		});
		// The EDITABLE hint makes the combo box accept typed text, but only for String or its
		// supertypes.
		if (DisplayHintUtil.hasHint(param, EDisplayHint.EDITABLE) && param.getType().isAssignableFrom(String.class)) {
			comboBox.setEditable(true);
		}

		ParameterUi ui = new ParameterUi(comboBox, updater);
		return ui;
	}

	/**
	 * Create radio buttons to edit a property.
	 *
	 *
	 * @param param
	 *            the property parameter
	 * @return the property components
	 */
	private ParameterUi createListRadioButtons(final IParameterValue param) {
		// One button per legal range entry, all in one ButtonGroup, and every entry is cast to
		// Range. Clicking a button writes the Range's low bound. The label is the high bound when
		// that is a different String object, otherwise low.toString(). For example, Range("a",
		// "Alpha") gives a button labelled Alpha that sets "a".
		ParameterUi ui = new ParameterUi();
		ButtonGroup group = new ButtonGroup();
		List<?> ranges = param.getLegalRanges();
		for (Object o : ranges) {
			IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
			final Object value = r.getLow();
			String label = value.toString();
			if (r.getHigh() != r.getLow() && (r.getHigh() instanceof String)) {
				label = (String) r.getHigh();
			}
			JRadioButton button = new JRadioButton(label);
			group.add(button);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object selection = value;
					param.setValue(selection);
				}
			});

			final Runnable updater = new Runnable() {
				@Override
				public void run() {
					Object newValue = param.getValue();
					// A button is selected when the stored value is the same object as its own
					// value or equal to it; all other buttons are cleared by their own updaters.
					boolean selected = ((newValue == value) || ((newValue != null) && newValue.equals(value)));
					button.setSelected(selected);
				}
			};
			updater.run();
			ui.addUpdater(updater);
			ui.addComponent(button);
		}
		return ui;
	}

	/**
	 * Create radio buttons to edit an enum.
	 *
	 *
	 * @param param
	 *            the property parameter
	 * @return the property components
	 */
	private ParameterUi createEnumRadioButtons(final IParameterValue param) {
		// One button per enum constant, in declaration order, labelled with toString(). Updaters
		// compare by reference, which suffices because enum constants are singletons.
		ParameterUi ui = new ParameterUi();
		ButtonGroup group = new ButtonGroup();
		Object[] enums = param.getType().getEnumConstants();
		for (Object o : enums) {
			final Object value = o;
			String label = value.toString();
			JRadioButton button = new JRadioButton(label);
			group.add(button);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Object selection = value;
					param.setValue(selection);
				}
			});

			final Runnable updater = new Runnable() {
				@Override
				public void run() {
					Object newValue = param.getValue();
					boolean selected = (newValue == value);
					button.setSelected(selected);
				}
			};
			updater.run();
			ui.addUpdater(updater);
			ui.addComponent(button);
		}
		return ui;
	}

	/**
	 * Create a component to edit a property.
	 *
	 *
	 * @param param
	 *            the property parameter
	 * @return the property components
	 */
	private ParameterUi createEnumPropertyComp(final IParameterValue param) {
		// The items are the enum's constants. Writing back only on a real change stops the
		// updater's own setSelectedItem, which fires an action event, from setting the same value
		// again.
		final JComboBox comboBox = new JComboBox(param.getType().getEnumConstants());
		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				Object value = param.getValue();
				comboBox.setSelectedItem(value);
			}
		};
		updater.run();
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object oldValue = param.getValue();
				Object selection = comboBox.getSelectedItem();
				if (oldValue == selection || (oldValue != null && oldValue.equals(selection))) {
					return;
				}
				param.setValue(selection);
			}
		});
		ParameterUi ui = new ParameterUi(comboBox, updater);
		return ui;
	}

	/**
	 * Creates a plain text field that is non-editable, but is otherwise like
	 * createStringPropertyComp.
	 *
	 * @param param
	 *            that needs to have its components built.
	 *
	 * @return text field properly initialized with initial value.
	 */
	private ParameterUi createReadOnlyDerivedPropertyComp(final IParameterValue param) {
		// Uses the same COLUMNS default as createStringPropertyComp. No save listeners are
		// attached, so text in this field never reaches the parameter.
		String columnHint = DisplayHintUtil.getHintValue(param, EDisplayHint.COLUMNS);
		int columns = AltString.stringToInt(columnHint);
		if (columns == 0) {
			columns = 35;
		}

		final JTextComponent textField = new BeeTextField(param.isDerived(),columns);

		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				// Enum values are shown through StringResource.getResourceString, other values
				// through toString, and null as an empty string.
				Object value = param.getValue();
				String s = "";
				if (value instanceof Enum<?>) {
					s = StringResource.getResourceString((Enum<?>) value);
				}
				else if (value != null) {
					s = value.toString();
				}
				textField.setText(s);
			}
		};
		updater.run();

		ParameterUi ui = new ParameterUi(textField, updater);
		return ui;
	}

	/**
	 * Create a component to view/edit a Boolean property: just a checkbox.
	 * @param param
	 *            the boolean property to show
	 * @return the component
	 */
	private ParameterUi createBooleanPropertyComp(IParameterValue param) {
		// The parameter's display name becomes the checkbox label.
		String text = param.getDisplayName();
		return createCheckBoxBooleanPropertyComp(param, text);
	}

	/**
	 * Create a component to view/edit a Boolean property as a Checkbox with the
	 * given text label.
	 *
	 *
	 * @param param
	 *            the boolean property to show
	 * @param text
	 *            the display name to show in the checkbox
	 * @return the components
	 */
	private ParameterUi createCheckBoxBooleanPropertyComp(final IParameterValue param, String text) {
		// A null label gives a checkbox without text.
		final JCheckBox checkBox = (text == null) ? new JCheckBox() : new JCheckBox(text);

		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				// A null value is shown unchecked; each click writes Boolean.TRUE or Boolean.FALSE
				// from the checkbox state.
				Boolean value = (Boolean) param.getValue();
				if (value == null) {
					value = Boolean.FALSE;
				}
				checkBox.setSelected(value);
			}
		};
		updater.run();
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selection = checkBox.isSelected();
				param.setValue(selection);
			}
		});
		ParameterUi ui = new ParameterUi(checkBox, updater);
		return ui;
	}

	/**
	 * Create a component to view/edit a Integer property as a Checkbox with the
	 * given text label.
	 *
	 *
	 * @param param
	 *            the integer property to show
	 * @param text
	 *            the display name to show in the checkbox
	 * @return the components
	 */
	private ParameterUi createIntegerCheckboxPropertyComp(final IParameterValue param, String text) {
		final JCheckBox checkBox = (text == null) ? new JCheckBox() : new JCheckBox(text);

		final Runnable updater = new Runnable() {
			@Override
			public void run() {
				// Any nonzero integer shows as checked, and null or 0 as unchecked. Clicking
				// writes 1 or 0, so a stored 5 becomes 1 after the box is toggled off and on.
				Integer value = (Integer) param.getValue();
				if (value == null) {
					value = 0;
				}
				checkBox.setSelected(value != 0);
			}
		};
		updater.run();
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean selection = checkBox.isSelected();
				param.setValue(selection ? 1 : 0);
			}
		});
		ParameterUi ui = new ParameterUi(checkBox, updater);
		return ui;
	}

	/**
	 * Attach listeners to the given text field.
	 *
	 *
	 * @param param
	 *            that will get the stuff put into it.
	 * @param textField
	 *            that is the source of the text.
	 * @param converter
	 *            that transforms text into the proper object type.
	 * @param updater
	 *            which is a zero-arg runnable that causes components to be
	 *            updated
	 */
	private void addTextFieldListener(final IParameterValue param, final JTextComponent textField, final
	StringToObjectConverter converter, final Runnable updater) {
		// Enter, which only a JTextField fires, and focus loss both go through saveText. Pressing
		// Enter and then leaving the field therefore saves twice.
		if (textField instanceof JTextField) {
			((JTextField) textField).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveText(param, textField, converter, updater);
				}

			});
		}
		textField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				saveText(param, textField, converter, updater);
			}
		});

		// The foreground at the time of attaching is remembered as the in-range color.
		final Color defaultColor = textField.getForeground();
		final Color outOfRangeColor = Color.red;

		textField
		.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				checkRange();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkRange();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				checkRange();
			}

			// Runs on every document change and does nothing when there are no legal ranges.
			// Otherwise it converts the text, or uses it raw when there is no converter, and
			// checks it against each Range. A Range with one null bound matches only when the
			// other bound equals the value; a Range with both bounds is checked with
			// numericValueInRange, and only for Number values. Plain legal values that are not
			// Ranges never make the text count as in range. For example, with a decimal converter
			// and Range(0, 15), typing 20 turns the text red.
			private void checkRange() {
				List<?> ranges = param.getLegalRanges();
				if (ranges == null) {
					return;
				}
				if (ranges.size() == 0) {
					return;
				}
				String s = textField.getText();
				if (s == null) {
					return;
				}
				Object value = converter == null ? s : converter.getObject(s);
				boolean valueInRange = false;
				for (Object range : ranges) {
					if (range == null) {
						continue;
					}
					if (!(range instanceof IParameterDescriptor.Range<?>)) {
						continue;
					}
					IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) range;

					Object low = r.getLow();
					Object high = r.getHigh();

					if (low == null && high == null) {
						continue;
					}
					if (low == null || high == null) {
						Object highOrLow = low == null ? high : low;
						if (highOrLow.equals(value)) {
							valueInRange = true;
							break;
						}
					}
					else {
						if (value instanceof Number) {
							if (ParamUtils.numericValueInRange(low, high, (Number) value)) {
								valueInRange = true;
								break;
							}
						}
					}
				}
				final Color color = valueInRange ? defaultColor : outOfRangeColor;
				// The color is applied later on the event thread rather than inside the document
				// notification.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						textField.setForeground(color);
					}
				});

			}
		});
	}

	/**
	 * With a null converter the raw text goes to setValueString; otherwise the converted object
	 * goes to setValue. The updater then rewrites the widget from the stored value, so the field
	 * shows whatever the parameter holds after the set. Text fields and spinners both use this
	 * method.
	 */
	void saveText(IParameterValue param, JTextComponent textField, StringToObjectConverter converter, Runnable updater) {
		String text = textField.getText();
		if (converter == null) {
			param.setValueString(textField.getText());
		}
		else {
			param.setValue(converter.getObject(text));
		}
		if (updater != null) {
			updater.run();
		}
	}

	/**
	 * Creates a table for editing the values of an array parameter.
	 *
	 * @param param
	 *            the array parameter to edit.
	 * @return component for editing param's value.
	 */
	IParameterUi createArrayTable(IParameterValue param) {
		// Wraps a single array parameter as a one-column table group. A ROWS hint sets how many
		// rows are visible, and non-positive values fall back to the default of
		// createTableGroupUi. The FIXED_SIZE hint hides the add and remove buttons.
		List<IParameterValue> params = new ArrayList<>();
		params.add(param);
		int rows = -1;
		if (DisplayHintUtil.hasHint(param, EDisplayHint.ROWS)) {
			String hint = DisplayHintUtil.getHintValue(param, EDisplayHint.ROWS);
			rows = AltString.stringToInt(hint);
		}
		boolean fixedLength = DisplayHintUtil.hasHint(param, EDisplayHint.FIXED_SIZE);
		IParameterUi ui = createTableGroupUi(params, rows, fixedLength);
		return ui;
	}

	/**
	 * Creates a table with one column for each array parameter and one row for
	 * each array element.
	 *
	 * @param params
	 *            list of parameters to edit
	 * @param visibleRows
	 *            number of rows visible in table. Values below 1 use a default.
	 * @param fixedLength
	 *            means do not allow user to set length
	 * @return component for editing param's value.
	 */
	public static IParameterUi createTableGroupUi(List<IParameterValue> params, int visibleRows, boolean fixedLength) {
		// All parameters share row indexes: row i shows element i of every parameter's array. The
		// row count comes only from the first parameter's array length.
		if (visibleRows < 1) {
			visibleRows = 7;
		}
		List<TableColumnInfo<Object, Integer>> infos = new ArrayList<TableColumnInfo<Object, Integer>>();
		for (IParameterValue param : params) {
			String id = param.getDisplayName();
			String displayName = param.getDisplayName();
			String widthStr = DisplayHintUtil.getHintValue(param.getDisplayHints(), EDisplayHint.WIDTH);
			int preferredWidth = AltString.stringToInt(widthStr);
			// Without a positive WIDTH hint, String[] columns are 150 pixels wide and all others
			// 90.
			if (preferredWidth <= 0) {
				preferredWidth = param.getType() == String[].class ? 150 : 90;
			}
			TableGroupComboboxUiWrangler wrangler = null;
			IDataWrangler<Object, Integer> data = new ArrayDataWrangler(param);
			Class<?> type = param.getType().getComponentType();
			// When the element type has list-like legal ranges, the column gets a combo-box cell
			// wrangler built from the parameter.
			if (ParamUtils.hasListLikeLegalRanges(param.getLegalRanges(), type)) {
				wrangler = new TableGroupComboboxUiWrangler(param);
			}
			@SuppressWarnings({ "rawtypes", "unchecked" })
			TableColumnInfo<Object, Integer> info = new TableColumnInfo(id, displayName, preferredWidth, true,
					(IUiWrangler) wrangler, data);
			infos.add(info);
		}
		ColumnTableModel<Object, Integer> model = new ColumnTableModel<Object, Integer>(null, infos) {
			@Override
			protected List<Integer> createTableEntries() {
				// The entries are just the row indexes, so a 3-element array gives [0, 1, 2];
				// ArrayDataWrangler uses each index to read and write its element.
				int size = 0;
				if (params.size() > 0) {
					IParameterValue param = params.get(0);
					size = getSize(param.getValue(), param.getType());
				}
				List<Integer> list = new ArrayList<Integer>(size);
				for (int i = 0; i < size; i++) {
					list.add(i, i);
				}
				return list;
			}

			private int getSize(Object value, Class<?> type) {
				if (value != null) {
					return Array.getLength(value);
				}
				return 0;
			}
		};
		final ColumnTable<Object, Integer> table = new ColumnTable<Object, Integer>(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		RowSorter<TableModel> sorter = new UpDownNoneTableRowSorter(model);
		table.setRowSorter(sorter);
		List<String> paramNames = new ArrayList<>();
		for (IParameterValue input : params) {
			paramNames.add(input.getName());
		}
		// Parameter names joined with underscores give component names; parameters a and b give
		// a_b_table, a_b_add and a_b_remove.
		final String name = AltString.join(paramNames, "_");
		table.setName(name + "_table");
		final JScrollPane scrollpane = new JScrollPane(table);
		// set preferred height to fit the visible rows
		Dimension size = table.getPreferredSize();
		// The preferred height is the row height times the visible rows plus 2 pixels; with
		// 16-pixel rows and 7 visible rows that is 114.
		size.height = table.getRowHeight() * visibleRows + 2;
		scrollpane.setPreferredSize(size);
		scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		JPanel panel = null;
		Runnable updater = null;
		final JButton addButton;
		final JButton removeButton;
		if (fixedLength) {
			addButton = null;
			removeButton = null;
		}
		else {
			addButton = new JButton(BasicElementEditorStrings.ADD_ROW.toString());
			addButton.setName(name + "_add");
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Every parameter in the group grows by one element. The table shows the new
					// row only after the rebuild that the updater queues, and an element editor
					// queues that update in turn, so selecting and scrolling to the new last row
					// is queued behind both.
					for (IParameterValue param : params) {
						embiggen(param);
					}
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							EventQueue.invokeLater(new Runnable() {
								@Override
								public void run() {
									int rowCount = table.getRowCount();
									UiUtils.selectAndScrollToTableRow(table, rowCount - 1);
								}
							});
						}
					});
				}

				// Appends one element holding ParameterUtil.getInitialValue(param). A null array
				// becomes a new one-element array of the component type, and the enlarged array is
				// always a fresh copy passed to setValue (unboxed again for int[]).
				private void embiggen(IParameterValue param) {
					Object[] values = toObjectArray(param.getValue());
					if (values == null) {
						values = toObjectArray(Array.newInstance(param.getType()
								.getComponentType(), 1));
					}
					else {
						// grow!
						values = Arrays.copyOf(values, values.length + 1);
					}
					Object initialValue = ParameterUtil.getInitialValue(param);
					values[values.length - 1] = initialValue;
					param.setValue(toParameterArray(param, values));
				}

			});

			removeButton = new JButton(BasicElementEditorStrings.REMOVE_ROW.toString());
			removeButton.setName(name + "_remove");
			removeButton.setEnabled(false);
			removeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Selected view rows are converted to model indexes because the row sorter can
					// show rows in a different order.
					List<Integer> selected = new ArrayList<Integer>();
					for (int i : table.getSelectedRows()) {
						selected.add(table.convertRowIndexToModel(i));
					}
					for (IParameterValue param : params) {
						ensmallen(selected, param);
					}

				}

				// Keeps, in order, every element whose index is not selected. For example, [a, b,
				// c, d] with selected {1, 3} becomes [a, c], and the new length is the old length
				// minus the number of selected indexes.
				private void ensmallen(List<Integer> selected, IParameterValue param) {
					Object[] values = toObjectArray(param.getValue());
					Object[] newValues = Arrays.copyOf(values, values.length - selected.size());
					int newi = 0;
					for (int oldi = 0; oldi < values.length; oldi++) {
						if (!selected.contains(oldi)) {
							newValues[newi] = values[oldi];
							newi++;
						}
					}
					param.setValue(toParameterArray(param, newValues));
				}
			});
			UiUtils.setNarrowMargin(addButton);
			UiUtils.setNarrowMargin(removeButton);
		}
		final JButton addButtonF = addButton;
		final JButton removeButtonF = removeButton;
		// Enabling the panel recomputes the button states: add needs every parameter enabled, and
		// remove also needs at least one selected row. rebuildTablePlease then redraws the cells,
		// whose editability follows param.isEnabled().
		panel = new JPanel(new MigLayout("insets 0, wrap 2")) {
			// Set enabled status as compound for all components
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				if (addButtonF != null) {
					boolean enable = true;
					for (IParameterValue param : params) {
						enable &= param.isEnabled();
					}
					addButtonF.setEnabled(enable);
					// The comparison binds tighter than &, so this reads enable &
					// (getSelectedRowCount() > 0).
					removeButtonF.setEnabled(enable & table.getSelectedRowCount() > 0);
				}
				// This forces a redraw
				table.getColumnTableModel().rebuildTablePlease();
			}
		};
		panel.add(scrollpane, "span");
		if (addButtonF != null) {
			panel.add(addButton, "gapbottom 5");
			panel.add(removeButton, "gapbottom 5");

			// Remove is enabled only while rows are selected and every parameter is enabled.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					boolean enable = table.getSelectedRowCount() > 0;
					for (IParameterValue param : params) {
						enable &= param.isEnabled();
					}
					removeButtonF.setEnabled(enable);
				}
			});
		}

		// Refreshes the button states and the table contents on the event thread
		updater = new Runnable() {
			@Override
			public void run() {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (addButtonF != null) {
							boolean enable = true;
							for (IParameterValue param : params) {
								enable &= param.isEnabled();
							}
							addButtonF.setEnabled(enable);
							removeButtonF.setEnabled(enable & table.getSelectedRowCount() > 0);
						}
						// This forces a redraw
						table.getColumnTableModel().rebuildTablePlease();
					}
				});
			}
		};
		// The updater does not refresh directly; it queues the button-state refresh and table
		// rebuild on the event thread, so update() may be called from any thread.
		IParameterUi ui = new ParameterUi(panel, updater);
		return ui;
	}

	/**
	 * Connects one array parameter to a table column. Row entries are array indexes. Cells are
	 * shown as strings through the basic Converter, in hex when isHappiestInHexadecimal holds, and
	 * edited strings are converted back to the array's component type and stored as a new array.
	 */
	private static class ArrayDataWrangler implements IDataWrangler<Object, Integer> {
		private IParameterValue param;
		private Converter converter;
		private boolean preferHex;

		public ArrayDataWrangler(IParameterValue param) {
			this.param = param;
			this.converter = Converter.getBasicConverter(true);
			this.preferHex = isHappiestInHexadecimal(param);
		}

		/**
		 * @return the value
		 * @see com.torrazo.ui.components.columntable.IDataWrangler#getValue(com.torrazo.ui.components.columntable.ColumnTableModel,
		 *      java.lang.Object)
		 */
		@Override
		public Object getValue(ColumnTableModel<Object, Integer> model, Integer entry) {
			// Reads from a copy of the array. A null array acts as empty, so every entry then
			// returns null, as does any index past the end.
			Object[] values = toObjectArray(param.getValue());
			if (values == null) {
				values = toObjectArray(Array.newInstance(param.getType().getComponentType(), 0));
			}
			else {
				values = Arrays.copyOf(values, values.length);
			}
			if (entry != null && entry < values.length) {
				Object value = values[entry];
				value = value == null ? null : (String) converter.convert(value, value.getClass(), String.class,
						preferHex);
				return value;
			}
			return null;
		}

		/**
		 * @return true if the value at row can be edited
		 * @see com.torrazo.ui.components.columntable.IDataWrangler#isEditable(com.torrazo.ui.components.columntable.ColumnTableModel,
		 *      java.lang.Object)
		 */
		@Override
		public boolean isEditable(ColumnTableModel<Object, Integer> model, Integer entry) {
			// A cell is editable only while the parameter is enabled and not derived; this applies
			// to every row alike.
			return param.isEnabled() && !param.isDerived();
		}

		/**
		 * @see com.torrazo.ui.components.columntable.IDataWrangler#setValue(com.torrazo.ui.components.columntable.ColumnTableModel,
		 *      int, int, java.lang.Object, java.lang.Object)
		 */
		@Override
		public void setValue(ColumnTableModel<Object, Integer> model, int row, int column, Integer entry, Object value) {
			Object[] values = toObjectArray(param.getValue());
			// The copy is padded with nulls up to the table's row count when the table has more
			// rows than the array, so the edited index always fits. setValue always receives this
			// new array, not the one returned by getValue.
			values = Arrays.copyOf(values, Math.max(model.getRowCount(), values.length));
			if (entry != null && entry < values.length) {
				Object v = value == null ? null : converter.convert(value, value.getClass(),
						param.getType().getComponentType(), preferHex);
				values[entry] = v;
				param.setValue(toParameterArray(param, values));
			}
		}
	}

	/**
	 * A primitive array such as int[] is boxed into a new Object[]; null and object arrays are
	 * returned as they are.
	 */
	private static Object[] toObjectArray(Object value) {
		if (value == null || value instanceof Object[]) {
			return (Object[]) value;
		}
		Object[] values = new Object[Array.getLength(value)];
		for (int i = 0; i < values.length; i++) {
			values[i] = Array.get(value, i);
		}
		return values;
	}

	/**
	 * For a parameter of primitive array type such as int[], the values are unboxed into a new
	 * array of that type, where a null entry stays 0; other values are returned as they are.
	 */
	private static Object toParameterArray(IParameterValue param, Object[] values) {
		Class<?> type = param.getType().getComponentType();
		if (!type.isPrimitive()) {
			return values;
		}
		Object array = Array.newInstance(type, values.length);
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				Array.set(array, i, values[i]);
			}
		}
		return array;
	}

	/**
	 * Shared updater for converter-backed text fields: it formats the stored value with the
	 * converter's getString and replaces the field text.
	 */
	class TextFieldUpdater implements Runnable {
		private StringToObjectConverter converter;
		private JTextField textField;
		private IParameterValue param;

		public TextFieldUpdater(IParameterValue param, JTextField textField, StringToObjectConverter converter) {
			this.textField = textField;
			this.converter = converter;
			this.param = param;
		}

		@Override
		public void run() {
			Object value = param.getValue();
			textField.setText(converter.getString(value));
		}
	}

	/**
	 * Returns a new factory each call; instances hold no state, so a shared one works equally
	 * well.
	 */
	public static ParameterComponentFactory2 create() {
		return new ParameterComponentFactory2();
	}
}
