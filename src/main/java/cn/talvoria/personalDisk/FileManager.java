/*
 * Acts as a single shared gateway from the chat client to a file storage server. Two XMPP queries
 * supply the file server's address, port and app credentials and the user's personal space id, and
 * each reply is cached once it succeeds. Every storage operation first runs both queries, then
 * rebuilds the shared server descriptor from the cached address and port, then hands the request
 * to the file client's space or user-file operations. Since only a successful reply is cached, a
 * failed query is sent again by the next call.
 */
package cn.talvoria.personalDisk;

import cn.talvoria.client.FileClient;
import cn.talvoria.client.FileExistException;
import cn.talvoria.client.SelfDefinedException;
import cn.talvoria.client.StorageNotExist;
import cn.talvoria.client.TransferProgress;
import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.ServerInfo;
import cn.talvoria.client.entity.StorageSpace;
import cn.talvoria.smackx.packet.FileServerInfoPacket;
import cn.talvoria.smackx.packet.PersonalDiskPacket;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.spark.SparkManager;
import org.jivesoftware.spark.util.log.Log;

public class FileManager {
	private static FileManager instance;
	private FileServerInfoPacket fileServerInfo;
	private PersonalDiskPacket personalDiskInfo;

	/**
	 * Rebuilt from the cached file server packet at the start of each storage operation and then
	 * passed to the file client, so each call overwrites it.
	 */
	private ServerInfo info;

	/**
	 * Prefetches the file server info; a failure is only logged, leaving the cache empty so the
	 * next operation sends the query again.
	 */
	private FileManager() {
		try {
			this.getFileServerInfo();
		} catch (XMPPException e) {
			Log.error(e.getMessage(), e);
		}

	}

	public static FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	public FileServerInfoPacket getFileServerInfo() throws XMPPException {
		if (fileServerInfo == null) {
			FileServerInfoPacket infoPacket = new FileServerInfoPacket();
			infoPacket.setTo(SparkManager.getConnection().getServiceName());
			infoPacket.setType(IQ.Type.GET);

			// The collector is created before sending and filtered on this packet's ID, so a reply
			// that arrives at once is not missed.
			PacketCollector collector = SparkManager.getConnection()
					.createPacketCollector(
							new PacketIDFilter(infoPacket.getPacketID()));
			FileServerInfoPacket response;
			try {
				SparkManager.getConnection().sendPacket(infoPacket);

				// Waits at most 5000 ms; on timeout nextResult gives null, which is handled below.
				response = (FileServerInfoPacket) collector
						.nextResult(5000);
			} finally {
				// Cancelled in finally so the collector is removed even when sending or waiting
				// throws.
				collector.cancel();
			}
			if (response == null) {
				throw new XMPPException("No response from the server.");
			}
			if (response.getType() == IQ.Type.ERROR) {
				throw new XMPPException(response.getError());
			}
			// Only a successful reply is cached, so this method either returns a non-null packet
			// or throws.
			fileServerInfo = response;
		}
		return fileServerInfo;
	}

	/**
	 * Uses the same request, wait and caching steps as getFileServerInfo, for the packet carrying
	 * the user's space id.
	 */
	public PersonalDiskPacket getPersonalDiskInfo() throws XMPPException {
		if (personalDiskInfo == null) {
			PersonalDiskPacket infoPacket = new PersonalDiskPacket();
			infoPacket.setTo(SparkManager.getConnection().getServiceName());
			infoPacket.setType(IQ.Type.GET);

			PacketCollector collector = SparkManager.getConnection()
					.createPacketCollector(
							new PacketIDFilter(infoPacket.getPacketID()));
			PersonalDiskPacket response;
			try {
				SparkManager.getConnection().sendPacket(infoPacket);

				response = (PersonalDiskPacket) collector
						.nextResult(5000);
			} finally {
				collector.cancel();
			}
			if (response == null) {
				throw new XMPPException("No response from the server.");
			}
			if (response.getType() == IQ.Type.ERROR) {
				throw new XMPPException(response.getError());
			}
			personalDiskInfo = response;
		}
		return personalDiskInfo;
	}

	public List<FileInfo> getPersonalDiskFilesInfo()
			throws NumberFormatException, ClientProtocolException,
			XMPPException, IOException, StorageNotExist {
		List<FileInfo> infos = null;
		// Both getters return a non-null packet or throw, so this branch runs whenever no
		// exception is raised; both queries must succeed even for operations that ignore the space
		// id.
		if (getFileServerInfo() != null && getPersonalDiskInfo() != null) {
			String spaceid = getPersonalDiskInfo().getSpaceid();
			info = ServerInfo.createDefaultInfo(fileServerInfo.getIp());
			// The port arrives as text; for example "8080" parses to 8080, while a non-numeric
			// value throws NumberFormatException to the caller.
			info.setPort(Integer.parseInt(fileServerInfo.getPort()));
			infos = FileClient
					.getInstance()
					.getSpaceOperation()
					.getSpaceFileList(spaceid, fileServerInfo.getAppKey(),
							fileServerInfo.getAppSecret(), info);
		}
		return infos;
	}
	
	public StorageSpace getPersonalDiskSpaceInfo()
			throws ClientProtocolException,
			XMPPException, IOException, ParseException, StorageNotExist {
		StorageSpace infos = null;
		if (getFileServerInfo() != null && getPersonalDiskInfo() != null) {
			String spaceid = getPersonalDiskInfo().getSpaceid();
			info = ServerInfo.createDefaultInfo(fileServerInfo.getIp());
			info.setPort(Integer.parseInt(fileServerInfo.getPort()));
			infos = FileClient
					.getInstance()
					.getSpaceOperation()
					.getStorage(spaceid, fileServerInfo.getAppKey(),
							fileServerInfo.getAppSecret(), info);
		}
		return infos;
	}
	
	/**
	 * Returns the file client's result for deleting the file from the user's space, or false if
	 * the branch below is skipped.
	 */
	public boolean deleteFileInfo(String fileid)
			throws NumberFormatException, ClientProtocolException, ParseException,
			XMPPException, IOException, SelfDefinedException {
		boolean ret = false;
		if (getFileServerInfo() != null && getPersonalDiskInfo() != null) {
			String spaceid = getPersonalDiskInfo().getSpaceid();
			info = ServerInfo.createDefaultInfo(fileServerInfo.getIp());
			info.setPort(Integer.parseInt(fileServerInfo.getPort()));
			ret = FileClient
					.getInstance()
					.getSpaceOperation()
					.deleteFile(fileid,spaceid, fileServerInfo.getAppKey(),
							fileServerInfo.getAppSecret(), info);
		}
		return ret;
	}
	
	
	/**
	 * Downloads by file id into the given file, identifying the user by the session's bare address
	 * rather than by space id; progress is passed through for transfer updates.
	 */
	public File downloadFile(String fileid,File file,
			TransferProgress progress) throws NumberFormatException, ClientProtocolException,
			XMPPException, FileExistException, IOException {
		File ret = null;
		if (getFileServerInfo() != null && getPersonalDiskInfo() != null) {
			info = ServerInfo.createDefaultInfo(fileServerInfo.getIp());
			info.setPort(Integer.parseInt(fileServerInfo.getPort()));
			ret = FileClient
					.getInstance()
					.getUserSpaceFileOperation()
					.download(fileid, SparkManager.getSessionManager().getBareAddress(),
							file, fileServerInfo.getAppKey(),
							fileServerInfo.getAppSecret(), info,progress);
		}
		return ret;
	}

	/**
	 * Uploads into the user's space, sending the bare address and space id together with the app
	 * credentials.
	 */
	public FileInfo uploadFile(File file,TransferProgress progress)
			throws NumberFormatException, NoSuchAlgorithmException,
			XMPPException, IOException, StorageNotExist {
		FileInfo ret = null;
		if (getFileServerInfo() != null && getPersonalDiskInfo() != null) {
			String spaceid = getPersonalDiskInfo().getSpaceid();
			info = ServerInfo.createDefaultInfo(fileServerInfo.getIp());
			info.setPort(Integer.parseInt(fileServerInfo.getPort()));
			ret = FileClient
					.getInstance()
					.getUserSpaceFileOperation()
					.upload(SparkManager.getSessionManager().getBareAddress(),spaceid,fileServerInfo.getAppKey(),
							fileServerInfo.getAppSecret(), file,info,progress);
		}
		return ret;
	}
	
	/**
	 * Asks the file client for a share URL of the file, passing null as the second argument.
	 */
	public String getFileUrl(String fileid)
			throws NumberFormatException, XMPPException {
		String ret = null;
		if (getFileServerInfo() != null && getPersonalDiskInfo() != null) {
			info = ServerInfo.createDefaultInfo(fileServerInfo.getIp());
			info.setPort(Integer.parseInt(fileServerInfo.getPort()));
			ret = FileClient
					.getInstance()
					.getUserSpaceFileOperation()
					.getFileShareURL(fileid, null,
							fileServerInfo.getAppKey(),
							fileServerInfo.getAppSecret(), info);
		}
		return ret;
	}

}
