/*
 * Exercises the personal disk plug-in three ways against the StandIn servers: through its
 * command-panel button (found by tooltip), through the window it opens, and through FileManager
 * directly. login switches SparkManager to another user's session when needed and clears the
 * FileManager singleton, so each test starts from a fresh server query. closeWindows disposes
 * leftover dialogs and gives the host session back. Clicks go through invokeLater because they may
 * open modal dialogs, and answer closes those dialogs. Waits poll with await for up to ten
 * seconds.
 */
package cn.talvoria.personalDisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.spark.SparkManager;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.personalDisk.ui.FileListTab;
import cn.talvoria.personalDisk.ui.FileManagerUI;
import cn.talvoria.personalDisk.ui.UploadFileTab;
import cn.talvoria.personalDisk.ui.impl.ShareFileItem;
import cn.talvoria.personalDisk.ui.impl.UploadFileItem;
import cn.talvoria.standin.StandIn;

/** The 网络存储 jobs through the plug-in's button, its window and FileManager, against the stand-in servers. */
public class PersonalDiskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static AbstractButton storage;
	/**
	 * Set only when login switched to a user other than the host. JUnit builds a new instance per
	 * test, so the field starts null in each one.
	 */
	private XMPPConnection other;

	@BeforeClass
	public static void plugin() throws Exception {
		// The return value is not needed, but the call must come first: it logs in and loads the
		// plug-ins that put the button into the command panel.
		StandIn.host();
		storage = all(SparkManager.getWorkspace().getCommandPanel(), AbstractButton.class).stream()
				.filter(b -> "网络存储".equals(b.getToolTipText())).findFirst().get();
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes every JDialog, including option panes a failed test left open, so the next
		// test's dialog() cannot find a stale one.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog) {
				w.dispose();
			}
		}
		if (other != null) {
			other.disconnect();
			StandIn.restoreHost();
		}
	}

	/** The host's session as the user's (zhangsan is the host), with a FileManager that has not asked the server yet. */
	private void login(String user) throws Exception {
		// The host's own session is reused, and no second connection is made.
		if (!user.equals(SparkManager.getSessionManager().getUsername())) {
			other = StandIn.login(user, "123456");
			SparkManager.setConnection(other);
			SparkManager.getSessionManager().initializeSession(user, "123456", other.getUser());
		}
		// Reflection ties this to a static field named instance; if that field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		Field instance = FileManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Random bytes give each file its own MD5. The file server stores contents by MD5, so an
		// upload never matches content kept from an earlier test.
		new Random().nextBytes(data);
		return Files.write(tmp.newFile(name).toPath(), data).toFile();
	}

	private static <T> T await(Callable<T> found) throws Exception {
		// Calls found every 100 ms until the 10 s deadline. A null or Boolean.FALSE result means
		// not yet, and anything else is returned: true from a condition, or the row that was
		// found.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			T t = found.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
		}
		throw new AssertionError("timed out");
	}

	/** The showing dialog whose title or message holds the text. */
	private static JDialog dialog(String text) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows()) {
				// Matches on the dialog title or on the text of any JOptionPane message inside it.
				if (w.isShowing() && w instanceof JDialog && (((JDialog) w).getTitle().contains(text)
						|| all(w, JOptionPane.class).stream().anyMatch(p -> String.valueOf(p.getMessage()).contains(text)))) {
					return (JDialog) w;
				}
			}
			return null;
		});
	}

	/** Answers the message or question showing the text. */
	private static void answer(String text, int option) throws Exception {
		// Setting the value closes the option pane's dialog, and the option is what the code that
		// showed it receives.
		JOptionPane pane = all(dialog(text), JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
	}

	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	private static boolean shows(Container c, String text) {
		// String.valueOf turns a null label text into "null", so no NullPointerException is
		// thrown.
		return all(c, JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).startsWith(text));
	}

	private static void click(Container c, String text) {
		AbstractButton button = all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Clicks 网络存储 and returns the window it opens. */
	private static JDialog open() throws Exception {
		SwingUtilities.invokeLater(storage::doClick);
		return dialog("的存储空间");
	}

	private static ShareFileItem row(JDialog window, String name) {
		// The " (" suffix keeps a name from matching a longer name that starts with it. null means
		// no row yet, which await treats as keep waiting.
		return all(window, ShareFileItem.class).stream().filter(i -> shows(i, name + " (")).findFirst().orElse(null);
	}

	private static long used() {
		return PersonalDiskPlugin.getSpace().getLogicUsedSize();
	}

	@Test
	public void opensWithSpaceInfoAndFileList() throws Exception {
		login("zhangsan");
		FileManager.getInstance().uploadFile(file("清单.txt", 1000), null);
		JDialog window = open();
		String id = FileManager.getInstance().getPersonalDiskInfo().getSpaceid();
		assertEquals(id, PersonalDiskPlugin.getSpace().getStorageId());
		// The description starts with the space id from FileManager, which matches the plug-in's
		// cached space.
		assertTrue(FileManagerUI.getTitlePanel().getDescription().startsWith("空间id:" + id + "  空间大小:100.0 MB  已用大小:"));
		assertNotNull(row(window, "清单.txt"));
	}

	@Test
	public void uploadsThenLists() throws Exception {
		login("zhangsan");
		File f = file("上传.bin", 300000);
		JDialog window = open();
		long before = used();
		UploadFileTab tab = all(window, UploadFileTab.class).get(0);
		SwingUtilities.invokeAndWait(() -> tab.uploadFile(f));
		UploadFileItem item = all(tab, UploadFileItem.class).get(0);
		// Waits until the transfer has stopped and the item shows 上传成功.
		await(() -> !item.getIsRun() && shows(item, "上传成功"));
		// The used size grows by exactly the file length, here 300000 bytes.
		assertEquals(before + f.length(), used());
		// The list only learns of the new file when 刷新 is clicked.
		click(all(window, FileListTab.class).get(0), "刷新");
		await(() -> row(window, "上传.bin"));
	}

	@Test
	public void refusesAFileOverTheLimit() throws Exception {
		login("zhangsan");
		UploadFileTab tab = all(open(), UploadFileTab.class).get(0);
		File big = tmp.newFile("大.iso");
		try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
			// setLength makes a file one byte over the limit without writing its content.
			r.setLength(PersonalDiskPlugin.getSpace().getLimitSize() + 1);
		}
		SwingUtilities.invokeLater(() -> tab.uploadFile(big));
		// The expected text includes the limit, 20.0 MB, so the limit configured for this space
		// must be 20 MB.
		answer("超过上传限制20.0 MB", JOptionPane.OK_OPTION);
		// On refusal no upload item is added.
		assertTrue(all(tab, UploadFileItem.class).isEmpty());
	}

	@Test
	public void downloadsToAFile() throws Exception {
		login("zhangsan");
		File f = file("下载.bin", 200000);
		FileInfo info = FileManager.getInstance().uploadFile(f, null);
		File saved = new File(tmp.getRoot(), "saved.bin");
		List<Long> progress = new ArrayList<Long>();
		FileManager.getInstance().downloadFile(info.getRecordId(), saved, bytes -> progress.add(bytes));
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(saved.toPath()));
		// The last progress value is the full size, 200000 bytes here.
		assertEquals(f.length(), (long) progress.get(progress.size() - 1));
	}

	@Test
	public void failedDownloadGivesTheRowBack() throws Exception {
		login("zhangsan");
		FileInfo info = FileManager.getInstance().uploadFile(file("另存.bin", 2000), null);
		ShareFileItem item = row(open(), "另存.bin");
		// The record is deleted on the server while its row stays in the window, so the download
		// that follows fails.
		FileManager.getInstance().deleteFileInfo(info.getRecordId());
		click(item, "下载");
		FileDialog save = await(() -> (FileDialog) List.of(Window.getWindows()).stream()
				.filter(w -> w instanceof FileDialog && w.isShowing()).findFirst().orElse(null));
		// The chosen directory is the temporary folder, which already holds 另存.bin from file().
		// Hiding the dialog returns that choice, which leads to the 文件已经存在 question.
		save.setDirectory(tmp.getRoot().getPath());
		save.setVisible(false);
		answer("文件已经存在", JOptionPane.OK_OPTION);
		assertTrue(shows(item, "下载失败"));
		// After the failure the row's 删除 button is visible again.
		assertTrue(all(item, AbstractButton.class).stream().filter(b -> "删除".equals(b.getText())).findFirst().get().isVisible());
	}

	@Test
	public void deleteLowersTheUsedSize() throws Exception {
		login("zhangsan");
		File f = file("删除.bin", 5000);
		FileManager.getInstance().uploadFile(f, null);
		JDialog window = open();
		long before = used();
		click(row(window, "删除.bin"), "删除");
		// The question names the file, here 删除.bin after 是否确认删除.
		answer("是否确认删除删除.bin", JOptionPane.YES_OPTION);
		await(() -> row(window, "删除.bin") == null);
		assertEquals(before - f.length(), used());
		// Both the plug-in's cached space and a fresh server query drop by the 5000 bytes of the
		// file.
		assertEquals(before - f.length(), FileManager.getInstance().getPersonalDiskSpaceInfo().getLogicUsedSize());
	}

	@Test
	public void shareUrlDownloadsTheFile() throws Exception {
		login("zhangsan");
		File f = file("共享.bin", 3000);
		FileManager.getInstance().uploadFile(f, null);
		click(row(open(), "共享.bin"), "获取共享地址");
		answer("URL已经复制到粘贴板", JOptionPane.OK_OPTION);
		String url = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The share URL is opened with no app key or secret, and its bytes must equal the uploaded
		// file's.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void userWithoutSpaceGetsNoWindow() throws Exception {
		// This user has no storage space on the server.
		login("lisi");
		SwingUtilities.invokeLater(storage::doClick);
		answer("存储空间不存在，请联系管理员申请空间", JOptionPane.OK_OPTION);
		// With no space, getSpaceid() returns an empty string rather than null.
		assertEquals("", FileManager.getInstance().getPersonalDiskInfo().getSpaceid());
		for (Window w : Window.getWindows()) {
			// No showing dialog has a title containing 的存储空间, so the storage window never opened.
			assertTrue(!w.isShowing() || !(w instanceof JDialog) || !((JDialog) w).getTitle().contains("的存储空间"));
		}
	}
}
