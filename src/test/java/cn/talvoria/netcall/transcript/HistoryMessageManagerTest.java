/*
 * Builds a transcript with one task message from yesterday and one from today, and shows it
 * through HistoryMessageManager. It then checks the listed items, filters by yesterday's date
 * through three combo boxes and 确定, and expects only yesterday's item. Component lookups and EDT
 * calls use helpers imported from AppSysMesPluginTest, and the panel is disposed even when an
 * assertion fails.
 */
package cn.talvoria.netcall.transcript;

import static cn.talvoria.netcall.integration.AppSysMesPluginTest.find;
import static cn.talvoria.netcall.integration.AppSysMesPluginTest.onEDT;
import static cn.talvoria.netcall.integration.AppSysMesPluginTest.plugin;
import static org.junit.Assert.assertEquals;

import cn.talvoria.netcall.integration.message.AppSysMessageItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;

public class HistoryMessageManagerTest {

    @Test
    public void historyShowsTheTasksAndTheDateSearchFiltersByDay() throws Exception {
        plugin();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ChatTranscript ct = new ChatTranscript();
        ct.addHistoryMessage(new HistoryMessage("<content>昨天的任务</content><childcount>2</childcount>",
                yesterday.getTime()));
        ct.addHistoryMessage(new HistoryMessage("<content>今天的任务</content><childcount>1</childcount>", new Date()));
        HistoryMessagePanel panel = onEDT(() -> HistoryMessageManager.getInstance().showAppHistory(ct));
        try {
            // Each item shows the content followed by the childcount in parentheses, for example
            // "昨天的任务" with childcount 2 gives "昨天的任务(2)".
            assertEquals(List.of("昨天的任务(2)", "今天的任务(1)"), contents(panel));
            onEDT(() -> {
                List<JComboBox> boxes = find(panel, JComboBox.class);
                // The boxes are taken as year, month and day in find order. Calendar.MONTH counts
                // from zero, so January gives 0 and is selected as "1".
                boxes.get(0).setSelectedItem(String.valueOf(yesterday.get(Calendar.YEAR)));
                boxes.get(1).setSelectedItem(String.valueOf(yesterday.get(Calendar.MONTH) + 1));
                boxes.get(2).setSelectedItem(String.valueOf(yesterday.get(Calendar.DATE)));
                find(panel, JButton.class).stream().filter(b -> "确定".equals(b.getText())).findFirst().get().doClick();
                return null;
            });
            assertEquals(List.of("昨天的任务(2)"), contents(panel));
        } finally {
            onEDT(() -> {
                panel.dispose();
                return null;
            });
        }
    }

    /** The contents of the task items the history shows. */
    private static List<String> contents(HistoryMessagePanel panel) throws Exception {
        // The second JLabel in each item holds the content text, and items come in the order find
        // meets them.
        return onEDT(() -> find(panel.getTranscriptPane(), AppSysMessageItem.class).stream()
                .map(item -> find(item, JLabel.class).get(1).getText()).collect(Collectors.toList()));
    }
}
