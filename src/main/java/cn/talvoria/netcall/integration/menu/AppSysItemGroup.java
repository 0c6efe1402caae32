/*
 * Shows a group title above a list of menu items, and clicking an item that has an id passes its
 * URL to the window interaction's loginAppSys. Items are added or cleared through the list model,
 * and each change is followed by revalidate and repaint.
 */
package cn.talvoria.netcall.integration.menu;

import cn.talvoria.netcall.integration.IntegrationManager;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * 应用系统菜单组: 组名和它的菜单项, 单击菜单项单点登入到该功能
 */
public class AppSysItemGroup extends JPanel {

	private static final long serialVersionUID = 1L;
	private final String groupName;
	private final DefaultListModel<AppSysItem> model = new DefaultListModel<AppSysItem>();
	private final JList<AppSysItem> itemList = new JList<AppSysItem>(model);

	public AppSysItemGroup(String groupName) {
		super(new BorderLayout());
		this.groupName = groupName;
		setName(groupName);
		JLabel title = new JLabel(groupName);
		title.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		add(title, BorderLayout.NORTH);
		add(itemList, BorderLayout.CENTER);
		itemList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = itemList.locationToIndex(e.getPoint());
				// locationToIndex returns the nearest cell even for a click below the last item,
				// so the bounds check keeps empty space from starting a login.
				if (index >= 0 && itemList.getCellBounds(index, index).contains(e.getPoint())) {
					AppSysItem item = model.get(index);
					// Items with a null id are shown but do nothing when clicked.
					if (item.getId() != null) {
						IntegrationManager.getWinInteraction().loginAppSys(item.getUrl());
					}
				}
			}
		});
	}

	public void addAppSysItem(AppSysItem item) {
		model.addElement(item);
		revalidate();
		repaint();
	}

	public List<AppSysItem> getAppSysItems() {
		// Returns a new list copied from the model's current elements.
		return Collections.list(model.elements());
	}

	public void removeAllContacts() {
		model.clear();
		revalidate();
		repaint();
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isOfflineGroup() {
		return false;
	}
}
