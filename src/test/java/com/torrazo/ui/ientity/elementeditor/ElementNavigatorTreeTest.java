/* The navigator tree of several elements' parameters. */
package com.torrazo.ui.ientity.elementeditor;

import static com.torrazo.ui.ientity.elementeditor.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.ui.ientity.example.ExampleModel;
import com.torrazo.ui.ientity.example.ExampleModel.Element;
import com.torrazo.ui.ientity.example.ExampleModel.Module;
import com.torrazo.ui.ientity.example.ExampleModel.Param;

class ElementNavigatorTreeTest {
	/**
	 * The navigator is created with a null argument, and each test calls getComponent on the event
	 * thread before setElements.
	 */
	private final ElementNavigatorTree navigator = ElementNavigatorTree.create(null);

	/**
	 * Child labels in tree order, so the assertions check sorting as well as content.
	 */
	private static List<String> children(TreeNode node) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++) {
			names.add(node.getChildAt(i).toString());
		}
		return names;
	}

	private static TreeNode child(TreeNode node, String name) {
		// A missing name gives index -1, which is passed to getChildAt unchanged.
		return node.getChildAt(children(node).indexOf(name));
	}

	@Test
	void groupsSortsSelectsAndNamesParameters() throws Exception {
		Module module = ExampleModel.createModule(null);
		// an ungrouped parameter named like a group adds no node of its own
		Element named = new Element("n", null).add(new Param<Integer>("b", "basic", Integer.class), 1);
		// The three elements are the module, its connection point and an element with a single
		// ungrouped parameter.
		List<IElement> elements = List.of(module, ExampleModel.createConnectionPoint(module), named);
		onEdt(() -> {
			navigator.getComponent();
			navigator.setElements(elements);
			JTree tree = navigator.getParameterTree();
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			assertEquals("Parameters", root.toString());
			// the connection point has no groups, so its parameter sits under the root
			assertEquals(6, root.getChildCount());
			// Address width is a leaf directly under the root, so it sorts ahead of the group
			// branches.
			assertEquals("Address width", root.getChildAt(0).toString());
			TreeNode basic = child(root, "basic");
			// Parameters inside a group are sorted by display name.
			assertEquals(List.of("Base address", "Data width", "Enabled", "Mask"), children(basic));

			TreePath basicPath = new TreePath(new Object[] { root, basic });
			// expandAll(true, null) opens every branch, including basic, and expandAll(false,
			// null) closes them again.
			navigator.expandAll(true, null);
			assertTrue(tree.isExpanded(basicPath));
			navigator.expandAll(false, null);
			assertFalse(tree.isExpanded(basicPath));

			// Selection looks a node up by display name; the full name and group name are then
			// read back from the selected node.
			navigator.setSelectedNode("Data width");
			TreePath selected = tree.getSelectionPath();
			assertEquals("[Parameters, basic, Data width]", selected.toString());
			assertEquals("Data width", navigator.getSettingFullName(selected.getLastPathComponent()));
			assertEquals("basic", navigator.getSettingGroupName(selected.getLastPathComponent()));

			// a new element set without groups keeps none of the earlier group names
			navigator.setElements(List.of(named));
			navigator.setSelectedNode("basic");
			assertEquals("[Parameters, basic]", tree.getSelectionPath().toString());
			assertEquals("basic", navigator.getSettingFullName(tree.getSelectionPath().getLastPathComponent()));
		});
	}

	@Test
	void dottedNamesNestWithLeavesBeforeBranches() throws Exception {
		// Dotted display names nest: "bus.width" and "bus.clock" become children of a "bus"
		// branch.
		Element element = new Element("e", null)
				.add(new Param<Integer>("w", "bus.width", Integer.class), 1)
				.add(new Param<Integer>("c", "bus.clock", Integer.class), 2)
				.add(new Param<Integer>("z", "zeta", Integer.class), 3)
				.add(new Param<Integer>("a", "alpha", Integer.class), 4);
		onEdt(() -> {
			navigator.getComponent();
			navigator.setElements(List.of(element));
			JTree tree = navigator.getParameterTree();
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			// The leaves alpha and zeta come first, sorted among themselves, and only then the
			// branch bus.
			assertEquals(List.of("alpha", "zeta", "bus"), children(root));
			TreeNode width = child(child(root, "bus"), "width");
			// The full name joins the path segments back into the dotted name.
			assertEquals("bus.width", navigator.getSettingFullName(width));

			navigator.setSelectedNode("zeta");
			assertEquals("[Parameters, zeta]", tree.getSelectionPath().toString());
			// An unknown name leaves nothing selected, so the selection path becomes null.
			navigator.setSelectedNode("nothing");
			assertEquals(null, tree.getSelectionPath());
		});
	}

	@Test
	void rebuildingOffTheEventThreadIsRefused() throws Exception {
		onEdt(navigator::getComponent);
		// setElements called from the test thread, not the event thread, throws a
		// RuntimeException.
		assertThrows(RuntimeException.class, () -> navigator.setElements(List.of()));
	}
}
