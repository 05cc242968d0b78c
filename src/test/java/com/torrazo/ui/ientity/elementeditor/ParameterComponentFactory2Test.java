/* The control that ParameterComponentFactory2 makes for each parameter kind, and its edits. */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.find;
import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.flush;
import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.named;
import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.math.BigInteger;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.ui.ientity.example.ExampleModel;
import com.torrazo.ui.ientity.example.ExampleModel.Module;
import com.torrazo.ui.ientity.example.ExampleModel.Mode;
import com.torrazo.ui.ientity.example.ExampleModel.Param;

/**
 * Each check builds a parameter's controls through the factory and then drives them directly,
 * checking what reaches the module.
 */
class ParameterComponentFactory2Test {
	private final Module module = ExampleModel.createModule(null);
	private final ParameterComponentFactory2 factory = ParameterComponentFactory2.create();

	private List<JComponent> controls(String name) {
		IParameterDescriptor<?> pd = ElementUtils.getParameterDescriptor(module, name);
		// A null setter makes each control write straight into the module, so the module's values
		// show the result of every edit.
		return factory.createParameterUi(new ParameterValue(module, pd, null)).getComponents();
	}

	private <T> List<JComponent> controls(Param<T> param, T value) {
		// Adds the parameter to the shared module first so that the descriptor lookup by name
		// finds it.
		module.add(param, value);
		return controls(param.getName());
	}

	private <T extends JComponent> T control(String name, Class<T> type) {
		List<JComponent> comps = controls(name);
		// Fails unless the parameter produced exactly one component of the expected type.
		assertEquals(1, comps.size());
		return assertInstanceOf(type, comps.get(0));
	}

	@Test
	void choicesAreCheckboxRadioAndComboBoxes() throws Exception {
		onEdt(() -> {
			// One click turns ENABLED off, and the module reads false.
			control("ENABLED", JCheckBox.class).doClick();
			assertEquals(false, module.getValue("ENABLED", Boolean.class));

			// MODE appears as one radio button per choice, and "Small" is the second.
			List<JComponent> radios = controls("MODE");
			assertEquals(2, radios.size());
			assertEquals("Small", ((JRadioButton) radios.get(1)).getText());
			((JRadioButton) radios.get(1)).doClick();
			assertEquals(Mode.Small, module.getValue("MODE", Mode.class));

			// BURST offers exactly two choices in a combo box; choosing 8 writes 8.
			JComboBox<?> burst = control("BURST", JComboBox.class);
			assertEquals(2, burst.getItemCount());
			burst.setSelectedItem(8);
			assertEquals(8, module.getValue("BURST", Integer.class));

			// The same enum type added without any extension shows as a combo box, not radio
			// buttons.
			JComboBox<?> modes = assertInstanceOf(JComboBox.class,
					controls(new Param<Mode>("MODE2", "Mode 2", Mode.class), Mode.Fast).get(0));
			modes.setSelectedItem(Mode.Small);
			assertEquals(Mode.Small, module.getValue("MODE2", Mode.class));

			// An Integer hinted BOOLEAN becomes a check box, and checking it writes 1 in place of
			// 0.
			JCheckBox flag = assertInstanceOf(JCheckBox.class,
					controls(new Param<Integer>("FLAG", "Flag", Integer.class).hints("BOOLEAN"), 0).get(0));
			flag.doClick();
			assertEquals(1, module.getValue("FLAG", Integer.class));

			IConnectionPoint cp = ExampleModel.createConnectionPoint(module);
			// Item 0 of the connection-point combo box is null, so no point is chosen at first;
			// item 1 is the point labelled "s0".
			JComboBox<?> points = assertInstanceOf(JComboBox.class, controls(new Param<IConnectionPoint>("SLAVE",
					"Slave", IConnectionPoint.class).label(cp, "s0"), null).get(0));
			assertNull(points.getItemAt(0));
			points.setSelectedIndex(1);
			assertEquals(cp, module.getValue("SLAVE", IConnectionPoint.class));
		});
	}

	@Test
	void derivedEnumIsReadOnlyText() throws Exception {
		onEdt(() -> {
			// A derived enum shows as non-editable text holding the constant's name.
			JTextField field = assertInstanceOf(JTextField.class,
					controls(new Param<Mode>("M", "M", Mode.class).derived(), Mode.Small).get(0));
			assertEquals("Small", field.getText());
			assertFalse(field.isEditable());
		});
	}

	@Test
	void shortLongRangeIsSpinner() throws Exception {
		onEdt(() -> {
			// A Long with the range 1000 to 1100 gets a spinner; one step up from 1000 writes
			// 1001.
			JSpinner spinner = assertInstanceOf(JSpinner.class,
					controls(new Param<Long>("LANES", "Lanes", Long.class).range(1000L, 1100L), 1000L).get(0));
			spinner.setValue(spinner.getNextValue());
			assertEquals(1001L, module.getValue("LANES", Long.class));
		});
	}

	@Test
	void numbersAreParsedAndBadTextIsNoValue() throws Exception {
		onEdt(() -> {
			JTextField base = control("BASE", JTextField.class);
			// BASE reads and writes hexadecimal: "0x2a00" stores 10752, and unparsable "zz" stores
			// null.
			assertEquals("0x1000", base.getText());
			base.setText("0x2a00");
			base.postActionEvent();
			assertEquals(0x2a00L, module.getValue("BASE", Long.class));
			base.setText("zz");
			base.postActionEvent();
			assertNull(module.getValue("BASE", Long.class));

			// BIT_WIDTH:32 allows eight hex digits
			JTextField mask = control("MASK", JTextField.class);
			assertEquals("0xffff", mask.getText());
			// Nine hex digits exceed 32 bits, so null is written; eight digits parse to a
			// BigInteger.
			mask.setText("0x123456789");
			mask.postActionEvent();
			assertNull(module.getValue("MASK", BigInteger.class));
			mask.setText("0x12345678");
			mask.postActionEvent();
			assertEquals(BigInteger.valueOf(0x12345678), module.getValue("MASK", BigInteger.class));

			// CLOCK takes a decimal fraction as a Double.
			JTextField clock = control("CLOCK", JTextField.class);
			clock.setText("125.5");
			clock.postActionEvent();
			assertEquals(125.5, module.getValue("CLOCK", Double.class));
		});
	}

	@Test
	void outOfRangeOrUnparsableValueIsMarked() throws Exception {
		JTextField[] width = new JTextField[1];
		Color[] normal = new Color[1];
		onEdt(() -> {
			width[0] = control("DATA_WIDTH", JTextField.class);
			normal[0] = width[0].getForeground();
			// The text is set without an action event, so no value is written; the field is only
			// recolored once queued checks run.
			width[0].setText("200");
		});
		flush();
		onEdt(() -> {
			// 200 turns the text red, 64 restores the original color, and unparsable "abc" turns
			// it red again.
			assertEquals(Color.red, width[0].getForeground());
			width[0].setText("64");
		});
		flush();
		onEdt(() -> {
			assertNotEquals(Color.red, width[0].getForeground());
			width[0].setText("abc");
		});
		flush();
		onEdt(() -> assertEquals(Color.red, width[0].getForeground()));
	}

	@Test
	void textHintReplacesIllegalCharactersAndFileHintAddsBrowseButton() throws Exception {
		onEdt(() -> {
			JTextField label = control("LABEL", JTextField.class);
			// Each run of illegal characters becomes one underscore: the space gives "_" and "!!"
			// gives a single "_", so "my label!!x" is stored as "my_label_x".
			label.setText("my label!!x");
			label.postActionEvent();
			assertEquals("my_label_x", module.getValue("LABEL", String.class));

			// INIT_FILE gets a panel holding a text field and a "..." button, and the typed path
			// is stored unchanged.
			JPanel file = control("INIT_FILE", JPanel.class);
			assertEquals("...", find(file, JButton.class, b -> true).getText());
			JTextField path = find(file, JTextField.class, f -> true);
			path.setText("/tmp/init.hex");
			path.postActionEvent();
			assertEquals("/tmp/init.hex", module.getValue("INIT_FILE", String.class));
		});
	}

	@Test
	void arrayIsTableWithAddAndRemoveRows() throws Exception {
		IParameterUi[] ui = new IParameterUi[1];
		onEdt(() -> {
			// The IParameterUi is kept so update can be called after the add, and the table shows
			// the third row only after the flush.
			ui[0] = factory.createParameterUi(new ParameterValue(module,
					ElementUtils.getParameterDescriptor(module, "LATENCIES"), null));
			JPanel panel = assertInstanceOf(JPanel.class, ui[0].getComponents().get(0));
			assertEquals(2, named(panel, "LATENCIES_table", JTable.class).getRowCount());
			named(panel, "LATENCIES_add", JButton.class).doClick();
			assertArrayEquals(new Integer[] { 1, 2, 0 }, module.getValue("LATENCIES", Integer[].class));
			ui[0].update();
		});
		flush();
		onEdt(() -> {
			JPanel panel = (JPanel) ui[0].getComponents().get(0);
			JTable table = named(panel, "LATENCIES_table", JTable.class);
			assertEquals(3, table.getRowCount());
			// Cell text "7" is parsed and written back as the Integer array { 1, 2, 7 }.
			table.getModel().setValueAt("7", 2, 0);
			assertArrayEquals(new Integer[] { 1, 2, 7 }, module.getValue("LATENCIES", Integer[].class));

			JButton remove = named(panel, "LATENCIES_remove", JButton.class);
			// Remove stays disabled until a row is selected; removing row 0 of { 1, 2, 7 } leaves
			// { 2, 7 }.
			assertFalse(remove.isEnabled());
			table.setRowSelectionInterval(0, 0);
			remove.doClick();
			assertArrayEquals(new Integer[] { 2, 7 }, module.getValue("LATENCIES", Integer[].class));

			// a primitive int[] goes through the same table
			JPanel ints = (JPanel) controls(new Param<int[]>("TAPS", "Taps", int[].class), new int[] { 3 }).get(0);
			JTable taps = named(ints, "TAPS_table", JTable.class);
			assertEquals("3", taps.getValueAt(0, 0));
			taps.getModel().setValueAt("5", 0, 0);
			named(ints, "TAPS_add", JButton.class).doClick();
			assertArrayEquals(new int[] { 5, 0 }, module.getValue("TAPS", int[].class));
		});
	}
}
