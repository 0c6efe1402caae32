/*
 * Shows the file name and size for one upload, runs the upload through FileManager on a background
 * thread, draws progress in permille and lets the user cancel. The progress callback returns
 * notCancel, so pressing Cancel stops the transfer at its next callback. When the upload ends, the
 * thread refreshes the space description and, on the event thread, swaps the bar and button for a
 * result notice.
 */
package cn.talvoria.personalDisk.ui.impl;

import cn.talvoria.client.TransferProgress;
import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.StorageSpace;
import cn.talvoria.personalDisk.FileManager;
import cn.talvoria.personalDisk.PersonalDiskPlugin;
import cn.talvoria.personalDisk.ui.FileBaseItemPanel;
import cn.talvoria.personalDisk.ui.FileManagerUI;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jivesoftware.resource.SparkRes;
import org.jivesoftware.spark.component.RolloverButton;
import org.jivesoftware.spark.util.ByteFormat;
import org.jivesoftware.spark.util.log.Log;

/**
 * 上传文件项面板: 显示上传进度, 可取消
 */
public class UploadFileItem extends FileBaseItemPanel {
	private static final long serialVersionUID = 1L;
	private File file;
	private RolloverButton cancelBtn = new RolloverButton("取消");
	private JLabel noticeLabel = new JLabel();
	private ByteFormat format = new ByteFormat();
	// 进度条显示的千分比, 变化时才刷新界面
	private volatile int shown = -1;

	public UploadFileItem(File file) {
		this.file = file;
		imageLabel.setIcon(SparkRes.getImageIcon("DOCUMENT_INFO_32x32"));
		fileLabel.setText(file.getName() + " (" + format.format(file.length()) + ")");
		// The range is 0 to 1000, so each step is one tenth of a percent.
		bar = new JProgressBar(0, 1000);
		bar.setStringPainted(true);
		noticeLabel.setVisible(false);
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This only sets the flag, and the upload thread sees it at its next progress
				// callback.
				notCancel = false;
				cancelBtn.setEnabled(false);
			}
		});
		add(bar, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		// The notice shares the bar's grid cell and stays hidden until the end, when the bar is
		// hidden instead.
		add(noticeLabel, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(cancelBtn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	}

	/**
	 * 在新线程中上传, 完成后更新空间已用大小
	 */
	public void start() {
		isRun = true;
		new Thread(new Runnable() {
			public void run() {
				String notice = "上传失败";
				try {
					// 取消时返回null
					FileInfo info = FileManager.getInstance().uploadFile(file, new TransferProgress() {
						public boolean process(final long bytes) {
							// Example: 250 of 1000 bytes gives 250, and Math.max keeps a
							// zero-length file from dividing by zero.
							final int permille = (int) (bytes * 1000 / Math.max(1, file.length()));
							// Posting to the event thread only when the permille changes keeps
							// frequent callbacks from flooding it.
							if (permille != shown) {
								shown = permille;
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										bar.setValue(permille);
										bar.setString("已上传: " + format.format(bytes));
									}
								});
							}
							return notCancel;
						}
					});
					notice = info != null ? "上传成功" : "取消上传";
					// The space info is refreshed after both success and cancel.
					StorageSpace space = FileManager.getInstance().getPersonalDiskSpaceInfo();
					PersonalDiskPlugin.setSpace(space);
					FileManagerUI.getTitlePanel().setDescription("空间id:" + space.getStorageId()
							+ "  空间大小:" + format.format(space.getSpaceSize()) + "  已用大小:"
							+ format.format(space.getLogicUsedSize()) + "  上传限制:" + format.format(space.getLimitSize()));
				} catch (Exception e) {
					Log.error(e.getMessage(), e);
					// An exception after Cancel was pressed is reported as cancelled rather than
					// failed.
					if (!notCancel) {
						notice = "取消上传";
					}
				}
				isRun = false;
				final String text = notice;
				// The widgets are only touched on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						bar.setVisible(false);
						cancelBtn.setVisible(false);
						noticeLabel.setText(text);
						noticeLabel.setVisible(true);
					}
				});
			}
		}).start();
	}
}
