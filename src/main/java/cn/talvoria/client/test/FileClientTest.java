/*
 * Runs single calls against a storage server through the operation objects that the FileClient
 * instance hands out. setUp stores FileClient.getInstance() in the client field before each JUnit
 * test. Every method except testDicCreate takes an operation object from that field and builds a
 * ServerInfo for a host with port 8096. It then makes one upload, download, listing, space
 * creation or removal, file deletion or storage lookup call. Only testuploadFilePool carries
 * @Test, so a JUnit runner runs just that one. The others must be called directly and rely on
 * client having been set first.
 */
package cn.talvoria.client.test;

import cn.talvoria.client.FileClient;
import cn.talvoria.client.FileExistException;
import cn.talvoria.client.FilePoolFileOperation;
import cn.talvoria.client.SelfDefinedException;
import cn.talvoria.client.SpaceOperation;
import cn.talvoria.client.StorageNotExist;
import cn.talvoria.client.UserSpaceFileOperation;
import cn.talvoria.client.entity.ServerInfo;
import cn.talvoria.client.entity.StorageSpace;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FileClientTest {
	private FileClient client;
	@Before
	public void setUp() throws Exception {
		client = FileClient.getInstance();
	}

	@After
	public void tearDown() throws Exception {
	}
	@Test
	public void testuploadFilePool(){
		FilePoolFileOperation fo = client.getFilePoolFileOperation();
	    try {
	    	// The default info is built for the host first and its port overridden afterwards;
	    	// every server call in this class is preceded by the same two steps.
	    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
	    	si.setPort(8096);
			fo.upload("testuser",null, 7, "\u935f\u5a42\u6669", "aa", new File("G:\\\u6924\u572d\u6d30\u5bee\ufffd\u5f42\\SEO\u93bc\u6ec5\u50a8\u5bee\u66df\u6438\u6d7c\u6a3a\u5bf2\u6942\u6a3c\u9a87\u93c1\u6b11\u25bc.pdf"), si);
		} catch (NoSuchAlgorithmException e) {
			// Rethrowing as AssertionError makes JUnit report the test as failed rather than
			// letting the exception pass unnoticed.
			throw new AssertionError(e);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
	/**
	 * Unlike the annotated upload above, each catch here only prints the stack trace, so the
	 * method returns normally after any of the listed exceptions.
	 */
	public void testuploadUserSpace(){
		UserSpaceFileOperation fo = client.getUserSpaceFileOperation();
	    try {
	    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
	    	si.setPort(8096);
			fo.upload("testuser", "51248b01cbf75285ffdac215", "aa", "aa", new File("D:\\9e14cb4agw1e1k2yp2rrcg.gif"), si);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (StorageNotExist e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SelfDefinedException e) {
			e.printStackTrace();
		}
	}
	public void testgetSpaceFileList(){
		SpaceOperation fo = client.getSpaceOperation();
	    	// The ServerInfo is built outside the try, since nothing in its construction throws
	    	// any of the caught checked exceptions.
	    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
	    	si.setPort(8096);
		try {
			fo.getSpaceFileList("51248b01cbf75285ffdac215", "aa", "aa", si);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (StorageNotExist e) {
			e.printStackTrace();
		}
	}
	public void testcreateSpace(){
		SpaceOperation fo = client.getSpaceOperation();
    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
    	si.setPort(8096);
    	StorageSpace ss = new StorageSpace();
    	ss.setOwner("22");
    	// 1024*1024*1024 is 1,073,741,824, below Integer.MAX_VALUE of 2,147,483,647, so the int
    	// product does not overflow; the limit below works out to 104,857,600.
    	ss.setSpaceSize(1024*1024*1024);
    	ss.setLimitSize(1024*1024*100);
		try {
			fo.createSpace(ss, "APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", si);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SelfDefinedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void testbatchcreateSpace(){
		SpaceOperation fo = client.getSpaceOperation();
    	// This is the only call in the class aimed at a host other than the loopback address.
    	ServerInfo si = ServerInfo.createDefaultInfo("10.0.10.5");
    	si.setPort(8096);
    	List<String> owners = new ArrayList<String>();
    	owners.add("24234");
    	owners.add("3485u328");
		try {
			// Passes the same size and limit products as testcreateSpace, together with the two
			// owners collected above.
			fo.batchCreateSpace(owners, 1024*1024*1024, 1024*1024*100, "APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", si);
		}
		catch (SelfDefinedException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void testbatchdestorySpace(){
		SpaceOperation fo = client.getSpaceOperation();
    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
    	si.setPort(8096);
    	List<String> ids = new ArrayList<String>();
    	ids.add("50f8dc09cbf7503261ba87ba");
    	ids.add("50f8dc09cbf7503261ba87bb");
		try {
			fo.batchDestorySpace(ids, "APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", si);
		} catch (SelfDefinedException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void testdestroySpace(){
		SpaceOperation fo = client.getSpaceOperation();
    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
    	si.setPort(8096);
		try {
			fo.destroySpace("51248b01cbf75285ffdac215", "aa", "aa", si);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SelfDefinedException e) {
			e.printStackTrace();
		}
	}
	public void testdeleteFile(){
		SpaceOperation fo = client.getSpaceOperation();
    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
    	si.setPort(8096);
		try {
			// The second argument is an empty string rather than null.
			fo.deleteFile("5124997bcbf7f74899e816d5", "","aa", "aa", si);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SelfDefinedException e) {
			e.printStackTrace();
		}
	}
	public void testgetStorage(){
		SpaceOperation fo = client.getSpaceOperation();
    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
    	si.setPort(8096);
		try {
			fo.getStorage("51248b84cbf75285ffdac216", "aa", "aa", si);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (StorageNotExist e) {
			e.printStackTrace();
		}
	}
	public void testdowloadUserSpace(){
		UserSpaceFileOperation fo = client.getUserSpaceFileOperation();
	    try {
	    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
	    	si.setPort(8096);
	    	// The download path is set on the same ServerInfo as host and port before download is
	    	// called, so the call receives all three together.
	    	si.setDownloadPath("files");
	    	fo.download("50f63a1ccbf7dba1b4adce94", "testuser", new File("d:\\erereqq1.jpg"), "aa", "aa", si);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FileExistException e) {
			e.printStackTrace();
		}
	}
	public void testdowloadFilePool(){
		FilePoolFileOperation fo = client.getFilePoolFileOperation();
	    try {
	    	ServerInfo si = ServerInfo.createDefaultInfo("127.0.0.1");
	    	si.setPort(8096);
	    	si.setDownloadPath("files");
	    	// Same sequence as the user-space download, but issued through the file-pool operation
	    	// object.
	    	fo.download("516e5698cc7a7a434177d13b", "testuser", new File("d:\\reerer.pdf"), "aa", "aa", si);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FileExistException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Touches only the local filesystem and uses neither client nor a ServerInfo.
	 */
	public void testDicCreate(){
			File file=new File("d:\\FILEPOOL\\2012\\12\\29");
			// File.mkdirs returns true only when it actually created the directory along with any
			// missing parents. If the directory already exists or cannot be created, "fail" is
			// printed.
			if(file.mkdirs()){
				System.out.println("ok");
			}
			else{
				System.out.println("fail");
			}
	}
}
