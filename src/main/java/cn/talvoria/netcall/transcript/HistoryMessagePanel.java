/*
 * Builds a history window that shows past messages in a read-only HTML transcript, with a header
 * and a year/month/day picker. The title argument picks the header: a broadcast-history label, a
 * to-do label, or a contact card for any other value. The field initializer builds the date picker
 * first, so the constructor can preselect today's date in the combo boxes it created. Pressing the
 * button turns the chosen date into a Date and passes it, with the stored search key and this
 * window, to HistoryMessageManager, which fills the transcript returned by getTranscriptPane.
 */
package cn.talvoria.netcall.transcript;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

import org.jivesoftware.resource.Res;
import org.jivesoftware.resource.SparkRes;
import org.jivesoftware.spark.component.BackgroundPanel;
import org.jivesoftware.spark.ui.VCardPanel;
import org.jivesoftware.spark.ui.transcript.MessageTranscriptPane;
import org.jivesoftware.spark.util.GraphicUtils;
import org.jivesoftware.spark.util.log.Log;

/**
 * 负责显示历史消息的界面，
 */
public class HistoryMessagePanel extends JFrame {
    //消息显示界面
    private static JPanel mainPanel;
    /**
     * Read-only transcript pane. It is emptied when the window closes and when the chosen date
     * does not exist.
     */
    private MessageTranscriptPane window;
    //左上角用户名片
    private VCardPanel vCardPanel;
    //用于显示标题和 搜索相关界面元素的Panel
    private JPanel topPanel;
    //用于时间搜索
    private JPanel searchPanel = getSearchPanel();
    //年选择的下拉框
    private JComboBox yearbox;
    //月选择的下拉框
    private JComboBox monthbox;
    //日选择的下拉框
    private JComboBox daybox;
    //年选择的标签
    private JLabel labelyear;
    //月选择的标签
    private JLabel labelmonth;
    //日选择的标签
    private JLabel labelday;

    /*查找按钮*/
    private JButton searchButton;

    /**
     * Passed unchanged to HistoryMessageManager on every search. It stays null until setSearchKey
     * or setAllTitle is called.
     */
    private String searchKey;
    //标题
    private JLabel broadcastLabel;
    //滚动条
    private final JScrollPane pane;

    /**
     * Construct the HistoryMessagePanel
     */
    public HistoryMessagePanel(String title) {

        // The field initializer has already run getSearchPanel, so yearbox, monthbox, daybox and
        // searchButton exist by now; the selection loops below rely on this.
        searchPanel.setOpaque(false);
        //创建主要的消息显示的Panel
        mainPanel = new BackgroundPanel();
        // mainPanel is static, so each new window replaces the one reference that every instance
        // shares.
        mainPanel.setLayout(new BorderLayout());

        //创建topPanel,并填充内容
        topPanel = new JPanel();
        topPanel.setOpaque(false);   //设置透明
        topPanel.setLayout(new GridBagLayout());

        // title must be non-null. "broadcast" and "appsys" get fixed labels, with the to-do label
        // indented 20 pixels; any other string is given to VCardPanel.
        if (title.equals("broadcast")) {
            //如果是调用消息盒时则显示的是广播历史的标题
            broadcastLabel = new JLabel(Res
                    .getString("label.broadcast.hitory.name"));

            topPanel.add(broadcastLabel,
                                      new GridBagConstraints(0, 0, 1, 0, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                            5, 0, 5, 0), 0, 0));
        } else if (title.equals("appsys")) {
            //如果是调用新信息提示时则显示待办事项标题
            broadcastLabel = new JLabel("待办任务");
            topPanel.add(broadcastLabel,
                                      new GridBagConstraints(0, 0, 1, 0, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                            5, 20, 5, 0), 0, 0));
        } else {
            //显示其他用户的JID。
            vCardPanel = new VCardPanel(title);
            topPanel.add(vCardPanel,
                                      new GridBagConstraints(0, 0, 1, 0, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                            5, 0, 5, 0), 0, 0));

        }
        //显示日期搜索的Panel
        topPanel.add(searchPanel,
                                  new GridBagConstraints(1, 0, 1, 0, 1.0, 1.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5,
                        0, 5, 0), 0, 0));

        //创建显示聊天消息的组件
        window = new MessageTranscriptPane();
        // The HTML kit lets the transcript render the HTML markup of loaded messages.
        window.setEditorKit(new HTMLEditorKit());
        window.setBackground(Color.white);

        //装载消息显示的组件合滚动条
        pane = new JScrollPane(window);

        //设定滚动条
        pane.getVerticalScrollBar().setBlockIncrement(50);
        // The scroll wheel or arrows move 20 pixels; a page click moves 50.
        pane.getVerticalScrollBar().setUnitIncrement(20);

        mainPanel.add(pane, BorderLayout.CENTER);
        mainPanel.add(topPanel, BorderLayout.NORTH);

        //初始化JFrame
        setIconImage(SparkRes.getImageIcon("HISTORY_16x16").getImage());
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        pack();
        // This fixed size replaces whatever size pack computed.
        setSize(350, 500);

        window.setCaretPosition(0);

        GraphicUtils.centerWindowOnScreen(this);
        setVisible(true);
        //初始化年月日下拉框，设为系统当前时间。
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;  //日历月份从0开始，要+1
        int year = calendar.get(Calendar.YEAR);

        // Selects the items matching today. For 15 March 2024, day index 14, month index 2 and
        // year index 16 (2024 − 2008) are chosen.
        for (int i = 0; i < daybox.getItemCount(); i++) {
            int d = Integer.parseInt(daybox.getItemAt(i).toString());
            if (day == d)
                daybox.setSelectedIndex(i);
        }

        for (int i = 0; i < monthbox.getItemCount(); i++) {
            int m = Integer.parseInt(monthbox.getItemAt(i).toString());
            if (month == m) {
                monthbox.setSelectedIndex(i);
            }
        }

        // If the current year is outside 2008–2037, no item matches and the combo keeps its
        // default first entry.
        for (int i = 0; i < yearbox.getItemCount(); i++) {
            int y = Integer.parseInt(yearbox.getItemAt(i).toString());
            if (year == y) {
                yearbox.setSelectedIndex(i);
            }
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window empties the transcript text.
                window.setText("");
            }
        });
        // Set last, after all setup, so users cannot edit the shown history.
        window.setEditable(false);
    }

    public MessageTranscriptPane getTranscriptPane() {
        return window;
    }

    /**
     * 设置窗口标题及检索关键字
     * @param title
     */
    public void setAllTitle(String title) {
        // The window title is always the same fixed text; only the argument becomes the search
        // key.
        setTitle("待办任务");
        setSearchKey(title);
    }

    /*年份、月份及日选择下拉框的初始化*/
    public JPanel getSearchPanel() {
        // The combo boxes and button are assigned to the instance fields. Because those fields
        // have no initializers of their own, these assignments survive the rest of construction.
        JPanel searchPanel = new JPanel();
        yearbox = new JComboBox();
        monthbox = new JComboBox();
        daybox = new JComboBox();

		searchButton = new JButton(Res.getString("ok"));

		ArrayList<String> yearlist =new ArrayList<String>();
		// Thirty entries, 2008 through 2037.
		for (int i = 0; i < 30; i++) {
			yearlist.add(i+2008+"");
		}
		String[] years = yearlist.toArray(new String[yearlist.size()]);

		ArrayList<String> monthlist = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			monthlist.add(i+1+"");
		}
		String[] months = monthlist.toArray(new String[monthlist.size()]);

		ArrayList<String> daylist = new ArrayList<String>();
		// Every month offers days 1–31. Dates that do not exist are caught when the search is run.
		for (int i = 0; i < 31; i++) {
			daylist.add(i+1+"");
		}
		String[] days = daylist.toArray(new String[daylist.size()]);

        for (int i = 0; i < years.length; i++) {
            yearbox.addItem(years[i]);
        }
        for (int i = 0; i < months.length; i++) {
            monthbox.addItem(months[i]);
        }
        for (int i = 0; i < days.length; i++) {
            daybox.addItem(days[i]);
        }
        labelyear = new JLabel(Res.getString("combobox.searchpanel.year"));
        labelmonth = new JLabel(Res.getString("combobox.searchpanel.month"));
        labelday = new JLabel(Res.getString("combobox.searchpanel.day"));

        searchPanel.setLayout(new FlowLayout());
        searchPanel.setVisible(true);

        searchPanel.add(yearbox);
        searchPanel.add(labelyear);
        searchPanel.add(monthbox);
        searchPanel.add(labelmonth);
        searchPanel.add(daybox);
        searchPanel.add(labelday);
        searchPanel.add(searchButton);
        searchPanel.setBackground(Color.WHITE);

        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The text built has no zero padding, such as "2024-2-30"; the non-lenient parser
                // below still accepts single-digit fields.
                String year = yearbox.getSelectedItem().toString();
                String month = monthbox.getSelectedItem().toString();
                String day = daybox.getSelectedItem().toString();
                String tempDate = year + "-" + month + "-" + day;
                DateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
                // Without strict parsing, "2024-2-30" would roll over to 1 March and search the
                // wrong day; here it throws ParseException instead.
                f1.setLenient(false);
                Date date = null ;

                try {
                    date = f1.parse(tempDate);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                    //没有这一天, 不显示消息
                    window.setText("");
                    return;
                }
                //调用HistoryMessageManager的历史记录检索方法
                HistoryMessageManager.getInstance().showSearchResult(searchKey,
                        date, getMessageHistoryPanel());

            }
        });
        return searchPanel;
    }

    public void setSearchKey(String str) {
        searchKey = str;

    }

    /**
     * Lets the anonymous listener pass this window, since this inside the listener refers to the
     * listener itself.
     */
    public HistoryMessagePanel getMessageHistoryPanel() {
        return this;
    }

    /**
     * 滚动到消息队伍最底部
     */
    public void scrollToBottom() {
        // Moves the caret to the end of the document, then pushes the scrollbar to its maximum so
        // the last message is visible.
        int lengthOfChat = window.getDocument().getLength();
        window.setCaretPosition(lengthOfChat);
        try {
            JScrollBar scrollBar = pane.getVerticalScrollBar();
            scrollBar.setValue(scrollBar.getMaximum());
        } catch (Exception e) {
            // Any failure while scrolling is logged and not rethrown.
            Log.error(e);
        }
    }

}
