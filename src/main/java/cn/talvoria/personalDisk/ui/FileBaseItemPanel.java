/*
 * Lays out one file-transfer row, with an icon in column 0 spanning four rows and the file name
 * across columns 1 to 4 in row 0. It also holds the running and cancel flags that transfer threads
 * and buttons share.
 */
package cn.talvoria.personalDisk.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 文件项面板基类: 左边文件图标, 右边第一行文件名, 子类在第2、3行添加进度条与按钮
 */
public class FileBaseItemPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// 传输进度条, 由子类创建
	protected JProgressBar bar;
	// 是否正在传输
	protected volatile boolean isRun = false;
	// 为false时传输停止
	protected volatile boolean notCancel = true;
	protected JLabel imageLabel = new JLabel();
	protected JLabel fileLabel = new JLabel();

	public FileBaseItemPanel() {
		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		add(imageLabel, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// A weight of 1.0 lets the name column take the panel's extra width.
		add(fileLabel, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
	}

	public boolean getIsRun() {
		return isRun;
	}

	/**
	 * Passing false makes the next progress callback of a running upload return false.
	 */
	public void setNotCancel(boolean notCancel) {
		this.notCancel = notCancel;
	}
}
