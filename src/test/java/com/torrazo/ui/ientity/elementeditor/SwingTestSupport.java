/* Test helper: runs code on the event thread and finds components in a Swing tree. */
package com.torrazo.ui.ientity.elementeditor;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

final class SwingTestSupport {
	private SwingTestSupport() {
	}

	/** Runs the code on the event thread and rethrows what it throws. */
	static void onEdt(Runnable code) throws Exception {
		try {
			SwingUtilities.invokeAndWait(code);
		}
		catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	/** Lets the work that the code queued with invokeLater run. */
	static void flush() throws Exception {
		for (int i = 0; i < 3; i++) {
			onEdt(() -> { });
		}
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends Component> T named(Container root, String name, Class<T> type) {
		return find(root, type, c -> name.equals(c.getName()));
	}
}
