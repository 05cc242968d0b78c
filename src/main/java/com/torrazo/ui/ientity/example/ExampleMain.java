/*
 * The example: a JFrame with the element editor of a module and the navigator tree of the module
 * and its connection point. The module's validation messages go to the console through
 * java.util.logging with BasicMessageFormatter, one record a line.
 */
package com.torrazo.ui.ientity.example;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.ui.ientity.elementeditor.BasicElementEditor;
import com.torrazo.ui.ientity.elementeditor.ElementNavigatorTree;
import com.torrazo.ui.ientity.messages.BasicMessageFormatter;

/**
 * Sets up logging first, then the model and its validation listener, and builds every Swing
 * component on the event dispatch thread.
 */
public class ExampleMain {
	public static void main(String[] args) {
		Logger logger = Logger.getLogger("example");
		// The formatter is set in the anonymous subclass's instance initializer, so the handler
		// already has it when it is added to the logger.
		ConsoleHandler handler = new ConsoleHandler() {
			{
				setFormatter(new BasicMessageFormatter(false) {
					@Override
					public String format(LogRecord record) {
						// A line separator is appended to each formatted record so every record
						// ends its own console line.
						return super.format(record) + System.lineSeparator();
					}
				});
			}
		};
		// Without this, records would also reach the parent handlers, by default the root logger's
		// console handler, and print a second time in another format.
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);

		// This action is what the basic group's ActionItem shows; it opens a dialog with no
		// parent.
		ExampleModel.Module module = ExampleModel.createModule(new AbstractAction("Hello") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(null, "Hello from the module's action.");
			}
		});
		ExampleModel.ConnectionPoint cp = ExampleModel.createConnectionPoint(module);
		// Every property change of the module reruns its validation, and each message is logged as
		// a warning through the {0} parameter, so the formatter decides its text; setting
		// DATA_WIDTH to 12 logs "Data width 12 is no multiple of 8.". Validation runs on whichever
		// thread fires the change.
		module.addChangeListener(e -> module.validate((IMessage message) -> {
			logger.log(Level.WARNING, "{0}", message);
		}));

		// Swing components are created, filled and shown on the event dispatch thread, not on the
		// main thread.
		SwingUtilities.invokeLater(() -> {
			BasicElementEditor editor = new BasicElementEditor(module);
			editor.setPresets(List.of(ExampleModel.createPreset()));
			ElementNavigatorTree tree = ElementNavigatorTree.create(null);
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree.getComponent(), editor.getComponent());
			// The tree gets both elements, the module first and its connection point second.
			tree.setElements(List.<IElement>of(module, cp));
			tree.expandAll(true, null);
			JFrame frame = new JFrame("Element editor example");
			// Closing the frame ends the JVM.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(split, BorderLayout.CENTER);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
