/*
 * Shows the user's stored files in a scrolling list beside a refresh button, and puts the space's
 * id and size figures into the file manager's title panel. The constructor and the refresh button
 * both run the same two steps in order: reload the space figures, then rebuild the file list. Each
 * step catches its own failures, logs them and shows a dialog, so a failure in one does not stop
 * the other.
 */
package cn.talvoria.personalDisk.ui;

import cn.talvoria.client.StorageNotExist;
import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.StorageSpace;
import cn.talvoria.personalDisk.FileManager;
import cn.talvoria.personalDisk.PersonalDiskPlugin;
import cn.talvoria.personalDisk.ui.impl.ShareFileItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.spark.util.ByteFormat;
import org.jivesoftware.spark.util.log.Log;

public class FileListTab extends JPanel {
	private static final long serialVersionUID = 1L;
	private FileItemContainer shareFileContainer;
	private JButton refreshButton;
	/**
	 * Turns byte counts from the space info into readable size text for the title description.
	 */
	private ByteFormat format = new ByteFormat();

	public FileListTab(final FileManagerUI title) {
		setLayout(new GridBagLayout());
		this.refreshButton = new JButton("刷新");
		this.refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getSpaceInfo(title);
				getGroupShareFileInfo();
			}
		});
		this.shareFileContainer = new FileItemContainer();
		JScrollPane attachScollPane = new JScrollPane(this.shareFileContainer);
		attachScollPane.setPreferredSize(new Dimension(188, 320));

		// Spans three columns and six rows with both weights at 1.0, so the list takes all extra
		// space while the button in column 4 keeps its size.
		add(attachScollPane, new GridBagConstraints(0, 0, 3, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(this.refreshButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		getSpaceInfo(title);
		getGroupShareFileInfo();

		validate();
		repaint();
	}

	public void getGroupShareFileInfo() {
		// Clears the old items first so a refresh does not stack a second copy of the list.
		shareFileContainer.removeAllItem();
		try {
			List<FileInfo> fileInfos = FileManager.getInstance()
					.getPersonalDiskFilesInfo();
			for (FileInfo fileInfo : fileInfos) {
				// addFileItem inserts at index 0, so items appear in reverse of the order the
				// server returned them, and every second item gets the selection background.
				FileBaseItemPanel item = new ShareFileItem(fileInfo,
						shareFileContainer);
				shareFileContainer.addFileItem(item);
			}
		} catch (NumberFormatException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取文件出错");
		} catch (ClientProtocolException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取文件出错");
		} catch (XMPPException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取文件出错");
		} catch (IOException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取文件出错");
		} catch (StorageNotExist e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "存储空间不存在，请联系管理员申请空间");
		}
	}
	
	public void getSpaceInfo(final FileManagerUI title) {
		StorageSpace infos = null;
		try {
			infos = FileManager.getInstance().getPersonalDiskSpaceInfo();
			// Stores the fresh figures on the plugin before building the text, keeping the shared
			// space info in step with what the title shows.
			PersonalDiskPlugin.setSpace(infos);
			FileManagerUI.getTitlePanel().setDescription(
					"空间id:" + infos.getStorageId() + "  空间大小:"
							+ format.format(infos.getSpaceSize()) + "  已用大小:"
							+ format.format(infos.getLogicUsedSize())
							+ "  上传限制:" + format.format(infos.getLimitSize()));
		} catch (NumberFormatException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取信息出错");
		} catch (ClientProtocolException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取信息出错");
		} catch (XMPPException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取信息出错");
		} catch (IOException e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "获取信息出错");
		} catch (StorageNotExist e) {
			Log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(FileListTab.this, "存储空间不存在，请联系管理员申请空间");
		}
	}

}
