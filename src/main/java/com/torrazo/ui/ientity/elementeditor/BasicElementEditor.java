/*
 * Builds a Swing editor for one element: an info header, a properties panel laid out from the
 * element's parameter groups, and an optional list of presets beside it. getComponent assembles
 * the panels and registers changeListener on the element. Each change event is handled later on
 * the event thread: preset matches are re-marked, the element is re-validated, the DisplayGroup
 * tree recomputes visibility and enablement, and then the parameter UIs kept in updaterMap redraw.
 * Edits from the UIs and from presets pass through the IValueSetter methods to a replaceable
 * setter. editingFinished removes the listener and runs the cleanup tasks that images register.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo;
import com.torrazo.sopcmodel.extensions.IBasicElementEditor;
import com.torrazo.sopcmodel.extensions.IDisplayUnits;
import com.torrazo.sopcmodel.extensions.IGetIcon;
import com.torrazo.sopcmodel.extensions.IGetImage;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.util.DisplayHintUtil;
import com.torrazo.sopcmodel.util.EDisplayHint;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.sopcmodel.util.IElementPreset;
import com.torrazo.sopcmodel.util.ParamUtils;
import com.torrazo.sopcmodel.util.ParameterGroups;
import com.torrazo.ui.components.CollapseExpandIcon;
import com.torrazo.ui.ientity.components.BlockDiagramImageCreator;
import com.torrazo.ui.ientity.components.GradientPanel;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.StringResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * A basic element editor. This deals with settings and messages for
 * an element.
 */
public class BasicElementEditor implements IBasicElementEditor, IValueSetter, IReadOnlyDelegate {

   /**
    * Element whose parameters are shown and written. Replacing it with setElement does not rebuild
    * panels already made by getComponent.
    */
   private IElement element;
   /**
    * Read by isVisible each time a row is built or refreshed.
    */
   VisibilityMode visibilityMode;
   /**
    * When true, addProperty builds each parameter UI with createValueStringPropertyComp instead of
    * createParameterUi.
    */
   private boolean useValueStringEditor;

   /**
    * Each level shows everything the one before it shows. DEFAULT shows visible, non-experimental
    * parameters, EXPERIMENTAL adds experimental ones, and ALL also shows parameters whose
    * descriptor is not visible.
    */
   public enum VisibilityMode {
      DEFAULT (false, false),
      EXPERIMENTAL (true, false),
      ALL (true, true);

      private boolean showExperimental;
      private boolean showHidden;

      VisibilityMode(boolean showExperimental, boolean showHidden) {
         this.showExperimental = showExperimental;
         this.showHidden = showHidden;
      }

      public boolean showExperimental() {
         return showExperimental;
      }
      public boolean showHidden() {
         return showHidden;
      }

   }
   /**
    * Make a basic element editor
    *
    * @param element the element being edited
    */
   public BasicElementEditor(IElement element) {
      // Defaults to the narrowest visibility and to typed editors rather than value-string
      // editors.
      this(element, VisibilityMode.DEFAULT, false);
   }

   public BasicElementEditor(IElement element, VisibilityMode visibilityMode, boolean useValueStringEditor) {
      this.element = element;
      this.visibilityMode = visibilityMode;
      this.useValueStringEditor = useValueStringEditor;
   }

   public void setElement(IElement element) {
      this.element = element;
   }

   protected IElement getElement() {
      return element;
   }

   /**
    * The refresh makes the DisplayGroup tree apply isVisible again under the new mode.
    */
   public void setVisibilityMode(VisibilityMode visibilityMode) {
      this.visibilityMode = visibilityMode;
      refreshEditor();
   }

   /**
    * The work is queued with invokeLater, so the event may be fired from any thread. After the
    * shared update, the UI registered under the event's property name is refreshed. If no UI is
    * registered under that name, every registered UI is refreshed, as with the empty name that
    * refreshEditor sends.
    */
   protected PropertyChangeListener changeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent e) {
         EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
               updateAfterPropertyChange();
               // A null event is looked up under the empty name, so it normally refreshes every
               // UI.
               String propertyName = e == null ? "" : e.getPropertyName();
               // a property without its own updater is a request to refresh all components
               IParameterUi ui = getUpdaterMap().get(propertyName);
               if (ui != null) {
                  ui.update();
               } else {
                  // do all of them. Having no evt is a good
                  // answer for systems that automatically propagate data.
                  for (IParameterUi pui : getUpdaterMap().values()) {
                     if (pui != null) {
                        pui.update();
                     }
                  }
               }
            }
         });
      }
   };

   /**
    * Maps a parameter name to the UI that redraws it. addProperty adds one entry per parameter,
    * and addTableGroup maps every column of a table to the same table UI. A second put under the
    * same name replaces the first UI.
    */
   private Map<String, IParameterUi> updaterMap = new HashMap<String, IParameterUi>();

   /**
    * This may not be null
    *
    * @return the updaterMap
    */
   Map<String, IParameterUi> getUpdaterMap() {
      return updaterMap;
   }

   public void refreshEditor() {
      // The empty property name matches no updater unless a parameter has an empty name, so this
      // refreshes every parameter UI after the shared update.
      changeListener.propertyChange(new PropertyChangeEvent(this, "", null, null));
   }

   /**
    * The wait cursor is shown only once getComponent has stored the editor panel. The finally
    * block restores the default cursor even when validation throws.
    */
   void updateAfterPropertyChange() {
      boolean needToRestoreCursor = false;
      if (editor != null) {
         Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
         editor.setCursor(busyCursor);
         needToRestoreCursor = true;
      }
      updatePresets();
      try {
         validateAndUpdateMessages();
      } finally {
         if (needToRestoreCursor) {
            editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }
   }

   /**
    * Does nothing until createPresetPanel has built the list model. The matching flag on each
    * container makes the list renderer draw that preset in bold.
    */
   private void updatePresets() {
      if (presetListModel == null) {
         return;
      }
      for (int i = 0; i < presetListModel.getSize(); i++) {
         PresetContainer container = (PresetContainer) presetListModel.get(i);
         IElementPreset preset = container.getPreset();
         boolean matches = presetMatchesSetting(getElement(), preset);
         container.setMatching(matches);
      }
      presetList.repaint();
   }

   /**
    * A preset matches only if every setting names a parameter the element has and the setting's
    * value equals the element's value string, ignoring case. For example, a setting WIDTH=32
    * matches an element value of "32" but not "16", and the loop stops at the first mismatch. A
    * preset with no settings matches.
    */
   private boolean presetMatchesSetting(IElement e, IElementPreset preset) {
      boolean matchedAll = true;
      for (IElementPreset.IParameterSetting setting : preset.getSettings()) {
         String settingParamName = setting.getParameterName();
         if (ElementUtils.getParameterDescriptor(e, settingParamName) == null) {
            // the preset references a parameter that is not part of the existing element. Fail.
            matchedAll = false;
            break;
         }
         String settingValue = setting.getParameterValueString();
         String elementValue = e.getValueString(settingParamName);
         // equalsIgnoreCase returns false for a null element value, so a missing value counts as a
         // mismatch.
         matchedAll &= settingValue.equalsIgnoreCase(elementValue);
         if (matchedAll == false) {
            break;
         }
      }
      return matchedAll;
   }

   /**
    * Collects every message that validate reports into one list, hands the list to setMessages,
    * then refreshes the whole group tree. The tree exists only after createPropertiesPanel has
    * run.
    */
   private void validateAndUpdateMessages() {
      final List<IMessage> messages = new ArrayList<IMessage>();
      getElement().validate(new IMessageLogger() {
         @Override
         public void receiveMessage(IMessage message) {
            messages.add(message);
         }

      });
      setMessages(messages);
      
      if (topDisplayGroup != null) {
          topDisplayGroup.refreshComponents(false);
      }
   }

   /**
    * Hook for subclasses to show the validation messages; this class ignores them.
    */
   protected void setMessages(List<IMessage> messages) {
      // reload messages table --- this is here so that it can be overridden
   }

   /**
    * Checked by isEnabled for every parameter, and passed to each ParameterValue through
    * setReadOnlyDelegate(this).
    */
   private boolean readOnly = false;


   @Override
   public boolean isReadOnly() {
      return readOnly;
   }

   /**
    * The refresh recomputes the enablement of every row under the new flag.
    */
   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
      refreshEditor();
   }

   /**
    * Protected, so a subclass can swap the factory before getComponent builds the rows.
    */
   protected ParameterComponentFactory2 parameterComponentFactory = ParameterComponentFactory2.create();

   /**
    * Get the change listener
    *
    * @return the change listener registered on the element
    */
   protected PropertyChangeListener getChangeListener() {
      return changeListener;
   }

   /**
    * The panel from the last getComponent call. It is used only to show the busy cursor while
    * updating.
    */
   private JComponent editor;

   /**
    * Builds a fresh panel on each call. createPropertiesPanel runs before createPresetPanel and
    * replaces topDisplayGroup. The change listener is added here, and the first update is queued
    * so that messages and preset marks appear once the panel is on screen.
    */
   public JComponent getComponent() {
      JPanel panel = new JPanel(new MigLayout("insets 0,fill"));
      panel.setName("editor_container");
      // first build the info panel area
      JPanel infoPanel = createInfoPanel();
      if (infoPanel != null) {
         panel.add(infoPanel, "north");
      }

      JComponent propertiesPanel = createPropertiesPanel();
      JPanel presetPanel = createPresetPanel();
      if (presetPanel != null) {
         JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, propertiesPanel, presetPanel);
         // allow the preset panel to be collapsed completely
         Dimension minimumSize = new Dimension(0, 0);
         presetPanel.setMinimumSize(minimumSize);
         // place the divider just past the preferred width of the properties panel
         int w = splitPane.getLeftComponent().getPreferredSize().width + 16;
         splitPane.setDividerLocation(w);
         splitPane.setOneTouchExpandable(true);
         splitPane.setContinuousLayout(true);
         // A resize weight of 1.0 gives all extra width to the properties side, so the preset list
         // keeps its size when the window grows.
         splitPane.setResizeWeight(1.0);
         Dimension pref = splitPane.getPreferredSize();
         pref.width += 16;
         splitPane.setPreferredSize(pref);
         panel.add(splitPane, "center,grow");
      } else {
         panel.add(propertiesPanel, "center,grow");
      }

      // Paired with the removal in editingFinished.
      getElement().addChangeListener(getChangeListener());
      // queue a task to update information.
      EventQueue.invokeLater(new Runnable() {
         @Override
         public void run() {
            updateAfterPropertyChange();
         }
      });
      editor = panel;
      return panel;
   }

   /**
    * Subclasses return false to place the properties panel directly, without a JScrollPane.
    */
   protected boolean isScrollable() {
      return true;
   }

   /**
    * Create the info panel. Allow people to override it to make alternate styles and put in the contents they want
    *
    * @return the info panel
    */
   protected JPanel createInfoPanel() {
      // Shows the class display name, name, version and categories through getInfoText. An element
      // with no class gets empty strings and no categories. getComponent skips the info area when
      // an override returns null.
      JPanel infoPanel = new GradientPanel(new MigLayout("insets 5,fillx"));

      IElementClass<?> ec = getElement().getElementClass();
      String className = ec == null ? "" : ec.getName();
      String classVersion = ec == null ? "" : ec.getVersion().getShortString();
      String classDisplayName = ec == null ? "" : ec.getDisplayName();
      Collection<String> categories = ec == null ? new ArrayList<String>() : ec.getCategories();
      String componentInfoText = getInfoText(classDisplayName, className, classVersion, categories);
      JLabel infoLabel = new JLabel();
      infoLabel.setText(componentInfoText);
      Icon icon = getIcon();
      if (icon != null) {
         infoLabel.setIconTextGap(20);
         infoLabel.setIcon(icon);
      }
      infoPanel.add(infoLabel, "growx");
      // for now add the info button right here
      infoPanel.add(new JButton(new ShowInfoAction(getElement(), infoPanel)), "gapleft 25,right,sg buttons,split,flowy,aligny bottom");
      return infoPanel;
   }

   private List<IElementPreset> presets = new ArrayList<IElementPreset>();

   /**
    * Must be called before getComponent for the preset panel to appear. The ArrayList copy
    * constructor throws NullPointerException for a null list.
    */
   public void setPresets(List<IElementPreset> presets) {
      // keep a copy to avoid unexpected modifications from the outside
      this.presets = new ArrayList<IElementPreset>(presets);
   }

   public List<IElementPreset> getPresets() {
      // keep a copy to avoid unexpected modifications from within
      return new ArrayList<IElementPreset>(presets);
   }

   /**
    * Returns null when there are no presets, and getComponent then uses no split pane. Stores the
    * list model and JList in the fields that updatePresets reads.
    */
   protected JPanel createPresetPanel() {
      List<IElementPreset> presetsList = getPresets();
      if (presetsList == null || presetsList.size() == 0) {
         return null;
      }
      JPanel panel = new JPanel(new MigLayout("wrap,left,fill"));
      panel.add(new JLabel(BasicElementEditorStrings.PRESETS_LABEL.toString()));
      panel.setName("presets");
      // populate list
      presetListModel = new DefaultListModel();
      DefaultListModel listModel = presetListModel;
      for (IElementPreset preset : presetsList) {
         listModel.addElement(new PresetContainer(preset));
      }
      presetList = new JList(listModel);
      JList list = presetList;
      // A non-null tooltip registers the list with Swing's tooltip manager, so the per-preset
      // tooltips set on mouse movement are shown.
      list.setToolTipText("");
      final Font normalFont = list.getFont();
      final Font boldFont = normalFont.deriveFont(Font.BOLD);
      // Renders each container by its preset's display name, in bold when its settings all match
      // the element.
      list.setCellRenderer(new DefaultListCellRenderer() {
         @Override
         public Component getListCellRendererComponent(JList aList, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            boolean useNormalFont = true;
            // need custom font usage.
            if (value instanceof PresetContainer) {
               PresetContainer container = (PresetContainer) value;
               value = container.getPreset().getDisplayName();
               useNormalFont = !container.isMatching();
            }
            Component comp = super.getListCellRendererComponent(aList, value, index, isSelected, cellHasFocus);
            // need custom font usage.
            comp.setFont(useNormalFont ? normalFont : boldFont);
            return comp;
         }
      });
      // for now, single mode only
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Hovering sets the tooltip to the preset under the pointer, and a double click applies that
      // preset at once. locationToIndex returns -1 for an empty list, which the bounds check turns
      // into null.
      MouseAdapter adapter = new MouseAdapter() {

         @Override
         public void mouseMoved(MouseEvent e) {
            IElementPreset preset = getPreset(e);
            if (preset != null) {
               list.setToolTipText(getPresetTooltip(getElement(), preset));
            }
         }

         @Override
         public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
               IElementPreset preset = getPreset(e);
               if (preset != null) {
                  applyParameterPreset(preset);
               }
            }
         }

         private IElementPreset getPreset(MouseEvent e) {
            int i = list.locationToIndex(e.getPoint());
            if (i >= 0 && i < list.getModel().getSize()) {
               PresetContainer container = (PresetContainer) listModel.get(i);
               IElementPreset preset = container.getPreset();
               return preset;
            } else {
               return null;
            }
         }
      };
      list.addMouseMotionListener(adapter);
      list.addMouseListener(adapter);

      panel.add(new JScrollPane(list), "growx,growy");
      final JButton applyButton = new JButton(BasicElementEditorStrings.APPLY_PRESET.toString());
      applyButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            Object selectedValue = list.getSelectedValue();
            if (selectedValue != null) {
               PresetContainer container = (PresetContainer) selectedValue;
               IElementPreset preset = container.getPreset();
               applyParameterPreset(preset);
            }
         }
      });
      // Keeps the apply button enabled only while a preset is selected. It starts disabled just
      // below.
      list.addListSelectionListener(new ListSelectionListener() {
         @Override public void valueChanged(ListSelectionEvent e) {
            // this is ugly, but it's simple.
            int size = list.getSelectedIndices().length;
            applyButton.setEnabled(size>0);
         }
      });
      panel.add(applyButton);
      applyButton.setEnabled(false);
      
      return panel;
   }

   /**
    * Builds HTML with the preset name in bold and one "name = value" row per setting. It uses the
    * descriptor's display name when the element has that parameter and the raw name otherwise. For
    * example, setting clk=100 with display name "Clock" gives the row Clock = 100.
    */
   static String getPresetTooltip(IElement e, IElementPreset preset) {
      String text = "<html><b>"+preset.getDisplayName()+"</b>";
      text += "<br><table>";
      for (IElementPreset.IParameterSetting setting : preset.getSettings()) {
         String parameterName = setting.getParameterName();
         String displayName = parameterName;
         IParameterDescriptor<?> pd = ElementUtils.getParameterDescriptor(e, parameterName);
         if (pd != null) {
            displayName = pd.getDisplayName();
         }
         text += "<tr><td>"+displayName+"</td><td>=</td><td>"+setting.getParameterValueString()+"</td></tr>";
      }
      text += "</table>";
      return text;
   }

   /**
    * In ALL mode everything is shown. Otherwise a descriptor marked not visible is hidden, and an
    * EXPERIMENTAL one is shown only if the mode allows experimental parameters. Deprecated
    * parameters are not filtered here.
    */
   boolean isVisible(IParameterDescriptor<?> pd) {
      if (visibilityMode.showHidden()) {
         return true;
      }
      if (pd.isVisible() == false) {
         return false;
      }
      IParameterDescriptorExtExposure exposure = pd.getExtension(IParameterDescriptorExtExposure.class);
      if (exposure != null) {
         if (exposure.getStatus() == IParameterDescriptorExtExposure.EParameterStatus.EXPERIMENTAL) {
            return visibilityMode.showExperimental();
         }
      }
      return true;
   }

   /**
    * A row is editable only when its descriptor is enabled and not derived, the editor is not
    * read-only, and the parameter does not request a system info type.
    */
   boolean isEnabled(IParameterDescriptor<?> pd) {
      if (pd.isEnabled()==false) {
         return false;
      }
      if (pd.isDerived()) {return false;}
      if (isReadOnly()) {return false;}
      IParameterRequestSystemInfo.ESystemInfoType t = ElementUtils.getSystemInfoType(pd);
      if (t != null) {return false;}
      return true;
   }


   /**
    * Get the info text
    *
    * @param classDisplayName
    * @param className
    * @param classVersion
    * @param categories       List of things the component is categorized under.
    * @return the formatted component info text
    */
   protected String getInfoText(String classDisplayName, String className, String classVersion, Collection<String> categories) {
      // Joins the categories with ", ". For example, ["Memory", "Bridges"] gives "Memory,
      // Bridges", while null or empty gives "". The four values fill placeholders 0 to 3 of
      // COMPONENT_INFO_FORMAT.
      String componentGroups = "";
      if (categories != null) {
         for (String possibleComponentGroup : categories) {
            if (componentGroups.length() > 0) {
               componentGroups += ", ";
            }
            componentGroups += possibleComponentGroup;
         }
      }

      String format = BasicElementEditorStrings.COMPONENT_INFO_FORMAT.toString();
      String componentInfoText = MessageFormat.format(format,
            classDisplayName,
            className,
            classVersion,
            componentGroups
            );
      return componentInfoText;
   }


   /**
    * The element's own IGetIcon extension wins over its class's. An exception from getIcon is
    * swallowed, and null means no icon is drawn.
    */
   protected Icon getIcon() {
      // first get the icon of the module if one exists
      IGetIcon ext = null;
      if (element.hasExtension(IGetIcon.class)) {
         ext = element.getExtension(IGetIcon.class);
      }
      if (ext == null) {
         // otherwise, get the icon of the element class if one exists
         IElementClass<?> ec = element.getElementClass();
         if (ec != null && ec.hasExtension(IGetIcon.class)) {
            ext = ec.getExtension(IGetIcon.class);
         }
      }
      if (ext != null) {
         try {
            return ext.getIcon();
         } catch (Exception unexpected) {
            // nothing to do for now.
         }
      }
      return null;
   }

   /**
    * Must be called when the editor is closed. It detaches changeListener from the current element
    * and runs the cleanup tasks, which include removing the image listeners.
    */
   public void editingFinished() {
      getElement().removeChangeListener(getChangeListener());
      for (Runnable runnable : cleanupWork) {
         runnable.run();
      }
   }

   /**
    * Uses a two-column MigLayout of labels and editors. hidemode 3 lets hidden rows take no space,
    * so collapsing and filtering close the gaps. A new root DisplayGroup with an empty name
    * replaces topDisplayGroup, and a NO_PARAMETERS label is shown when nothing counted as added.
    */
   protected JComponent createPropertiesPanel() {

      JPanel panel = new JPanel(
            new MigLayout("wrap 2,gapy 2,insets 5,hidemode 3,fillx,nocache", "[][grow]"));
      JComponent propertiesPanel = wrapWithScrollPane(panel);

      IParameterGroups2 groups = getParameterGroups();
      topDisplayGroup = new DisplayGroup(null);
      List<IParameterGroups2.IDisplayItem> items = groups.getDisplayItems();
      boolean anyAdded = addItems(topDisplayGroup, panel, items, 0);
      if (anyAdded == false) {
         panel.add(new JLabel(BasicElementEditorStrings.NO_PARAMETERS.toString()));
      }
      return propertiesPanel;
   }

   /**
    * Add the display items
    *
    * @param parentGroup the group that these items should be added to.
    * @param panel  panel to add them into
    * @param items  items to add
    * @param indent the indent level for the items.
    * @return true if any items were added
    */
   private boolean addItems(DisplayGroup parentGroup, JPanel panel, List<IParameterGroups2.IDisplayItem> items, int indent) {
      // Walks the items in order and gives each group a DisplayGroup child under parentGroup.
      // TAB-hinted groups that come in a row share one JTabbedPane, each with its own tab panel.
      // The next non-tab group sends later rows back to the original panel. Returns true if any
      // parameter, image, tab or table was added; text and action items alone do not count.
      JPanel originalPanel = panel;
      boolean anyAdded = false;
      int groupgap = 0;
      JTabbedPane tabs = null;
      for (IParameterGroups2.IDisplayItem item : items) {
         if (item instanceof IParameterGroups2.IParameterGroup) {

            final IParameterGroups2.IParameterGroup group = (IParameterGroups2.IParameterGroup) item;
            final DisplayGroup dg = new DisplayGroup(group);
            parentGroup.addGroup(dg);
            int additionalIndent = INDENT;
            boolean tableAdded = false;
            String errorText = null;
            // If the TABLE hint cannot be honoured, the error text is shown under the group header
            // and the group is laid out as ordinary rows.
            if (DisplayHintUtil.hasHint(group, EDisplayHint.TABLE)) {
               errorText = addTableGroup(parentGroup, panel, group, indent);
               tableAdded = errorText == null;
               if (tableAdded) {
                  anyAdded = true;
               }
            }
            if (tableAdded == false) {
               // could not display as table, so display as regular items
               String displayName = group.getDisplayName();
               // A blank display name falls back to the group's internal name.
               if (AltString.isBlank(displayName)) {
                  displayName = group.getName();
               }
               if (DisplayHintUtil.hasHint(group, EDisplayHint.TAB)) {
                  if (tabs == null) {
                     tabs = new JTabbedPane();
                     // The tabbed pane is registered with the first tab group's DisplayGroup, so
                     // its visibility follows that group.
                     panel.add(tabs, "span 2,growx,gaptop " + groupgap + ",gapleft " + indent);
                     dg.addComponent(tabs);
                  }
                  panel = new JPanel(new MigLayout("wrap 2,gapy 2,insets 5,hidemode 3,fillx,nocache", "[][grow]"));
                  tabs.add(displayName, panel);
                  // having added the tab, indent isn't needed
                  anyAdded = true;
                  // A tab already frames its contents, so its children keep the current indent.
                  additionalIndent = 0;
               } else {
                  if (tabs != null) {
                     tabs = null;
                     panel = originalPanel;
                  }
                  // A click toggles the group. Collapse events reach the group's own refresh
                  // listener and this header, which swaps its icon.
                  String groupName = "<html><b>" + displayName + "<b>";
                  final DisplayGroupHeader label = new DisplayGroupHeader(groupName);
                  label.setName(group.getName()+"_group_label");
                  dg.setHeader(label);
                  MouseAdapter clickListener = new MouseAdapter() {
                     @Override
                     public void mouseClicked(MouseEvent e) {
                        dg.toggleCollapsed();
                     }
                  };
                  label.addMouseListener(clickListener);
                  
                  panel.add(label, "span,gaptop " + groupgap + ",gapleft " + indent + ",growx");
               }
               // The first group at this level gets no top gap and every later one gets 10. This
               // keeps the first header flush with the top.
               if (groupgap == 0) {
                  groupgap = 10;
               }
               if (errorText != null) {
                  addText(dg, panel, errorText, indent, "error");
               }
               // Nested rows indent 10 more per level, or 0 more inside a tab. For example, a
               // parameter two groups deep starts at 0 and ends at 20.
               anyAdded |= addItems(dg, panel, group.getDisplayItems(), indent + additionalIndent);
               // Applies a COLLAPSED hint to the newly built rows at once.
               dg.refreshComponents(false);
            }
         } else if (item instanceof IParameterGroups2.IDisplayParameter) {
            IParameterDescriptor<?> pd = ((IParameterGroups2.IDisplayParameter) item).getParameterDescriptor();
            addProperty(parentGroup, panel, pd, indent);
            anyAdded = true;
         } else if (item instanceof IGetImage) {
            IGetImage getter = (IGetImage) item;
            addImage(parentGroup, getter, panel, indent);
            anyAdded = true;
         } else if (item instanceof IParameterGroups2.IDisplayText) {
            IParameterGroups2.IDisplayText ds = (IParameterGroups2.IDisplayText) item;
            // Plain text does not count as added content, so a group of text alone still leaves
            // the NO_PARAMETERS label.
            addText(parentGroup, panel, ds.getText(), indent);
         } else if (item instanceof IParameterGroups2.IDisplayAction) {
            IParameterGroups2.IDisplayAction db = (IParameterGroups2.IDisplayAction) item;
            addAction(parentGroup, panel, db, indent);
         } else {
            // Item types this editor does not handle appear as an error label naming their class.
            String text = StringResource.format(BasicElementEditorStrings.UNSUPPORTED_DISPLAY_ITEM_FORMAT, item.getClass().getName());
            addText(parentGroup, panel, text, indent, "error");
         }
      }
      return anyAdded;
   }

   /**
    * The button takes its text and behaviour from the item's Action, spans both columns, and gets
    * the description as a tooltip only when it is not blank.
    */
   private void addAction(DisplayGroup dg, JPanel panel, IParameterGroups2.IDisplayAction displayAction, int indent) {
      JButton button = new JButton(displayAction.getAction());
      String desc = displayAction.getDescription();
      if (AltString.aintBlank(desc)) {
         button.setToolTipText(desc);
      }
      dg.addComponent(button);
      panel.add(button, "span 2,gapleft " + indent);
   }

   /**
    * Returns null on success, or an error message before anything is added to the panel. Every
    * item must be a parameter of array type, and the first one that is not decides the message.
    * The columns are fixed-length if the group or any column has FIXED_SIZE. The ROWS hint sets
    * the row count, otherwise -1 is passed. The table's components go into the group passed in,
    * which addItems gives as the table group's parent.
    */
   private String addTableGroup(DisplayGroup dg, JPanel panel,
                                IParameterGroups2.IParameterGroup group, int indent) {
      List<IParameterGroups2.IDisplayItem> items = group.getDisplayItems();
      List<IParameterDescriptor<?>> params = new ArrayList<IParameterDescriptor<?>>();
      for (IParameterGroups2.IDisplayItem item : items) {
         if (item instanceof IParameterGroups2.IDisplayParameter == false) {
            String text = StringResource.format(BasicElementEditorStrings.TABLE_GROUP_CAN_ONLY_CONTAIN_PARAMETERS_FORMAT, group.getName());
            return text;
         }
         final IParameterGroups2.IDisplayParameter dp = (IParameterGroups2.IDisplayParameter) item;
         final IParameterDescriptor<?> pd = dp.getParameterDescriptor();
         params.add(pd);
         if (pd.getType().isArray() == false) {
            String text = StringResource.format(BasicElementEditorStrings.PARAMETER_NOT_LIST_FORMAT, group.getName(), pd.getName());
            return text;
         }
      }
      List<IParameterValue> values = new ArrayList<IParameterValue>();
      boolean fixedLength = false;
      for (IParameterDescriptor<?> pd : params) {
         ParameterValue value = new ParameterValue(element, pd, this);
         value.setReadOnlyDelegate(this);
         fixedLength |= DisplayHintUtil.hasHint(pd,EDisplayHint.FIXED_SIZE);
         values.add(value);
      }

      int rows = -1;
      if (DisplayHintUtil.hasHint(group, EDisplayHint.ROWS)) {
         String hint = DisplayHintUtil.getHintValue(group, EDisplayHint.ROWS);
         rows = AltString.stringToInt(hint);
      }
      // now create a table, filling in data as necessary
      fixedLength |= DisplayHintUtil.hasHint(group, EDisplayHint.FIXED_SIZE);

      final IParameterUi ui = ParameterComponentFactory2.createTableGroupUi(values, rows, fixedLength);
      for (JComponent c : ui.getComponents()) {
         panel.add(c, "span 2,gapleft " + indent);
         dg.addComponent(c);
      }
      // Every column name points to the same table UI, so a change to any one column redraws the
      // whole table.
      for (IParameterDescriptor<?> pd : params) {
         updaterMap.put(pd.getName(), ui);
      }
      return null;
   }

   /**
    * Tasks run by editingFinished. addImage adds one per image to detach its change listener.
    */
   private List<Runnable> cleanupWork = new ArrayList<Runnable>();

   private JComponent wrapWithScrollPane(JPanel panel) {
      if (isScrollable() == false) {
         return panel;
      }
      JScrollPane sp = new JScrollPane(panel);
      // Scrolls 20 pixels per step instead of the scroll bar's default increment.
      sp.getVerticalScrollBar().setUnitIncrement(20);
      return sp;
   }

   /**
    * The label shows the getter's image and fetches it again on the event thread whenever the
    * getter reports a change. On resize, the label's width inside its insets is passed back
    * through setPreferredWidth. For example, 300 pixels with 2-pixel left and right insets gives
    * 296.
    */
   private void addImage(DisplayGroup dg, final IGetImage getter, JPanel panel, int indent) {
      final ImageIcon icon = new ImageIcon(getter.getImage());
      final JLabel label = new JLabel(icon);
      panel.add(label, "span,gaptop 10,gapleft " + indent + ",growx");
      label.setOpaque(false);
      dg.addComponent(label);

      PropertyChangeListener listener = new PropertyChangeListener() {
         @Override
         public void propertyChange(final PropertyChangeEvent evt) {
            EventQueue.invokeLater(new Runnable() {
               @Override public void run() {
                  final ImageIcon icon = new ImageIcon(getter.getImage());
                  label.setIcon(icon);
               }
            });
         }
      };
      getter.addChangeListener(listener);
      cleanupWork.add(new Runnable() {
         @Override
         public void run() {
            getter.removeChangeListener(listener);
         }
      });
      label.addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            int width = label.getWidth();
            width -= label.getInsets().left;
            width -= label.getInsets().right;
            getter.setPreferredWidth(width);
         }
      });
      
   }

   /**
    * Names the label after the group: "_text", then any suffixes joined with "_". For example,
    * group "Main" with suffix "error" gives "Main_text_error", no suffix gives "Main_text", and
    * the root group gives "_text". The maximum size is capped at the preferred size.
    */
   private void addText(DisplayGroup dg, JPanel panel, String text, int indent, String... suffix) {
      final JLabel label = new JLabel(text);
      String theEnd = AltString.join(suffix, "_");
      if (theEnd.length()>0) {
         theEnd = "_"+theEnd;
      }
      String name = dg.getName() + "_text"+theEnd;
      label.setName(name);
      label.setMaximumSize(label.getPreferredSize());
      panel.add(label, "span,gaptop 5,gapbottom 5,gapleft " + indent + ",growx");
      label.setOpaque(false);
      dg.addComponent(label);
   }

   /**
    * Builds groups from the element, putting ungrouped parameters in the default group. Connection
    * points and modules also get a block-diagram group holding a BlockDiagramImageCreator, unless
    * a group of that name already exists.
    */
   private IParameterGroups2 getParameterGroups() {
      ParameterGroups groups = new ParameterGroups(element, BasicElementEditorStrings.DEFAULT_PARAMETER_GROUP_NAME.toString());
      if (element instanceof IConnectionPoint || element instanceof IModule) {
         String name = BasicElementEditorStrings.BLOCK_DIAGRAM_GROUP_NAME.toString();
         if (groups.getGroup(name) == null) {
            ParameterGroups.ParameterGroup group = groups.insertOrGetGroup(name);
            group.addItem(new BlockDiagramImageCreator(element));
         }
      }
      return groups;
   }


   /**
    * When the display and internal names differ, both are shown through PROPERTY_NAME_FORMAT, for
    * example display "Data width" with name "DATA_WIDTH". When they are equal, only one is shown.
    */
   protected void addProperty(DisplayGroup dg, JPanel panel, IParameterDescriptor<?> pd, int indent) {
      String displayName = pd.getDisplayName();
      String internalName = pd.getName();
      String name = displayName;
      if (internalName.equals(name) == false) {
         name = MessageFormat.format(BasicElementEditorStrings.PROPERTY_NAME_FORMAT.toString(),
                                     displayName, internalName);
      }
      addProperty(dg, panel, pd, name, indent);
   }

   /**
    * Checkbox-like parameters get no left label; their component spans both columns at the indent.
    * Otherwise the first component sits beside the label, growing when the FILE or GROW hint is
    * set. Later components use "skip", so each lands in the editor column of the next row. A units
    * label shares the component's cell through "split 2".
    */
   protected void addProperty(DisplayGroup dg, JPanel panel, final IParameterDescriptor<?> pd, String displayName, int indent) {
      ParameterValue param = new ParameterValue(getElement(), pd, this);
      String labelText = StringResource.format(BasicElementEditorStrings.PARAMETER_LABEL_FORMAT,
                                             displayName);
      JLabel label = new JLabel(labelText);
      boolean trailingLabel = isCheckbox(param);
      if (trailingLabel == false) {
         panel.add(label, "gapleft " + indent+",aligny top");
      }
      // Registered even when not placed on the panel. As a label it stays enabled on refresh but
      // is hidden together with its parameter.
      dg.addLabel(pd, label);
      // Recomputes the tooltip at hover time, so it follows the descriptor's current state rather
      // than its state at build time.
      MouseAdapter tooltipUpdater = new MouseAdapter() {
         @Override
         public void mouseEntered(MouseEvent e) {
            Component c = e.getComponent();
            if (c instanceof JComponent) {
               JComponent comp = ((JComponent) c);
               String tooltip = ParameterUtil.getInfoAboutParameter(pd);
               comp.setToolTipText(tooltip);
            }
         }
      };
      String tooltip = ParameterUtil.getInfoAboutParameter(pd);
      label.setToolTipText(tooltip);
      label.setName(pd.getName()+"_label");
      label.addMouseListener(tooltipUpdater);
      // Sets the starting state. Later changes come from DisplayGroup.refreshComponents through
      // the registrations below.
      boolean enabled = isEnabled(pd);
      boolean visible = isVisible(pd);
      label.setVisible(visible);
      param.setReadOnlyDelegate(this);
      final IParameterUi ui;
      if (useValueStringEditor) {
         ui = parameterComponentFactory.createValueStringPropertyComp(param);
      } else {
         ui = this.parameterComponentFactory.createParameterUi(param);
      }
      List<JComponent> comps = new ArrayList<JComponent>();
      comps.addAll(ui.getComponents());
      boolean addedLabel = true;
      for (int i=0; i<comps.size(); i++) {
         JLabel unitsLabel = null;
         String layoutHint = "";
         String unitsString = null;
         // Units from the IDisplayUnits extension take precedence. Otherwise the descriptor's
         // units are used unless they are None, and in that case no units label is made.
         IDisplayUnits du = pd.getExtension(IDisplayUnits.class);
         if (du != null) {
            unitsString = du.getDisplayUnits();
         }
         if (unitsString == null && pd.getUnits() != IParameterDescriptor.EUnits.None) {
            unitsString = StringResource.getResourceString(pd.getUnits());
         }
         if (unitsString != null) {
            unitsLabel = new JLabel(unitsString);
            unitsLabel.setName(pd.getName()+"_units");
            layoutHint = "split 2,";
         }

         JComponent comp = comps.get(i);
         comp.addMouseListener(tooltipUpdater);
         String grow = "";
         if (DisplayHintUtil.hasHint(param.getDisplayHints(), EDisplayHint.FILE) ||
               DisplayHintUtil.hasHint(param.getDisplayHints(), EDisplayHint.GROW)) {
            grow = "growx";
         }
         panel.add(comp, layoutHint + (trailingLabel ? "span 2,gapleft " + indent : (addedLabel ? grow : "skip")));
         if (unitsLabel != null) {
            panel.add(unitsLabel);
         }
         comp.setEnabled(enabled);
         comp.setVisible(visible);
         comp.setToolTipText(tooltip);
         addedLabel = false;

         // update tree for enablement/disablement
         dg.addComponent(pd, comp);
         if (unitsLabel != null) {
            dg.addComponent(pd, unitsLabel);
         }
         // The first component is named after the parameter and later ones get _1, _2, and so on;
         // units labels add "_units" to the same name.
         String suffix = i == 0 ? "" : "_"+i;
         String name = pd.getName()+suffix;
         comp.setName(name);
         if (unitsLabel != null) {
            unitsLabel.setName(name+"_units");
         }
      }
      comps.add(label);
      // Registers the UI so that change events for this parameter redraw it.
      updaterMap.put(pd.getName(), ui);
   }


   /**
    * Parameters with list-like legal ranges become choices, even if boolean. Otherwise a boolean
    * or Boolean type, or the BOOLEAN hint, gives a checkbox-style row.
    */
   private boolean isCheckbox(ParameterValue param) {
      if (ParamUtils.hasListLikeLegalRanges(param.getLegalRanges(), param.getType())) {
         // if we have value/name pairs, then treat it like a
         // combo box, not a check box
         return false;
      }
      if (param.getType() == boolean.class) {
         return true;
      }
      if (param.getType() == Boolean.class) {
         return true;
      }
      if (DisplayHintUtil.hasHint(param.getDisplayHints(), EDisplayHint.BOOLEAN)) {
         return true;
      }
      return false;
   }


   /**
    * True only when the exposure extension reports DEPRECATED. A descriptor without that extension
    * is not deprecated.
    */
   boolean isDeprecated(IParameterDescriptor<?> pd) {
      if (pd.hasExtension(IParameterDescriptorExtExposure.class)) {
         IParameterDescriptorExtExposure ex = pd.getExtension(IParameterDescriptorExtExposure.class);
         if (ex != null) {
            IParameterDescriptorExtExposure.EParameterStatus status = ex.getStatus();
            if (status == IParameterDescriptorExtExposure.EParameterStatus.DEPRECATED) {
               return true;
            }
         }
      }
      return false;
   }


   /**
    * Writes each setting in the preset's order through setValueString, so the current setter
    * decides how each value is applied.
    */
   protected void applyParameterPreset(IElementPreset preset) {
      for (IElementPreset.IParameterSetting setting : preset.getSettings()) {
         String name = setting.getParameterName();
         String value = setting.getParameterValueString();
         setValueString(name, value);
      }
   }

   /**
    * The default setter drops names the element has no descriptor for, so a preset made for
    * another configuration only sets the parameters that exist. A replacement passed to setSetter
    * does its own filtering.
    */
   private IValueSetter setter = new IValueSetter() {
      @Override
      public void setValue(String propertyName, Object value) {
         if (ElementUtils.getParameterDescriptor(getElement(), propertyName) == null) {
            // ignore parameters that are not part of the existing element.
            return;
         }
         getElement().setValue(propertyName, value);
      }

      @Override
      public void setValueString(String propertyName, String valueString) {
         if (ElementUtils.getParameterDescriptor(getElement(), propertyName) == null) {
            // ignore parameters that are not part of the existing element.
            return;
         }
         getElement().setValueString(propertyName, valueString);
      }
   };

   public IValueSetter getSetter() {
      return setter;
   }

   public void setSetter(IValueSetter setter) {
      this.setter = setter;
   }

   /**
    * Each ParameterValue receives this editor as its setter, so UI edits and presets both go
    * through getSetter.
    */
   @Override
   public void setValueString(String propertyName, String value) {
      getSetter().setValueString(propertyName, value);
   }

   @Override
   public void setValue(String propertyName, Object value) {
      getSetter().setValue(propertyName, value);
   }




   private static final int INDENT = 10;
   /**
    * Null until createPresetPanel runs, which tells updatePresets that there is nothing to mark.
    */
   private DefaultListModel presetListModel;
   private JList presetList;

   /**
    * Group header label that listens to its DisplayGroup and shows the collapsed or expanded icon.
    * It ignores null events, other property names and values that are not Boolean.
    */
   private class DisplayGroupHeader extends JLabel implements PropertyChangeListener {
      private boolean collapsed;

      public DisplayGroupHeader(String name) {
         super(name);
         setOpaque(true);
         Color bgColor = new Color(0xB8CFE5);
         setBackground(bgColor);
         Color borderColor = Color.gray;
         setBorder(BorderFactory.createLineBorder(borderColor));
      }

      public void setCollapsed(boolean collapsed) {
         this.collapsed = collapsed;
         updateIcon();
      }

      private void updateIcon() {
         Icon icon = collapsed ? collapsedIcon : expandedIcon;
         setIcon(icon);
      }


      private Icon collapsedIcon = new CollapseExpandIcon(true);
      private Icon expandedIcon = new CollapseExpandIcon(false);

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
         if (evt == null) {
            return;
         }
         if (DisplayGroup.PARAM_COLLAPSED.equals(evt.getPropertyName())) {
            Object newVal = evt.getNewValue();
            if (newVal instanceof Boolean) {
               boolean c = (Boolean) newVal;
               setCollapsed(c);
            }
         }
      }
   }

   /**
    * Tree node mirroring one parameter group. It holds the group's components, the parameter each
    * belongs to, its labels, its header and its child groups. refreshComponents applies collapse,
    * hide, visibility and enablement through the tree.
    */
   private class DisplayGroup {
      public static final String PARAM_COLLAPSED = "collapsed";
      private boolean collapsed = false;
      private List<JComponent> headerComponents = new ArrayList<JComponent>();
      private List<JComponent> components = new ArrayList<JComponent>();
      private DisplayGroupHeader header;
      private List<DisplayGroup> children = new ArrayList<DisplayGroup>();
      private Map<JComponent, IParameterDescriptor<?>> compToParamMap = new HashMap<JComponent, IParameterDescriptor<?>>();
      private Map<IParameterDescriptor<?>, List<JComponent>> paramToCompMap = new HashMap<IParameterDescriptor<?>, List<JComponent>>();
      private Set<JComponent> labels = new HashSet<JComponent>();
      private String name;

      public DisplayGroup(IParameterGroups2.IParameterGroup group) {
         // The root node has no group and is named "". The COLLAPSED hint starts the group folded.
         name = group == null ? "" : group.getName();
         if (DisplayHintUtil.hasHint(group, EDisplayHint.COLLAPSED)) {
            collapsed = true;
         }
         // Registered first, so on a collapse change the rows refresh before the header's icon
         // updates.
         addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
               refreshComponents(false);
            }
         });
      }

      public String getName() {
         return name;
      }

      public void addGroup(DisplayGroup group) {
         children.add(group);
      }

      /**
       * Replaces any earlier header in the header list and sets the new header's icon to the
       * current state.
       */
      public void setHeader(DisplayGroupHeader header) {
         headerComponents.remove(this.header);
         headerComponents.add(header);
         this.header = header;
         addPropertyChangeListener(header);
         this.header.setCollapsed(collapsed);
      }

      public void addHeaderComponent(JComponent comp) {
         headerComponents.add(comp);
      }

      public void addComponent(JComponent comp) {
         addComponent(null, comp);
      }

      public void addLabel(IParameterDescriptor<?> pd, JComponent comp) {
         labels.add(comp);
         addComponent(pd, comp);
      }

      /**
       * Components without a parameter are always enabled and show unless the group is collapsed
       * or hidden. Components with a parameter follow isEnabled and isVisible. One parameter may
       * own several components.
       */
      public void addComponent(IParameterDescriptor<?> pd, JComponent comp) {
         components.add(comp);
         if (pd != null) {
            compToParamMap.put(comp, pd);
            List<JComponent> list = paramToCompMap.get(pd);
            if (list == null) {
               list = new ArrayList<JComponent>();
               paramToCompMap.put(pd, list);
            }
            list.add(comp);
         }
      }

      public boolean isCollapsed() {
         return collapsed;
      }

      public void setCollapsed(boolean collapsed) {
         boolean old = this.collapsed;
         this.collapsed = collapsed;
         fireChange(PARAM_COLLAPSED, old, collapsed);
      }

      public void addPropertyChangeListener(PropertyChangeListener listener) {
         if (listeners.contains(listener) == false) {
            listeners.add(listener);
         }
      }

      private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

      /**
       * Fires unless both values are the same non-null object. Booleans are autoboxed to cached
       * instances, so setCollapsed(true) on a group that is already collapsed sends no event. Each
       * listener gets its own event.
       */
      private void fireChange(String propertyName, Object oldValue, Object newValue) {
         if (newValue == null || oldValue == null || newValue != oldValue) {
            for (PropertyChangeListener listener : listeners) {
               PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
               listener.propertyChange(evt);
            }
         }
      }

      public void toggleCollapsed() {
         setCollapsed(!collapsed);
      }

      /**
       * Refreshes the children first, passing hide as true when this group is hidden or collapsed.
       * A row is visible only when this group is neither collapsed nor hidden and its parameter
       * passes isVisible. The header shows when the group is not hidden and either has children or
       * has a component whose parameter passes isVisible. Collapsing does not count against that
       * test, so a collapsed group keeps its header.
       */
      public void refreshComponents(boolean hide) {
         for (DisplayGroup group : children) {
            group.refreshComponents(hide | collapsed);
         }
         boolean anyShowable = false;
         // Any child group makes the header showable, even if the children show nothing.
         if (children.size()>0) {anyShowable = true;}
         for (JComponent comp : components) {
            boolean enabled = true;
            boolean visible = !collapsed && !hide;
            IParameterDescriptor<?> pd = compToParamMap.get(comp);
            if (pd != null) {
               enabled = isEnabled(pd);
               visible &=isVisible(pd);
               anyShowable |= isVisible(pd);
            } else {
               anyShowable |= !hide;
            }
            // Labels stay enabled even when their parameter is disabled.
            enabled |= labels.contains(comp);
            comp.setEnabled(enabled);
            if (comp.isVisible() != visible) {
               comp.setVisible(visible);
            }
         }
         for (JComponent comp : headerComponents) {
            boolean visible = anyShowable && !hide;
            if (comp.isVisible() != visible) {
               comp.setVisible(visible);
            }
         }
      }
   }

   /**
    * Root of the group tree, set by createPropertiesPanel. While null, validateAndUpdateMessages
    * skips the refresh.
    */
   private DisplayGroup topDisplayGroup = null;
}
