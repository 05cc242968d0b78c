/* The element editor's panel, edits through IValueSetter, presets, validation, modes. */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.find;
import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.flush;
import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.named;
import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure.EParameterStatus;
import com.torrazo.ui.ientity.example.ExampleModel;
import com.torrazo.ui.ientity.example.ExampleModel.Element;
import com.torrazo.ui.ientity.example.ExampleModel.Module;
import com.torrazo.ui.ientity.example.ExampleModel.Group;
import com.torrazo.ui.ientity.example.ExampleModel.Param;
import com.torrazo.ui.ientity.example.ExampleModel.Shown;

/**
 * Every test works on one editor over the example module, built on the event thread, with a
 * wrapping setter that records each write before passing it on.
 */
class BasicElementEditorTest {
	/**
	 * The module's action is named "Hello" and does nothing; the header test finds it as a button
	 * with that text.
	 */
	private final Module module = ExampleModel.createModule(new AbstractAction("Hello") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	});
	/**
	 * Holds only the last list given to setMessages, because the override clears it before
	 * copying.
	 */
	private final List<IMessage> messages = new ArrayList<IMessage>();
	/**
	 * One "name=value" entry per setter call, in call order, so tests can check both which writes
	 * happened and their order.
	 */
	private final List<String> edits = new ArrayList<String>();
	private BasicElementEditor editor;
	private JComponent panel;

	@BeforeEach
	void openEditor() throws Exception {
		onEdt(() -> {
			// The anonymous subclass captures validation results by overriding setMessages.
			editor = new BasicElementEditor(module) {
				@Override
				protected void setMessages(List<IMessage> list) {
					messages.clear();
					messages.addAll(list);
				}
			};
			// The editor's own setter is kept so the wrapper can forward to it; without
			// forwarding, edits would be recorded but the module would never change, and the
			// checks on module values would fail.
			IValueSetter toElement = editor.getSetter();
			editor.setSetter(new IValueSetter() {
				@Override
				public void setValue(String name, Object value) {
					edits.add(name + "=" + value);
					toElement.setValue(name, value);
				}

				@Override
				public void setValueString(String name, String value) {
					edits.add(name + "=" + value);
					toElement.setValueString(name, value);
				}
			});
			// The single example preset fills the "presets" list that the Apply test selects from.
			editor.setPresets(List.of(ExampleModel.createPreset()));
			panel = editor.getComponent();
		});
		// Lets work that building the panel queued with invokeLater finish before any test looks
		// at the components.
		flush();
	}

	@Test
	void showsHeaderGroupsAndItems() throws Exception {
		onEdt(() -> {
			// The element's info label is found by its text, which also carries the class, version
			// and categories.
			JLabel info = find(panel, JLabel.class, l -> l.getText() != null && l.getText().contains("Memory Controller"));
			assertTrue(info.getText().contains("Class: mem_ctrl, version 1.2<br>Categories: Memory, Example"));
			assertNotNull(named(panel, "basic_group_label", JLabel.class));
			assertNotNull(named(panel, "Block Diagram_group_label", JLabel.class));
			assertEquals("Data width (DATA_WIDTH):", named(panel, "DATA_WIDTH_label", JLabel.class).getText());
			assertEquals("bits", named(panel, "DATA_WIDTH_units", JLabel.class).getText());
			assertEquals("Enabled", named(panel, "ENABLED", JCheckBox.class).getText());
			assertEquals("Widths are in bits.", named(panel, "basic_text", JLabel.class).getText());
			assertNotNull(find(panel, JButton.class, b -> "Hello".equals(b.getText())));

			// The Timing and Files groups appear as tabs, and a group shown as a tab gets no group
			// label of its own.
			JTabbedPane tabs = find(panel, JTabbedPane.class, t -> true);
			assertEquals(2, tabs.getTabCount());
			assertEquals("Timing", tabs.getTitleAt(0));
			assertEquals("Files", tabs.getTitleAt(1));
			assertNull(named(panel, "timing_group_label", JLabel.class));

			// One table, named after both array parameters, shows them as columns; row 1, column 1
			// holds "high".
			JTable table = named(panel, "LATENCIES_REGION_NAMES_table", JTable.class);
			assertEquals(2, table.getRowCount());
			assertEquals("high", table.getValueAt(1, 1));

			// the COLLAPSED group opens on a click on its header
			JLabel header = named(panel, "advanced_group_label", JLabel.class);
			JTextField clock = named(panel, "CLOCK", JTextField.class);
			assertFalse(clock.isVisible());
			// dispatchEvent delivers the click synchronously on the event thread, so the field is
			// visible at once, with no flush.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			assertTrue(clock.isVisible());
		});
	}

	@Test
	void addingATableRowSelectsTheNewRow() throws Exception {
		// The add button's work finishes only after the flush, so the module and the table are
		// checked in a later event-thread run.
		onEdt(() -> named(panel, "LATENCIES_REGION_NAMES_add", JButton.class).doClick());
		flush();
		onEdt(() -> {
			// The new row appends 0 to LATENCIES, so { 1, 2 } becomes { 1, 2, 0 }, and the new
			// view row 2 is selected.
			assertArrayEquals(new Integer[] { 1, 2, 0 }, module.getValue("LATENCIES", Integer[].class));
			JTable table = named(panel, "LATENCIES_REGION_NAMES_table", JTable.class);
			assertEquals(3, table.getRowCount());
			assertEquals(2, table.getSelectedRow());
		});
	}

	@Test
	void blockDiagramImageFollowsItsLabelsWidth() throws Exception {
		// A one-slot array lets a later lambda reach the label that an earlier one found.
		JLabel[] image = new JLabel[1];
		onEdt(() -> {
			image[0] = find(panel, JLabel.class, l -> l.getIcon() instanceof ImageIcon);
			// The image starts 200 pixels wide; after the label is resized to 300, the rescaling
			// runs only once queued events are flushed.
			assertEquals(200, image[0].getIcon().getIconWidth());
			image[0].setSize(300, 60);
		});
		flush();
		onEdt(() -> assertEquals(300, image[0].getIcon().getIconWidth()));
	}

	@Test
	void editReachesElementThroughSetterAndValidationReachesMessages() throws Exception {
		assertTrue(messages.isEmpty());
		onEdt(() -> {
			JTextField width = named(panel, "DATA_WIDTH", JTextField.class);
			width.setText("30");
			// postActionEvent fires the field's action listeners just as Enter would.
			width.postActionEvent();
		});
		assertEquals(List.of("DATA_WIDTH=30"), edits);
		// The module already holds 30 before the flush, so the write is synchronous, while
		// validation messages arrive only after the flush.
		assertEquals(30, module.getValue("DATA_WIDTH", Integer.class));
		flush();
		assertEquals(1, messages.size());
		// 30 is rejected because 30 divided by 8 leaves 6.
		assertEquals("Data width 30 is no multiple of 8.", messages.get(0).getProblemDescription());
	}

	@Test
	void applyingPresetSetsItsValues() throws Exception {
		onEdt(() -> {
			JButton apply = find(panel, JButton.class, b -> "Apply".equals(b.getText()));
			// Apply stays disabled until a preset is selected in the list.
			assertFalse(apply.isEnabled());
			find(named(panel, "presets", JComponent.class), JList.class, l -> true).setSelectedIndex(0);
			apply.doClick();
		});
		// The preset writes DATA_WIDTH and then MODE, each through the wrapping setter.
		assertEquals(List.of("DATA_WIDTH=64", "MODE=Small"), edits);
		assertEquals(64, module.getValue("DATA_WIDTH", Integer.class));
		assertEquals(ExampleModel.Mode.Small, module.getValue("MODE", ExampleModel.Mode.class));
		// The text field and radio buttons show the preset's values only after queued updates run.
		flush();
		onEdt(() -> {
			assertEquals("64", named(panel, "DATA_WIDTH", JTextField.class).getText());
			assertTrue(find(panel, JRadioButton.class, b -> "Small".equals(b.getText())).isSelected());
		});
	}

	@Test
	void readOnlyDisablesEditorsButNotLabels() throws Exception {
		onEdt(() -> editor.setReadOnly(true));
		flush();
		onEdt(() -> {
			assertFalse(named(panel, "DATA_WIDTH", JTextField.class).isEnabled());
			// Read-only mode disables the editing controls but leaves their labels enabled.
			assertTrue(named(panel, "DATA_WIDTH_label", JLabel.class).isEnabled());
		});
	}

	@Test
	void visibilityModeShowsExperimentalThenHiddenParameters() throws Exception {
		// The exposure extension marks this parameter EXPERIMENTAL, and the hidden one reports
		// isVisible false.
		Param<Integer> experimental = new Param<Integer>("EXP", "Experimental", Integer.class)
				.extend(IParameterDescriptorExtExposure.class, () -> EParameterStatus.EXPERIMENTAL);
		Param<Integer> hidden = new Param<Integer>("HID", "Hidden", Integer.class) {
			@Override
			public boolean isVisible() {
				return false;
			}
		};
		// The element shares the module's class but holds only the two special parameters, with
		// values 1 and 2.
		Element element = new Element("x", module.getElementClass()).add(experimental, 1).add(hidden, 2);
		BasicElementEditor[] modes = new BasicElementEditor[1];
		JComponent[] shown = new JComponent[1];
		onEdt(() -> {
			modes[0] = new BasicElementEditor(element);
			shown[0] = modes[0].getComponent();
		});
		flush();
		onEdt(() -> {
			// The default mode hides experimental parameters; EXPERIMENTAL shows them but still
			// hides HID, and ALL shows HID as well.
			assertFalse(named(shown[0], "EXP", JTextField.class).isVisible());
			modes[0].setVisibilityMode(BasicElementEditor.VisibilityMode.EXPERIMENTAL);
		});
		flush();
		onEdt(() -> {
			assertTrue(named(shown[0], "EXP", JTextField.class).isVisible());
			assertFalse(named(shown[0], "HID", JTextField.class).isVisible());
			modes[0].setVisibilityMode(BasicElementEditor.VisibilityMode.ALL);
		});
		flush();
		onEdt(() -> assertTrue(named(shown[0], "HID", JTextField.class).isVisible()));
	}

	@Test
	void tableGroupOfScalarsFallsBackToRowsWithError() throws Exception {
		Param<Integer> scalar = new Param<Integer>("COUNT", "Count", Integer.class);
		Element element = new Element("x", module.getElementClass()).add(scalar, 3);
		// A group hinted TABLE whose only parameter is a scalar cannot form table columns.
		ExampleModel.group(element, new Group("grid", "Grid", List.of("TABLE"), List.of(new Shown(scalar))));
		JComponent[] shown = new JComponent[1];
		onEdt(() -> shown[0] = new BasicElementEditor(element).getComponent());
		onEdt(() -> {
			// No flush is needed: the error label and the row layout holding the value 3 exist as
			// soon as getComponent returns.
			assertEquals("Group grid is a table, but its parameter COUNT is not a list.",
					named(shown[0], "grid_text_error", JLabel.class).getText());
			assertEquals("3", named(shown[0], "COUNT", JTextField.class).getText());
		});
	}
}
