/*
 * Adds a storage button to the client's command panel. On click it checks that the user has a
 * personal space, loads the space's usage figures into shared static state and opens the file
 * manager window. Any failure while fetching is logged and reported in a dialog, and the window is
 * not opened.
 */
package cn.talvoria.personalDisk;

import cn.talvoria.client.StorageNotExist;
import cn.talvoria.client.entity.StorageSpace;
import cn.talvoria.personalDisk.ui.FileManagerUI;
import cn.talvoria.smackx.packet.PersonalDiskPacket;
import cn.talvoria.smackx.provider.IQFileServerProvider;
import cn.talvoria.smackx.provider.IQPersonalDiskProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.resource.Default;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.component.RolloverButton;
import org.jivesoftware.spark.plugin.Plugin;
import org.jivesoftware.spark.util.log.Log;

public class PersonalDiskPlugin implements Plugin {
	private RolloverButton storage = new RolloverButton(
			Default.getImageIcon("PERSONALDISK"));
	/**
	 * Static so the file list tab can refresh it through setSpace; it can be read through
	 * getSpace.
	 */
	private static StorageSpace space;

	public void initialize() {
		IQFileServerProvider fsProvider = new IQFileServerProvider();
		IQPersonalDiskProvider pdProvider = new IQPersonalDiskProvider();
		// Registered before any query is sent, so replies with a query element in these namespaces
		// are parsed into the packet types that FileManager casts them to.
		ProviderManager.getInstance().addIQProvider("query",
				"ng:iq:fileServer", fsProvider);
		ProviderManager.getInstance().addIQProvider("query",
				"ng:iq:personalDisk", pdProvider);
		this.storage.setToolTipText("网络存储");
		SparkManager.getWorkspace().getCommandPanel().addbutton(this.storage);
		this.storage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					PersonalDiskPacket p = FileManager.getInstance()
							.getPersonalDiskInfo();
					// An empty space id counts as no storage: the user is told to ask an
					// administrator for space and the window is not opened.
					if (p == null || p.getSpaceid().isEmpty()) {
						JOptionPane.showMessageDialog(
								SparkManager.getMainWindow(), "存储空间不存在，请联系管理员申请空间");
						return;
					}
					// Loading the space info here means a storage that does not exist surfaces as
					// StorageNotExist before the window opens.
					space = FileManager.getInstance()
							.getPersonalDiskSpaceInfo();
					setSpace(space);
				} catch (NumberFormatException ex) {
					Log.error(ex.getMessage(), ex);
					JOptionPane.showMessageDialog(SparkManager.getMainWindow(),
							"获取信息出错");
					return;
				} catch (ClientProtocolException ex) {
					Log.error(ex.getMessage(), ex);
					JOptionPane.showMessageDialog(SparkManager.getMainWindow(),
							"获取信息出错");
					return;
				} catch (XMPPException ex) {
					Log.error(ex.getMessage(), ex);
					JOptionPane.showMessageDialog(SparkManager.getMainWindow(),
							"获取信息出错");
					return;
				} catch (IOException ex) {
					Log.error(ex.getMessage(), ex);
					JOptionPane.showMessageDialog(SparkManager.getMainWindow(),
							"获取信息出错");
					return;
				} catch (StorageNotExist ex) {
					Log.error(ex.getMessage(), ex);
					JOptionPane.showMessageDialog(SparkManager.getMainWindow(),
							"存储空间不存在，请联系管理员申请空间");
					return;
				}
				// Reached only when no exception was caught, since every catch branch returns.
				new FileManagerUI();
			}
		});
	}

	public void shutdown() {
	}

	public boolean canShutDown() {
		return false;
	}

	/**
	 * Takes the button off the command panel; the registered IQ providers stay in place.
	 */
	public void uninstall() {
		SparkManager.getWorkspace().getCommandPanel().remove(this.storage);
	}

	public static void setSpace(StorageSpace space) {
		PersonalDiskPlugin.space = space;
	}

	public static StorageSpace getSpace() {
		return space;
	}
}
