/*
 * Builds a Swing tree of the parameters of a set of elements and keeps it in step with selection
 * and naming requests. Each display name is split on dots into nested nodes, and parameters from
 * elements with parameter groups go under one node per group. getComponent must run first, because
 * it creates the JTree and scroll pane that the other methods use. setElements then rebuilds the
 * tree on the event dispatch thread. The maps and group-name set filled during a build are shared
 * with the selection and naming methods, which use the group names to tell group nodes apart from
 * name segments.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Utility used to generate the navigator Tree
 * 
 */
public class ElementNavigatorTree
{

	/**
	 * Settings can be chosen form the TreeModel. Special tree node type is used
	 * for this function.
	 */
	private class SettingMutableTreeNode extends DefaultMutableTreeNode
	{
		private static final long serialVersionUID = 1L;

		SettingMutableTreeNode()
		{
			super();
		}

		SettingMutableTreeNode( Object userObject )
		{
			super( userObject );
		}

		public String getSettingName()
		{
			return settingName;
		}

		public void setSettingName( String settingName )
		{
			this.settingName = settingName;
		}

		/**
		 * Full display name of the parameter whose insertion created this node. It is set only on
		 * the last node that a call to insertSettingNode created, so intermediate nodes keep null
		 * and a group node carries the first parameter name, in sorted order, that needed it.
		 */
		private String settingName;
	}

	public static ElementNavigatorTree create( MultipleElementEditor multipleElementEditor )
	{
		return new ElementNavigatorTree( multipleElementEditor );
	}

	/**
	 * Text of the root node; every name path passed to findByName must start with it.
	 */
	private static final String ROOT_NODE_NAME = ElementNavigatorStrings.ELEMENT_TREE_ROOT.toString();
	private JTree parameterTree;
	private Collection<IElement> elements;
	private JScrollPane scrollPane;
	MultipleElementEditor multipleElementEditor;
	/**
	 * Maps each descriptor to the element that supplied it; filled during each build and cleared
	 * by setElements.
	 */
	private Map<IParameterDescriptor<?>, IElement> paramToElementMap = new HashMap<IParameterDescriptor<?>, IElement>();
	/**
	 * A TreeMap keyed by display name, so the tree is built in sorted name order; when two
	 * descriptors share a display name, only the one collected last is kept.
	 */
	private Map<String, IParameterDescriptor<?>> nameToParamMap = new TreeMap<String, IParameterDescriptor<?>>();
	/**
	 * Holds entries for grouped descriptors only, each mapped to the whole group map of its
	 * element, which getParamGroupName searches; a missing entry tells the build that a parameter
	 * is ungrouped.
	 */
	private Map<IParameterDescriptor<?>, Map<String, List<IParameterDescriptor<?>>>> paramToParamGroupMap = 
												new HashMap<IParameterDescriptor<?>, Map<String,List<IParameterDescriptor<?>>>>();
	/**
	 * Every group name seen in a build; getSettingFullName, getSettingGroupName and
	 * setSelectedNode treat any node whose text is in this set as a group node.
	 */
	private Set<String> paramGroupNames = new HashSet<String>();

	/**
	 * Construct a new ElementNavigatorTree
	 * 
	 * @param multipleElementEditor
	 *            the MultipleElementEditor
	 */
	public ElementNavigatorTree( MultipleElementEditor multipleElementEditor )
	{
		// Only stores the editor; no Swing objects exist until getComponent is called.
		setParameterNameFilterEditor( multipleElementEditor );
	}

	/**
	 * Creates the parameter tree
	 * 
	 * This has to be called from the AWT event dispatching thread.
	 * 
	 */
	private void initParameterTree()
	{
		// The tree model is rebuilt below, so a call from any other thread fails at once with a
		// RuntimeException.
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			throw new RuntimeException( "Error to call this outside the AWT event dispatching thread ! Try calling from SwingUtilities.invokeLater()" );
		}

		// Before getComponent has created the tree there is nothing to fill, so the elements are
		// stored but not shown.
		if ( parameterTree == null )
		{
			return;
		}

		DefaultTreeModel model = ( DefaultTreeModel ) parameterTree.getModel();
		// Clearing the root first leaves an empty tree when the element collection is empty.
		model.setRoot( null );

		if ( elements.size() == 0 )
		{
			return;
		}

		//
		// Collect the parameter descriptors of all elements
		//
		for ( IElement element : elements )
		{
			// An element with groups contributes only the descriptors listed in its groups; if its
			// group map is null or empty it adds nothing, since the else branch is not reached.
			if ( element.hasExtension( IParameterGroups.class) )
			{
				Map<String, List<IParameterDescriptor<?>>> paramGroupMap = element.getExtension( IParameterGroups.class ).getParameterGroups();
				if ( paramGroupMap != null && paramGroupMap.size() > 0)
				{
					for ( String groupName : paramGroupMap.keySet() )
					{
						List<IParameterDescriptor<?>> paramDescList = paramGroupMap.get(groupName);

						paramGroupNames.add( groupName );
						for ( IParameterDescriptor pd : paramDescList )
						{
							paramToElementMap.put( pd, element );
							paramToParamGroupMap.put(pd, paramGroupMap);
							nameToParamMap.put( pd.getDisplayName(), pd );							
						}
					}
				}
			}
			else if ( element.getParameterDescriptors().size() > 0)
			{
				for ( IParameterDescriptor param : element.getParameterDescriptors() )
				{
					paramToElementMap.put( param, element );
					nameToParamMap.put( param.getDisplayName(), param );
				}
			}
		}


		// Create the TreeModel
		SettingMutableTreeNode rootNode = new SettingMutableTreeNode( ROOT_NODE_NAME );

		// A fresh model replaces the old one, so nodes from an earlier build are dropped.
		model = new DefaultTreeModel( rootNode );
		parameterTree.setModel( model );
		parameterTree.setShowsRootHandles( true );

		List<String> segments = new LinkedList<String>();

		// For each name, the group node under the root is found or created if the parameter is
		// grouped, then one node per dot-separated segment is added below it. Example:
		// avalon.slave in group Memory gives root, Memory, avalon, slave.
		for ( String paramName : nameToParamMap.keySet() )
		{
			MutableTreeNode parentNode = rootNode;
			segments.clear();

			IParameterDescriptor pd = nameToParamMap.get( paramName );
			Map<String, List<IParameterDescriptor<?>>> paramGroupMap = paramToParamGroupMap.get(pd);
			if (paramGroupMap != null)
			{
				String groupName = getParamGroupName( pd );
				// The group node may already exist from an earlier parameter of the same group;
				// only when it is missing is it created.
				parentNode = getChildNode(rootNode, groupName);
				if (parentNode == null)
				{
					segments.add( groupName );
					SettingMutableTreeNode newNode = insertSettingNode( segments, rootNode );
					newNode.setSettingName( paramName );
					parentNode = newNode;
				}
			}
			
			// Reset, because the list was just used to hold the group name.
			segments.clear();
			StringTokenizer s = new StringTokenizer( paramName, "." );
			while ( s.hasMoreTokens() )
			{
				String segment = s.nextToken();
				segments.add( segment );
			}

			// All nodes exist already when the name equals a group name or gives the same segments
			// as an earlier name; nothing is created then, so nothing is named.
			SettingMutableTreeNode newNode = insertSettingNode( segments, parentNode );
			if ( newNode != null )
			{
				newNode.setSettingName( paramName );
			}
		}
	}

	/**
	 * Precondition: pd has an entry in paramToParamGroupMap. Returns the key of the first group
	 * list that contains pd, or null if no list holds it.
	 */
	protected String getParamGroupName( IParameterDescriptor<?> pd )
	{
		Map<String, List<IParameterDescriptor<?>>> paramGroupMap = paramToParamGroupMap.get(pd);
		for ( String key : paramGroupMap.keySet() )
		{
			List<IParameterDescriptor<?>> paramDescList = paramGroupMap.get(key);
			if (paramDescList.contains( pd ))
			{
				return key;
			}
		}
		return null;
	}

	/**
	 * Expands or collapses the tree from the root, limited to paths through groupName when one is
	 * given. It then sizes the scroll pane to the tree's preferred viewport and selects either the
	 * root row or the root-to-group path. It needs the components from getComponent and does
	 * nothing while the tree is empty.
	 */
	public void expandAll( boolean expand, String groupName )
	{
		TreeNode root = ( TreeNode ) parameterTree.getModel().getRoot();
		if ( root != null )
		{
			expandAll( parameterTree, new TreePath( root ), expand, groupName );

			Dimension preferredSize = parameterTree.getPreferredScrollableViewportSize();
			scrollPane.setPreferredSize( preferredSize );
			// Set the top row selected
			if ( groupName == null )
			{
				parameterTree.setSelectionRow( 0 );
			}
			else
			{
				String[] segments = new String[2];
				segments[0] = ROOT_NODE_NAME;
				segments[1] = groupName;
				parameterTree.setSelectionPath( findByName( parameterTree, segments ) );
			}
		}
	}

	/**
	 * Expands all nodes of the tree
	 * 
	 * @param tree
	 *            the Navigator tree
	 * @param parent
	 *            the parent tree path in the treeModel
	 * @param expand
	 *            expand nodes(true) or hide nodes(false)
	 * @param groupName
	 *            if not null, only descend into paths that contain groupName
	 */
	private void expandAll( JTree tree, TreePath parent, boolean expand, String groupName )
	{
		// Traverse children
		TreeNode node = ( TreeNode ) parent.getLastPathComponent();
		if ( node.getChildCount() >= 0 )
		{
			for ( Enumeration<?> e = node.children(); e.hasMoreElements();)
			{
				TreeNode n = ( TreeNode ) e.nextElement();
				TreePath path = parent.pathByAddingChild( n );
				// The filter is a substring test on the path's printed form, so any path whose
				// node texts contain groupName is followed; the starting node itself is always
				// expanded or collapsed.
				if ( groupName != null && path.toString().contains( groupName ) == false )
				{
					continue;
				}
				expandAll( tree, path, expand, groupName );
			}
		}

		// Expansion or collapse must be done bottom-up
		if ( expand )
		{
			tree.expandPath( parent );
		}
		else
		{
			tree.collapsePath( parent );
		}
	}

	/**
	 * Inserts the nodes for the segments of one parameter name into the tree
	 * 
	 * @param segments
	 *            the parts of a parameter name, e.g. avalon, master, slave, hal
	 *            etc.
	 * @param parentNode
	 *            the root node, or a child node of the root node
	 * @return the last newly created node, or null if all nodes already existed
	 */
	private SettingMutableTreeNode insertSettingNode( List<String> segments, MutableTreeNode parentNode )
	{
		DefaultTreeModel model = ( DefaultTreeModel ) parameterTree.getModel();
		SettingMutableTreeNode newNode = null;

		// Counts segments so that the last one can be told apart; it is the only one placed as a
		// leaf.
		int segmentCnt = 0;
		for ( String segment : segments )
		{
			// Check if the child node with the matching segment exists
			MutableTreeNode childNode = getChildNode( parentNode, segment );
			if ( childNode == null )
			{
				// Create new node; leaf nodes are placed before directory nodes
				newNode = new SettingMutableTreeNode( segment );
				int insertIndex = getInsertIndexForNode( parentNode, newNode, segmentCnt == segments.size() - 1 );
				model.insertNodeInto( newNode, parentNode, insertIndex );

				childNode = newNode;
			}

			parentNode = childNode;

			segmentCnt++;
		}

		return newNode;
	}

	/**
	 * A leaf goes after the existing leaves and a directory goes at the end. Example: with
	 * children x and y (leaves) and d (directory), a leaf gets index 3 - 1 = 2 and a directory
	 * gets index 3. This holds only while the leaves already sit before the directories.
	 */
	private int getInsertIndexForNode( MutableTreeNode parentNode, SettingMutableTreeNode newNode, boolean leaf )
	{
		int childCnt = parentNode.getChildCount();
		int leafCnt = 0;
		int nonLeafCnt = 0;
		for ( Enumeration<?> e = parentNode.children(); e.hasMoreElements();)
		{
			MutableTreeNode node = ( MutableTreeNode ) e.nextElement();
			if ( node.isLeaf() )
			{
				leafCnt++;
			}
			else
			{
				nonLeafCnt++;
			}
		}

		if ( leaf )
		{
			return childCnt - nonLeafCnt;
		}
		else
		{
			return childCnt;
		}
	}

	/**
	 * Returns the child node with the matching segmentName
	 * 
	 * @return the child node with the matching segmentName, or null if no
	 *         matching node was found
	 */
	private MutableTreeNode getChildNode( TreeNode parentNode, String segment )
	{
		// Matches on node text, which for these nodes is the user object's string, and returns the
		// first child in order whose text equals segment.
		if ( parentNode.getChildCount() >= 0 )
		{
			for ( Enumeration<?> e = parentNode.children(); e.hasMoreElements();)
			{
				MutableTreeNode node = ( MutableTreeNode ) e.nextElement();
				if ( node.toString().equals( segment ) )
				{
					return node;
				}
			}
		}

		return null;
	}

	/**
	 * Creates a new tree and scroll pane on each call, replacing the earlier ones. The no-argument
	 * JTree starts with sample content, which setting the root to null removes. Only one node can
	 * be selected at a time.
	 */
	public JComponent getComponent()
	{
		// Have to create before initParameterTree()
		parameterTree = new JTree();
		DefaultTreeModel model = ( DefaultTreeModel ) parameterTree.getModel();
		model.setRoot( null );
		parameterTree.getSelectionModel().setSelectionMode( javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION );

		// The whole tree is in a JScrollPane
		scrollPane = new JScrollPane( parameterTree );

		return scrollPane;
	}

	public void editingFinished()
	{
	}

	public Collection<IElement> getElements()
	{
		return elements;
	}

	/**
	 * Must run on the event dispatch thread, since it rebuilds the tree. All maps and the group
	 * names are cleared before the rebuild, so nothing of an earlier element set stays.
	 */
	public void setElements( Collection<IElement> elements )
	{
		this.elements = elements;
		paramToElementMap.clear();
		nameToParamMap.clear();
		paramToParamGroupMap.clear();
		paramGroupNames.clear();
		initParameterTree();
	}

	public MultipleElementEditor getMultipleElementEditor()
	{
		return multipleElementEditor;
	}

	public void setParameterNameFilterEditor( MultipleElementEditor multipleElementEditor )
	{
		this.multipleElementEditor = multipleElementEditor;
	}

	/**
	 * A null image removes that icon instead of keeping the default. Text is black in both cases,
	 * and the font becomes the renderer's current face at 12-point plain. Needs the tree from
	 * getComponent, whose default renderer is a DefaultTreeCellRenderer.
	 */
	public void setIcons( Image parentImage, Image leafImage )
	{
		DefaultTreeCellRenderer renderer = ( DefaultTreeCellRenderer ) parameterTree.getCellRenderer();
		ImageIcon leafIcon;

		if ( leafImage != null )
		{
			leafIcon = new ImageIcon( leafImage );
			renderer.setLeafIcon( leafIcon );
		}
		else
		{
			renderer.setLeafIcon( null );
		}

		if ( parentImage != null )
		{
			ImageIcon parentIcon = new ImageIcon( parentImage );
			renderer.setOpenIcon( parentIcon );
			renderer.setClosedIcon( parentIcon );
			renderer.setForeground( Color.BLACK );
		}
		else
		{
			renderer.setOpenIcon( null );
			renderer.setClosedIcon( null );
			renderer.setForeground( Color.BLACK );
		}

		Font currentFont = new Font( renderer.getFont().getFontName(), Font.PLAIN, 12 );
		renderer.setFont( currentFont );

	}

	/**
	 * Sets the selected node in the setting tree
	 * 
	 * @param nodeName
	 *            the settings name in the setting tree.
	 */
	public void setSelectedNode( String nodeName )
	{
		// Only nodes directly under the root, or directly under a group node, can be found, so
		// nodeName must be a first name segment. Groups are tried in the set's iteration order and
		// the first match wins. If none matches, the selection is cleared with a null path.
		String[] segments = new String[3];
		TreePath path = null;
		if (paramGroupNames.isEmpty())
		{
			segments = new String[2];
			segments[0] = ROOT_NODE_NAME;
			segments[1] = nodeName;
			path = findByName( parameterTree, segments );
			parameterTree.setSelectionPath( path );
			return;
		}
		else
		{
			for ( String groupName : paramGroupNames )
			{
				segments[0] = ROOT_NODE_NAME;
				segments[1] = groupName;
				segments[2] = nodeName;
				path = findByName( parameterTree, segments );
				if (path != null)
				{
					break;
				}
			}
		}
		parameterTree.setSelectionPath( path );
	}

	/**
	 * names[0] must equal the root text, and each further entry must match one node per level
	 * below it.
	 */
	private TreePath findByName( JTree tree, String[] names )
	{
		TreeNode root = ( TreeNode ) tree.getModel().getRoot();
		if ( root != null )
		{
			return findFrom( tree, new TreePath( root ), names, 0 );
		}
		return null;
	}

	/**
	 * Works depth-first and returns the path once the last name matches, trying children in order
	 * and taking the first hit; a mismatch at any level drops that branch. Example: root, Memory,
	 * avalon matches only the path root to Memory to avalon.
	 */
	private TreePath findFrom( JTree tree, TreePath parent, Object[] nodes, int depth )
	{
		TreeNode node = ( TreeNode ) parent.getLastPathComponent();
		if ( node.toString().equals( nodes[depth] ) )
		{
			if ( depth == nodes.length - 1 )
			{
				return parent;
			}
			else if ( node.getChildCount() >= 0 )
			{
				for ( Enumeration<?> e = node.children(); e.hasMoreElements();)
				{
					TreeNode n = ( TreeNode ) e.nextElement();
					TreePath path = parent.pathByAddingChild( n );
					TreePath result = findFrom( tree, path, nodes, depth + 1 );
					// Found a match
					if ( result != null )
					{
						return result;
					}
				}
			}
		}
		return null;
	}

	public JTree getParameterTree()
	{
		return parameterTree;
	}

	/**
	 * Retrieves the full name of a setting (parameter)
	 * 
	 * @param node
	 *            the selected node in the tree
	 * @return fullName of the setting. e.g. DDR2.Intel.Slave.HAL
	 */
	public String getSettingFullName( Object node )
	{
		// node must be a SettingMutableTreeNode or the cast fails. The texts on its path are
		// joined with dots, skipping the root and any node whose text is a group name. Example:
		// root, Memory, avalon, slave gives avalon.slave.
		SettingMutableTreeNode settingTreeNode = ( SettingMutableTreeNode ) node;
		TreeNode[] nodes = settingTreeNode.getPath();

		String name = "";
		for ( TreeNode n : nodes )
		{
			if ( n.getParent() == null || paramGroupNames.contains( n.toString() ) )
			{
				continue;
			}

			name += n.toString();
			name += ".";
		}
		// Trims the trailing dot; for the root or a group node the name is empty, so lastIndexOf
		// gives -1 and the empty string is returned.
		if ( name.lastIndexOf( '.' ) > 0 )
		{
			name = name.substring( 0, name.lastIndexOf( '.' ) );
		}
		return name;
	}

	public String getSettingGroupName( Object node )
	{
		// Returns the first non-root node on the path whose text is a group name, or null for the
		// root and for ungrouped nodes.
		SettingMutableTreeNode settingTreeNode = ( SettingMutableTreeNode ) node;
		TreeNode[] nodes = settingTreeNode.getPath();

		for ( TreeNode n : nodes )
		{
			if ( n.getParent() != null && paramGroupNames.contains( n.toString() ) )
			{
				return n.toString();
			}
		}
		return null;
	}

}
