package cn.talvoria.personalDisk.ui;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jivesoftware.spark.component.VerticalFlowLayout;

/**
 * 文件项容器类。 保存文件项，管理文件项。
 */
public class FileItemContainer extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * A set keeps the same panel from being shown twice, and addFileItem ignores a panel that is
	 * already present.
	 */
	private Set<FileBaseItemPanel> fileItems;

	public FileItemContainer() {
		setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
		fileItems = new HashSet<FileBaseItemPanel>();
	}

	/**
	 * Adds a FileBaseItemPanel to this FileItemContainer.
	 * 
	 * @param fileItemPanel
	 *            the file item panel
	 */
	public void addFileItem(FileBaseItemPanel fileItemPanel) {
		boolean value = fileItems.add(fileItemPanel);
		// If successfully added, add the panel
		if (value) {
			// The size after adding decides the stripe, so the 2nd, 4th and later even items get
			// the list selection colour. Items are inserted at index 0, so the newest one is at
			// the top.
			int size = fileItems.size();
			if (size % 2 == 0) {
				fileItemPanel.setForeground((Color) UIManager
						.get("List.selectionBackground"));
				fileItemPanel.setBackground((Color) UIManager
						.get("List.selectionBackground"));
			}
			add(fileItemPanel, 0);
			validate();
		}
	}

	/**
	 * Removes a FileBaseItemPanel from this FileItemContainer.
	 * 
	 * @param fileItemPanel
	 *            the file item panel
	 */
	public void removeFileItem(FileBaseItemPanel fileItemPanel) {
		boolean value = fileItems.contains(fileItemPanel);
		if (value) {
			fileItems.remove(fileItemPanel);
			remove(fileItemPanel);
			validate();
			repaint();
		}

	}

	/**
	 * Removes all FileBaseItemPanels from this FileItemContainer.
	 */
	public void removeAllItem() {
		// Removing through the iterator avoids a ConcurrentModificationException while the set is
		// cleared.
		Iterator<FileBaseItemPanel> iters = fileItems.iterator();
		while (iters.hasNext()) {
			FileBaseItemPanel item = iters.next();
			iters.remove();
			remove(item);
		}
		validate();
		repaint();
	}

}
