/*
 * Builds and shows a non-modal, round-cornered dialog titled with the current user's JID, holding
 * a shared-file list tab and an upload tab under a title panel. The constructor does all the work:
 * it lays out the panels, creates the dialog from a JOptionPane, swaps in its own content and
 * shows it. Closing is intercepted: the close handler checks each item in both tabs for a running
 * transfer and asks for confirmation. On yes, every item gets setNotCancel(false) before the
 * dialog is disposed. The title panel sits in a static field so the static getter can reach it.
 */
package cn.talvoria.personalDisk.ui;

import com.sun.awt.AWTUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.jivesoftware.resource.SparkRes;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.component.TitlePanel;

public class FileManagerUI  {

    private FileListTab groupFileListTab;
    private UploadFileTab uploadGroupFileTab;
    /**
     * Static, so it is shared by all instances; each new FileManagerUI overwrites it, and
     * getTitlePanel returns the most recently built one.
     */
    private static TitlePanel titlePanel;
    /**
     * Set only by the close handler, which resets it to false at the start of each close attempt
     * so an earlier answer of No does not carry over.
     */
    private boolean isRunning = false;


    /**
     * Construct a new FileManagerUI object.
     */
    public FileManagerUI() {

        // 文件传输的Tabbed面板,包括文件列表一个主页(共享文件),以及上传新的文件
        JTabbedPane tabbedPane = new JTabbedPane();

        ImageIcon icon = SparkRes.getImageIcon("BLANK_24x24");

        titlePanel = new TitlePanel("【文件列表】Tab页显示已共享的文件,"
                + "【上传文件】Tab页可共享新文件", "", icon, true);
        titlePanel.setDescriptionFont(new Font("微软雅黑", Font.PLAIN, 12));

        // The list tab is handed this instance.
        groupFileListTab = new FileListTab(this);
        uploadGroupFileTab = new UploadFileTab();

        // 文件传输Tabbed面板中,添加文件列表Tab和上传文件Tab
        tabbedPane.add("文件列表", groupFileListTab);
        tabbedPane.add("上传文件", uploadGroupFileTab);

        // 整个窗口所在的面板
        final JPanel mainPanel = new JPanel();
        // Row 0 (title) has weighty 0 and fills only horizontally; row 1 (tabs) has weighty 1, so
        // it takes all extra height when the dialog grows.
        mainPanel.setLayout(new GridBagLayout());

        // 在窗口所在面板中添加标题面板和文件传输的Tabbed面板
        mainPanel.add(titlePanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        mainPanel.add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

        // 在显示该窗口之前,还要先创建一个对话框,这就是JOptionPane的作用
        final JOptionPane optionPane = new JOptionPane();

        // The dialog is owned by the main window and titled "<JID>的存储空间"; its default option-pane
        // content is replaced by mainPanel below.
        final JDialog dlg = optionPane.createDialog(SparkManager.getMainWindow(),
                SparkManager.getSessionManager().getJID() + "的存储空间");

        dlg.setModal(false);
        // Closing must do nothing by default so the window listener alone decides whether the
        // dialog is disposed after checking for running transfers.
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        dlg.pack();
        // Called after pack, so the fixed 560x460 size wins over the packed size.
        dlg.setSize(560,460);
        dlg.setResizable(true);
        dlg.setContentPane(mainPanel);
        dlg.setLocationRelativeTo(SparkManager.getMainWindow());
        dlg.setVisible(true);
        dlg.toFront();
        dlg.requestFocus();

        dlg.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent ce) {
                // The rounded shape is rebuilt from the current width and height on every resize,
                // with 12.8-pixel arcs.
                Shape shape = new RoundRectangle2D.Double(0.0, 0.0, dlg.getWidth(), dlg.getHeight(), 12.8, 12.8);
                AWTUtilities.setWindowShape(dlg, shape);
            }
        });
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                isRunning = false;

                // 检测文件列表是否在下载或文件上传列表是否在上传,并询问是否关闭窗口
                JScrollPane jspFileList = (JScrollPane) groupFileListTab.getComponent(0);
                FileItemContainer fileItemContainer = (FileItemContainer) jspFileList.getViewport().getView();
                int count = fileItemContainer.getComponentCount();
                // Stops at the first running item; one running item in either tab is enough to
                // ask.
                for (int i = 0; i < count; i++) {
                    FileBaseItemPanel shareFileItem = (FileBaseItemPanel) fileItemContainer.getComponent(i);
                    if (shareFileItem.getIsRun()) {
                        isRunning = true;
                        break;
                    }
                }

                JScrollPane jspUploadFile = (JScrollPane) uploadGroupFileTab.getComponent(0);
                FileItemContainer uploadFileItemContainer = (FileItemContainer) jspUploadFile.getViewport().getView();
                int uploadCount = uploadFileItemContainer.getComponentCount();
                for (int i = 0; i < uploadCount; i++) {
                    FileBaseItemPanel uploadFileItem = (FileBaseItemPanel) uploadFileItemContainer.getComponent(i);
                    if (uploadFileItem.getIsRun()) {
                        isRunning = true;
                        break;
                    }
                }

                // With nothing running, no question is asked and the dialog is disposed directly.
                if (isRunning) {
                    int confirm = JOptionPane.showConfirmDialog(null, "还有文件在下载或上传，确定关闭窗口?",
                            "关闭窗口", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (confirm == JOptionPane.YES_OPTION) {
                        // Every item is marked, running or not, using the counts taken before the
                        // question was shown.
                        for (int i = 0; i < count; i++) {
                            FileBaseItemPanel shareFileItem = (FileBaseItemPanel) fileItemContainer.getComponent(i);
                            shareFileItem.setNotCancel(false);
                        }

                        for (int i = 0; i < uploadCount; i++) {
                            FileBaseItemPanel uploadFileItem = (FileBaseItemPanel) uploadFileItemContainer.getComponent(i);
                            uploadFileItem.setNotCancel(false);
                        }

                        dlg.dispose();
                    } else {
                        // Choosing No or closing the confirmation returns early and keeps the
                        // window open.
                        return;
                    }
                }
                dlg.dispose();
            }
        });
    }


    /**
     * An instance setter that writes the static field, so it changes what getTitlePanel returns
     * for every caller.
     */
    public void setTitlePanel(TitlePanel titlePanel) {
        FileManagerUI.titlePanel = titlePanel;
    }

    public static TitlePanel getTitlePanel() {
        return titlePanel;
    }
}
