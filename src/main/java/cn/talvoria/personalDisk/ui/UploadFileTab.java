/*
 * Swing tab for uploading files. The choose button opens a file chooser, and the chosen file is
 * checked against the user space's per-file limit. Each accepted file gets an UploadFileItem,
 * which is added to the scrollable container and started.
 */
package cn.talvoria.personalDisk.ui;

import cn.talvoria.client.entity.StorageSpace;
import cn.talvoria.personalDisk.PersonalDiskPlugin;
import cn.talvoria.personalDisk.ui.impl.UploadFileItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jivesoftware.spark.util.ByteFormat;

/**
 * 上传文件Tab页: 选择文件上传, 每个上传文件一项, 显示进度, 可取消
 */
public class UploadFileTab extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds one item per upload; it sits inside the scroll pane that must stay component 0.
	 */
	private FileItemContainer uploadFileContainer = new FileItemContainer();
	private ByteFormat format = new ByteFormat();

	public UploadFileTab() {
		setLayout(new GridBagLayout());
		JButton chooseButton = new JButton("选择文件");
		chooseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				// Only an approved single selection uploads; cancelling the dialog does nothing.
				if (chooser.showOpenDialog(UploadFileTab.this) == JFileChooser.APPROVE_OPTION) {
					uploadFile(chooser.getSelectedFile());
				}
			}
		});
		JScrollPane uploadScrollPane = new JScrollPane(uploadFileContainer);
		uploadScrollPane.setPreferredSize(new Dimension(188, 320));

		// 第0个组件必须是文件项容器所在的JScrollPane, 关闭窗口时据此检查是否还在上传
		add(uploadScrollPane, new GridBagConstraints(0, 0, 3, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(chooseButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * 上传文件, 超过上传限制的文件不上传
	 */
	public void uploadFile(File file) {
		// The check is skipped when no space is known or its limit is 0 or less. Example: limit
		// 1000 and a 2000-byte file shows the message and adds no item; a file of exactly 1000
		// bytes passes.
		StorageSpace space = PersonalDiskPlugin.getSpace();
		if (space != null && space.getLimitSize() > 0 && file.length() > space.getLimitSize()) {
			JOptionPane.showMessageDialog(this, "文件" + file.getName() + "超过上传限制"
					+ format.format(space.getLimitSize()) + "，不能上传");
			return;
		}
		UploadFileItem item = new UploadFileItem(file);
		// The item is added to the container before it is started.
		uploadFileContainer.addFileItem(item);
		item.start();
	}
}
