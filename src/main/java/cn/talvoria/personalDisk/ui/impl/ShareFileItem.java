/*
 * Shows one shared file record as a row with its icon, name and formatted size, plus action
 * buttons whose clicks all go through actionPerformed. Download, view and save-as each start a new
 * thread that calls FileManager.downloadFile with a TransferProgress callback. The callback
 * updates the bar through refreshProgress and returns notCancel, so clearing that flag ends the
 * transfer. Pause clears isRun so refreshProgress blocks on the gate semaphore until continue or
 * cancel releases a permit. The *Config methods switch which controls are shown or enabled for
 * start, finish, cancel and failure, and delete also lowers the logical used space shown in the
 * title panel.
 */
package cn.talvoria.personalDisk.ui.impl;

import cn.talvoria.client.FileExistException;
import cn.talvoria.client.SelfDefinedException;
import cn.talvoria.client.StorageNotExist;
import cn.talvoria.client.TransferProgress;
import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.StorageSpace;
import cn.talvoria.personalDisk.FileManager;
import cn.talvoria.personalDisk.PersonalDiskPlugin;
import cn.talvoria.personalDisk.ui.FileBaseItemPanel;
import cn.talvoria.personalDisk.ui.FileItemContainer;
import cn.talvoria.personalDisk.ui.FileManagerUI;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Semaphore;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.Spark;
import org.jivesoftware.resource.Res;
import org.jivesoftware.resource.SparkRes;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.component.RolloverButton;
import org.jivesoftware.spark.component.TitlePanel;
import org.jivesoftware.spark.util.ByteFormat;
import org.jivesoftware.spark.util.log.Log;
import org.jivesoftware.sparkimpl.plugin.filetransfer.transfer.Downloads;

/**
 * 实现共享文件文件项面板
 * 
 */
public class ShareFileItem extends FileBaseItemPanel implements ActionListener{
	private static final long serialVersionUID = 1L;

	// 按钮
	private RolloverButton lookBtn;
	private RolloverButton downloadBtn;
	private RolloverButton saveAsBtn;
	private RolloverButton deleteBtn;
	private RolloverButton copyURLBtn;
	private RolloverButton pauseBtn;
	private RolloverButton continueBtn;
	private RolloverButton cancelBtn;
	private RolloverButton openBtn;
	
	/**
	 * Shares grid cell (1,2) with the progress bar; the start configs hide it while downloading
	 * and the finish or cancel configs show it with the outcome text.
	 */
	private JLabel noticeLabel;

	// 保存文件项容器的引用,删除文件时使用
	private FileItemContainer fileItemContainer;

	// 保存文件信息
	private FileInfo fileInfo;
	
	// pause时 阻塞在这个信号灯
	private Semaphore gate;
	
	/**
	 * Formats byte counts for the name label, the progress text and the title panel description.
	 */
	private ByteFormat format = new ByteFormat();
	
	/**
	 * Set by save-as to the chosen target and opened by openDownloadFile; it stays null until a
	 * save-as picks a file.
	 */
	private File file = null;

	/**
	 * Builds the row for one record; the container is kept so a successful delete can remove this
	 * panel from it.
	 */
	public ShareFileItem(FileInfo fileInfo,FileItemContainer container) {
		this.fileInfo = fileInfo;
		this.fileItemContainer = container;
		
		// 打开按钮
		openBtn = new RolloverButton("打开");
		decorateBtn(openBtn);
		openBtn.addActionListener(this);
		// Open starts disabled and gray and is enabled only by downloadFinishConfig after a
		// completed download.
		openBtn.setEnabled(false);
		decorateDisableBtn(openBtn);
		
		// 查看按钮
		lookBtn = new RolloverButton("查看");
		decorateBtn(lookBtn);
		lookBtn.addActionListener(this);
		
		// 下载按钮
		downloadBtn = new RolloverButton("下载");
		decorateBtn(downloadBtn);
		downloadBtn.addActionListener(this);
		
		// 另存为按钮
		saveAsBtn = new RolloverButton("下载");
		decorateBtn(saveAsBtn);
		saveAsBtn.addActionListener(this);
		
		// 删除按钮
		deleteBtn = new RolloverButton("删除");
		decorateBtn(deleteBtn);
		deleteBtn.addActionListener(this);

		// 复制文件url按钮
		copyURLBtn = new RolloverButton("获取共享地址");
		decorateBtn(copyURLBtn);
		copyURLBtn.addActionListener(this);
		
		// 取消下载按钮
		cancelBtn = new RolloverButton("取消");
		decorateBtn(cancelBtn);
		cancelBtn.setVisible(false);
		cancelBtn.addActionListener(this);
		
		// 通知下载完成
		noticeLabel = new JLabel("下载完成");
		noticeLabel.setVisible(false);
		
		// 进度条
		bar = new JProgressBar(0,(int)fileInfo.getFileSize());
		// The range is the file size in bytes cast to int, because refreshProgress sets the value
		// to the raw byte count read.
		bar.setStringPainted(true);
		bar.setVisible(false);
		
		// 暂停按钮
		pauseBtn = new RolloverButton("暂停");
		decorateBtn(pauseBtn);
		pauseBtn.setVisible(false);
		pauseBtn.addActionListener(this);
		
		// 继续按钮
		continueBtn = new RolloverButton("继续");
		decorateBtn(continueBtn);
		continueBtn.setVisible(false);
		continueBtn.addActionListener(this);
		
		// Starts with zero permits, so a paused downloader's acquire blocks until
		// continueDownloadFile or cancelDownloadFile releases one.
		gate = new Semaphore(0);
		
		// 文件图片
		imageLabel.setIcon(SparkRes.getImageIcon("DOCUMENT_INFO_32x32"));
		
		// 设置文件大小
        String text = format.format(fileInfo.getFileSize());
		// The label reads as the file name followed by the ByteFormat size in parentheses.
		fileLabel.setText(fileInfo.getFileName() + " (" + text + ")");
		
		// 布局组件
		add(openBtn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		// Row 3 holds open, save-as and copy-URL in columns 1 to 3, with delete added at column 4
		// by addDelete; cancel is placed in the same cell as open.
		add(saveAsBtn, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(copyURLBtn, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(noticeLabel, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(bar, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(cancelBtn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		addDelete();
	}

	/**
	 * Finds the clicked button by comparing the event source with each button field by identity.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == downloadBtn) // 下载文件
			downloadGroupFile();
		else if(e.getSource() == lookBtn) // 直接下载文件（先下载再查看）
			lookGroupFile();
		else if(e.getSource() == saveAsBtn)  // 另存文件
			saveASGroupFile();
		else if(e.getSource() == deleteBtn) // 删除文件
			deleteGroupFile();
		else if(e.getSource() == copyURLBtn) // 复制URL
			copyFileURL();
		else if(e.getSource() == pauseBtn) // 暂停下载
			pauseDownloadFile();
		else if(e.getSource() == continueBtn) // 继续下载
			continueDownloadFile();
		else if(e.getSource() == cancelBtn) // 取消下载
			cancelDownloadFile();
		else if(e.getSource() == openBtn) // 打开已经下载的文件
			openDownloadFile();
	}
	
	// 打开已经下载的文件
	private void openDownloadFile(){
		// Opens the target of the last save-as.
		openFile(file);
	}
	
	/**
	 * 添加删除按钮
	 */
	public void addDelete(){
		// Puts delete in the fourth column of the button row.
		add(deleteBtn, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
	}
	
	public void decorateBtn(JButton btn){
		// Active buttons use blue bold 12-point Dialog; decorateDisableBtn keeps the font but uses
		// gray for an unusable button.
		btn.setForeground(new Color(73,113,196));
		btn.setFont(new Font("Dialog", Font.BOLD, 12));
	}
	
	public void decorateDisableBtn(JButton btn){
		btn.setForeground(Color.GRAY);
		btn.setFont(new Font("Dialog", Font.BOLD, 12));
	}
	
	/**
	 * 查看文件
	 */
	private void lookGroupFile(){
		lookDownloadGroupFile();
	}
	
	/**
	 * 取消下载文件
	 */
	private void cancelDownloadFile(){
		cancelBtn.setVisible(false);
		// The flag is cleared before the permit is released, so a downloader woken from the gate
		// returns false from its callback and the download stops.
		notCancel = false;
		gate.release();
	}
	
	/**
	 * 暂停下载文件
	 */
	private void pauseDownloadFile(){
		continueBtn.setVisible(true);
		pauseBtn.setVisible(false);
		// Drains permits left by an earlier continue or cancel, so the next acquire really blocks
		// instead of passing straight through.
		gate.drainPermits();
		// Makes refreshProgress take the blocking branch on its next call.
		isRun = false;
	}
	
	/**
	 * 继续下载文件
	 */
	private void continueDownloadFile(){
		continueBtn.setVisible(false);
		pauseBtn.setVisible(true);
		// Set before the release so later callbacks skip the gate once the waiting one has been
		// woken.
		isRun = true;
		gate.release();
	}
	
	/**
	 * 删除共享文件
	 */
	private void deleteGroupFile(){
		// JOptionPane.OK_OPTION and YES_OPTION have the same value, so choosing Yes confirms the
		// delete.
		if(JOptionPane.showConfirmDialog(this, "是否确认删除" + fileInfo.getFileName() + "共享文件", "删除文件", JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
			try {
				// When the server call returns false, the row and the space figures are left as
				// they are and no message is shown.
				boolean b = FileManager.getInstance().deleteFileInfo(fileInfo.getRecordId());
				if(b){
					fileItemContainer.removeFileItem(this);
					
					// 调整逻辑上传大小
					long usedSize = PersonalDiskPlugin.getSpace().getLogicUsedSize() - fileInfo.getFileSize();
					PersonalDiskPlugin.getSpace().setLogicUsedSize(usedSize);
					
					// 调整界面上传空间描述
					StorageSpace infos = FileManager.getInstance().getPersonalDiskSpaceInfo();
		      		TitlePanel titlePanel = FileManagerUI.getTitlePanel();
		      		// Space id, total size and upload limit come fresh from the server, while the
		      		// used size is the value just computed locally.
		      		titlePanel.setDescription("空间id:" + infos.getStorageId() + "  空间大小:" + format.format(infos.getSpaceSize()) + "  已用大小:" + format.format(usedSize)
		      				+ "  上传限制:" + format.format(infos.getLimitSize()));
				}
			}catch(NumberFormatException e){
				Log.error(e.getMessage(),e);
				JOptionPane.showMessageDialog(this, "删除文件出错");
			} catch (ClientProtocolException e) {
				Log.error(e.getMessage(),e);
				JOptionPane.showMessageDialog(this, "删除文件出错");
			} catch (ParseException e) {
				Log.error(e.getMessage(),e);
				JOptionPane.showMessageDialog(this, "删除文件出错");
			} catch (XMPPException e) {
				Log.error(e.getMessage(),e);
				JOptionPane.showMessageDialog(this, "删除文件出错");
			} catch (IOException e) {
				Log.error(e.getMessage(),e);
				JOptionPane.showMessageDialog(this, "删除文件出错");
			} catch (SelfDefinedException e) {
				Log.error(e.getMessage(),e);
				JOptionPane.showMessageDialog(this, "删除文件出错");
			} catch (StorageNotExist e) {
				Log.error(e.getMessage(),e);
				JOptionPane.showMessageDialog(this, "删除文件出错");
			}
		}
	}
	
	/**
	 * 拷贝文件url到粘贴板
	 */
	private void copyFileURL(){
		Clipboard c = getToolkit().getSystemClipboard();
		try {
			StringSelection text = new StringSelection(FileManager.getInstance().getFileUrl(fileInfo.getRecordId()));
			// No clipboard owner is given, so this panel gets no notice when the contents are
			// replaced.
			c.setContents(text, null);
			JOptionPane.showMessageDialog(this, "URL已经复制到粘贴板");
		} catch(NumberFormatException e){
			Log.error(e.getMessage(),e);
			JOptionPane.showMessageDialog(this, "复制失败");
		} catch (XMPPException e) {
			Log.error(e.getMessage(),e);
			JOptionPane.showMessageDialog(this, "复制失败");
		}
	}
	
	/**
	 * 另存文件
	 */
	private void saveASGroupFile(){
		// Reset before the thread starts so that an earlier cancel does not abort this new
		// download.
		notCancel = true;
		Thread downloadThread = new Thread(new Runnable(){
			public void run(){
				try {
					FileDialog dialog = new FileDialog(SparkManager.getChatManager().getChatContainer().getChatFrame(),"保存", FileDialog.SAVE);
					dialog.setFile(fileInfo.getFileName());
					dialog.setVisible(true);
					// A dismissed dialog leaves the directory or file null; the thread then
					// returns before any control state changes.
					if(dialog.getDirectory() == null || dialog.getFile() == null) {
						return;
					}
					
					file = new File(dialog.getDirectory(), dialog.getFile());
					if (file.exists()){
						// Any existing file at the chosen path is removed first, so the download
						// writes to a path that no longer holds a file.
						file.delete();
					}
					
					downloadStartConfig();
					
					// 下载进度回调函数
					TransferProgress g = new TransferProgress(){
						// Runs with the byte count read so far; it may block inside
						// refreshProgress while paused, and returning false tells the transfer to
						// stop.
						public boolean process(long readBytes) {
							refreshProgress(readBytes);
							return notCancel;
						}
					};
					
					// Blocks this worker thread until the transfer ends, either completed or
					// stopped by the callback.
					FileManager.getInstance().downloadFile(fileInfo.getRecordId(), file, g);
					
					// After the call returns, notCancel tells a cancel from a completion, and the
					// partial file is deleted on cancel.
					if(!notCancel){
						file.delete();
						downloadCancelConfig();
					} else {
						downloadFinishConfig();
					}
				} catch(NumberFormatException e){
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件下载失败");
				} catch (ClientProtocolException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件下载失败");
				} catch (XMPPException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件下载失败");
				} catch (FileExistException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件已经存在");
				} catch (IOException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件下载失败");
				}
			}
		});
		downloadThread.start();
	}
	
	/**
	 * 文件下载开始配置
	 */
	private void downloadStartConfig(){
		downloadBtn.setVisible(false);
		saveAsBtn.setVisible(false);
		lookBtn.setVisible(false);
		deleteBtn.setVisible(false);
		openBtn.setVisible(false);
		bar.setVisible(true);
		noticeLabel.setVisible(false);
		cancelBtn.setVisible(true);
		pauseBtn.setVisible(true);
		continueBtn.setVisible(false);
		isRun = true;
	}
	
	/**
	 * 文件下载结束配置
	 */
	private void downloadFinishConfig(){
		downloadBtn.setVisible(true);
		saveAsBtn.setVisible(true);
		deleteBtn.setVisible(true);
		lookBtn.setVisible(true);
		openBtn.setVisible(true);
		openBtn.setEnabled(true);
		decorateBtn(openBtn);
		bar.setVisible(false);
		noticeLabel.setText("下载成功");
		noticeLabel.setVisible(true);
		cancelBtn.setVisible(false);
		pauseBtn.setVisible(false);
		continueBtn.setVisible(false);
		isRun = false;
	}
	
	/**
	 * 文件下载取消配置
	 */
	private void downloadCancelConfig(){
		downloadBtn.setVisible(true);
		saveAsBtn.setVisible(true);
		deleteBtn.setVisible(true);
		lookBtn.setVisible(true);
		openBtn.setVisible(true);
		openBtn.setEnabled(false);
		decorateDisableBtn(openBtn);
		bar.setVisible(false);
		noticeLabel.setText("取消下载");
		noticeLabel.setVisible(true);
		cancelBtn.setVisible(false);
		pauseBtn.setVisible(false);
		continueBtn.setVisible(false);
		isRun = false;
	}
	
	/**
	 * 文件下载失败配置
	 */
	private void downloadFailConfig(String notice){
		downloadCancelConfig();
		noticeLabel.setText(notice);
	}
	
	/**
	 * 文件下载（直接查看）开始配置 
	 */
	private void lookDownloadStartConfig(){
		noticeLabel.setText("下载完成");
		downloadBtn.setVisible(false);
		saveAsBtn.setEnabled(false);
		deleteBtn.setEnabled(false);
		lookBtn.setEnabled(false);
		bar.setVisible(false);
		noticeLabel.setVisible(false);
		pauseBtn.setVisible(false);
		continueBtn.setVisible(false);
		isRun = true;
	}
	
	/**
	 * 文件下载（直接查看）结束配置
	 */
	private void lookDownloadFinishConfig(){
		downloadBtn.setVisible(true);
		saveAsBtn.setEnabled(true);
		deleteBtn.setEnabled(true);
		lookBtn.setEnabled(true);
		openBtn.setVisible(true);
		bar.setVisible(false);
		noticeLabel.setVisible(false);
		pauseBtn.setVisible(false);
		continueBtn.setVisible(false);
		isRun = false;
	}
	
	/**
	 * 下载文件到下载目录并打开
	 */
	private void downloadGroupFile(){
		notCancel = true;
		Thread downloadThread = new Thread(new Runnable() {
			public void run() {
				try{
					Downloads downloads = Downloads.getInstance();
					// A name that resolves outside the download directory throws IOException here
					// and ends in the plain failure notice.
					File downloadedFile = resolveDownloadFile(downloads.getDownloadDirectory(), fileInfo.getFileName());
					if (downloadedFile.exists()) {	          
						// No stops the download and Yes deletes the old file; closing the dialog
						// matches neither, so the download goes ahead with the file still there.
						int ret = JOptionPane.showConfirmDialog(ShareFileItem.this, Res.getString("message.file.exists.question"),
								Res.getString("title.file.exists"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (ret == JOptionPane.NO_OPTION) {
			                  return;
			            }

			            if (ret == JOptionPane.YES_OPTION) {
			                  downloadedFile.delete();
			            }
					}
					
					downloadStartConfig();
					
					TransferProgress g = new TransferProgress() {
						public boolean process(long readBytes) {
							refreshProgress(readBytes);
							return notCancel;
						}
					};
					
					FileManager.getInstance().downloadFile(fileInfo.getRecordId(), downloadedFile, g);
					
					if(!notCancel){
						downloadedFile.delete();
						downloadCancelConfig();
					} else {
						downloadFinishConfig();
						// After a completed download the file is opened right away with the
						// system's handler.
						openFile(downloadedFile);
					}
				} catch (NumberFormatException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
				} catch (ClientProtocolException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
				} catch (XMPPException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败:获取服务器信息错误");
				}catch (FileExistException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败:文件已经存在");
				} catch (IOException e) {
					Log.error(e.getMessage(),e);
					downloadFailConfig("下载失败");
				}
			}
        });
		downloadThread.start();
	}
	
	/**
	 * 查看共享文件（先下载再打开）
	 */
	private void lookDownloadGroupFile(){
		notCancel = true;
		Thread downloadThread = new Thread(new Runnable() {
			public void run() {
				try{
					Downloads downloads = Downloads.getInstance();
					File downloadedFile = resolveDownloadFile(downloads.getDownloadDirectory(), fileInfo.getFileName());
					// Unlike download, view has no overwrite prompt, and its start config hides
					// the progress bar and pause button, only disabling the other actions.
					lookDownloadStartConfig();
					
					TransferProgress g = new TransferProgress() {
						public boolean process(long readBytes) {
							ShareFileItem.this.refreshProgress(readBytes);
							return notCancel;
						}
					};
					
					FileManager.getInstance().downloadFile(fileInfo.getRecordId(), downloadedFile, g);
					// The controls are restored before the cancel check, so they come back whether
					// the transfer completed or was cancelled.
					lookDownloadFinishConfig();
					if(!notCancel){
						downloadedFile.delete();
					} else {
						openFile(downloadedFile);
					}
				} catch (NumberFormatException e) {
					Log.error(e.getMessage(),e);
					lookDownloadFinishConfig();
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件已经存在");
				} catch (ClientProtocolException e) {
					Log.error(e.getMessage(),e);
					lookDownloadFinishConfig();
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件已经存在");
				} catch (XMPPException e) {
					Log.error(e.getMessage(),e);
					lookDownloadFinishConfig();
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件已经存在");
				}catch (FileExistException e) {
					Log.error(e.getMessage(),e);
					lookDownloadFinishConfig();
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件已经存在");
				} catch (IOException e) {
					Log.error(e.getMessage(),e);
					lookDownloadFinishConfig();
					JOptionPane.showMessageDialog(ShareFileItem.this, "文件已经存在");
				}
			}
        });
		downloadThread.start();
	}
	
	/**
	 * 在下载目录中定位文件，文件必须位于该目录之内
	 */
	private File resolveDownloadFile(File directory, String fileName) throws IOException {
		File target = new File(directory, fileName);
		// Compares canonical paths; for example directory /d with name ../x resolves to /x, which
		// lacks the prefix /d/ and is rejected.
		String base = directory.getCanonicalPath();
		// The separator is added so a sibling such as /d2/x does not pass as inside /d, and is not
		// doubled when the canonical base is a root that already ends with one.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}
	
	/**
	 * 刷新下载文件进度，暂停时阻塞直到继续
	 * @param readBytes
	 */
	private void refreshProgress(long readBytes){
		try {
			// While running the bar updates at once; while paused the downloader thread waits on
			// the gate, then updates the bar after continue or cancel wakes it.
			if(isRun == true){
				String text = format.format(readBytes);
				bar.setString("已下载: " + text);
				// The bar value is the byte count, matching the range set to the file size in the
				// constructor.
				bar.setValue((int)readBytes);
			} else {
				gate.acquire();
				String text = format.format(readBytes);
				bar.setString("已下载: " + text);
				bar.setValue((int)readBytes);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 直接打开下载文件
	 * @param downloadedFile
	 */
	private void openFile(File downloadedFile){
		try {
            // Outside macOS, Spark's native manager opens the file and a false result shows a
            // no-associated-application error; on macOS the open command is run with the canonical
            // path.
            if (!Spark.isMac()) {
                boolean open = SparkManager.getNativeManager().openFile(downloadedFile);

                if (!open) {
                    JOptionPane.showMessageDialog(ShareFileItem.this, "No application associated with file type.", Res.getString("title.error"), JOptionPane.ERROR_MESSAGE);
                }
            } else if (Spark.isMac()) {
                Runtime.getRuntime().exec(new String[] { "open", downloadedFile.getCanonicalPath() });
            }
        } catch (IOException e1) {
            // A failure to start the open command or to resolve the path is only logged.
            Log.error(e1);
        }
	}
}
