/*
 * Builds the shortcut-function tab in the Spark workspace: a scrollable vertical list of item
 * groups, of which only the function-menu group is created here. initialize() adds the tab, unless
 * local preferences mark a public login, and then inserts that group. buildMenuList() later
 * refills the group from the menu handler and falls back to a single placeholder item when the
 * handler returns no entries. Selecting the tab asks AppSysMesPlugin to load server properties.
 * Groups are kept sorted by GROUP_COMPARATOR, and a group's index in that sorted list is also its
 * position in mainPanel.
 */
package cn.talvoria.netcall.integration.menu;

import cn.talvoria.netcall.integration.AppSysMesPlugin;
import cn.talvoria.netcall.integration.IntegrationManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jivesoftware.spark.PluginManager;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.Workspace;
import org.jivesoftware.spark.component.VerticalFlowLayout;
import org.jivesoftware.spark.component.tabbedPane.SparkTab;
import org.jivesoftware.spark.component.tabbedPane.SparkTabbedPaneListener;
import org.jivesoftware.spark.plugin.ContextMenuListener;
import org.jivesoftware.spark.util.TaskEngine;
import org.jivesoftware.spark.util.log.Log;
import org.jivesoftware.sparkimpl.settings.local.LocalPreferences;
import org.jivesoftware.sparkimpl.settings.local.SettingsManager;

public class AppSysPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the group components in sorted order; the constructor wraps it in the scroll pane.
	 */
	private JPanel mainPanel = new JPanel();
	private JScrollPane menuListScrollPane;
	/**
	 * Captured at construction; buildMenuList reads the item list from it after triggering
	 * loadMenu.
	 */
	private AppSysMenuHandler menuHandler = IntegrationManager.getAppSysMenuHandler();
	
	/**
	 * Sorted list mirroring mainPanel's child order; addAppSysItemGroup relies on the two staying
	 * in step.
	 */
	private final List<AppSysItemGroup> groupList = new ArrayList<AppSysItemGroup>();
	
	private final Map<String,AppSysItemGroup> groupMap = new HashMap<String,AppSysItemGroup>();

	public static KeyEvent activeKeyEvent;
	
	private final List<ContextMenuListener> contextListeners = new ArrayList<ContextMenuListener>();
	
	/**
	 * The only group this panel builds; buildMenuList clears it and refills it on each call.
	 */
	private AppSysItemGroup funcMenuGroup = new AppSysItemGroup("快捷功能菜单");
	private Collection<AppSysItem> funcMenuList = new ArrayList<AppSysItem>();
	
	/**
	 * Placeholder with null fields, shown alone when the handler returns an empty list.
	 */
	private AppSysItem noFuncMenuItem = new AppSysItem(null,"没有快捷功能菜单",
			null,null);

	
	public AppSysPanel(){
		setLayout(new BorderLayout());
		mainPanel.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
		mainPanel.setBackground((Color)UIManager.get("ContactItem.background"));

		menuListScrollPane = new JScrollPane(mainPanel);
        menuListScrollPane.setAutoscrolls(true);
        menuListScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // Scrolling moves 20 pixels per arrow step and 50 per page click.
        menuListScrollPane.getVerticalScrollBar().setBlockIncrement(50);
        menuListScrollPane.getVerticalScrollBar().setUnitIncrement(20);
        add(menuListScrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * Call once after construction; it adds the tab and the empty function-menu group, while the
	 * menu items come only from buildMenuList.
	 */
	public void initialize(){
        setBorder(BorderFactory.createEmptyBorder());
        addAppSysToWorkspace();
        buildInitAppSysPanel();
        final Runnable sharedGroupLoader = new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                    }
                });
            }
        };

        TaskEngine.getInstance().submit(sharedGroupLoader);
	
	}

	private void buildInitAppSysPanel() {
		addAppSysItemGroup(funcMenuGroup);
		funcMenuGroup.setVisible(true);
	}
	
	private void addAppSysToWorkspace() {
		
		Workspace workspace = SparkManager.getWorkspace();

        LocalPreferences preferences = SettingsManager.getLocalPreferences();
        // Under a public login the tab and its listener are skipped, so the panel is never placed
        // in the workspace.
        if(!preferences.isPublicLogin()){

        final SparkTab shortCutTab =  workspace.getWorkspacePane().addTab("快捷功能", null, this);
        	
        	// The listener is registered on the whole workspace pane and receives events for every
        	// tab, so each callback has to filter for this panel's tab.
        	workspace.getWorkspacePane().addSparkTabbedPaneListener(new SparkTabbedPaneListener() {
                public void tabAdded(SparkTab tab, Component component, int index) {
                	
                }

                public void tabSelected(SparkTab tab, Component component, int index) {
                	// Identity check against the tab created above.
                	if(shortCutTab == tab){
                		AppSysMesPlugin appPlugin = (AppSysMesPlugin)PluginManager.getInstance().getPlugin(AppSysMesPlugin.class);
                		// Runs on every selection of this tab, so switching back to it repeats the
                		// load.
                		appPlugin.loadServerProperties();
                	}
                }

                public void tabRemoved(SparkTab tab, Component component, int index) {
                	
                }

                public void allTabsRemoved() {
                	
                }

                public boolean canTabClose(SparkTab tab, Component component) {
                	// Always answers false, so this listener never allows a close.
                	return false;
                }
        });
        }
	}

	public void buildMenuList() {
		// Clearing first stops repeated calls from stacking duplicate items.
		funcMenuGroup.removeAllContacts();
		IntegrationManager.getAppSysMenuHandler().loadMenu();

    	funcMenuList = menuHandler.getFuncMenuList();
    	// An empty list gets the placeholder, so the group never renders with no rows.
    	if(funcMenuList.size() != 0){
	    	for(AppSysItem item : funcMenuList){
	    		funcMenuGroup.addAppSysItem(item);
	    	}
    	}else{
    		funcMenuGroup.addAppSysItem(noFuncMenuItem);
    	}
	}
	
	/**
	 * Appends the group, re-sorts the list, then inserts the component at its sorted index. For
	 * example, with groups A and C present, adding B sorts the list to [A, B, C] and inserts B at
	 * index 1. Any exception from the insert is logged, and the group stays in groupList.
	 */
	private void addAppSysItemGroup(AppSysItemGroup group) {
		groupList.add(group);
        Collections.sort(groupList, GROUP_COMPARATOR);
        try {
            mainPanel.add(group, groupList.indexOf(group));
        }
        catch (Exception e) {
            Log.error(e);
        }
		
	}
	
	/**
	 * When group2 is the offline group, the comparator returns -1, which pushes offline groups
	 * toward the end. Otherwise it compares trimmed, lower-cased names: " Beta" against "alpha"
	 * compares "beta" with "alpha" and gives a positive result, so alpha comes first.
	 */
	public static final Comparator<AppSysItemGroup> GROUP_COMPARATOR = new Comparator<AppSysItemGroup>() {
		 public int compare(AppSysItemGroup group1, AppSysItemGroup group2) {
	         if (group2.isOfflineGroup()) {
	             return -1;
	         }

	         return (group1.getGroupName().trim().toLowerCase().compareTo(group2.getGroupName().trim().toLowerCase()));
	     }
	};
	

	

}
