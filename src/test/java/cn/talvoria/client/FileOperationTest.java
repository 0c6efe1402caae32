/*
 * JUnit tests of FileClient against a file server started once through StandIn, with the app key,
 * secret, host and port read from its settings. Each test creates its own space and uploads random
 * files from a temporary folder. The tests cover the upload/download round trip, quick transfer,
 * share URLs, the space lifecycle and batch operations, file pools, how server refusals map to
 * exceptions, connection release after a failed download, and cancellation through the progress
 * callback.
 */
package cn.talvoria.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.talvoria.client.entity.FileInfo;
import cn.talvoria.client.entity.ServerInfo;
import cn.talvoria.client.entity.StorageSpace;
import cn.talvoria.standin.StandIn;

/** The file storage client (FileClient) against the stand-in file storage server. */
public class FileOperationTest {
    private static final String USER = "zhangsan@netcall.local";
    private static String key;
    private static String secret;
    private static ServerInfo server;
    private final UserSpaceFileOperation files = FileClient.getInstance().getUserSpaceFileOperation();
    private final SpaceOperation spaces = FileClient.getInstance().getSpaceOperation();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so the static key, secret and server are shared by every test.
        StandIn.server();
        Properties settings = StandIn.settings();
        key = settings.getProperty("file.appKey");
        secret = settings.getProperty("file.appSecret");
        server = ServerInfo.createDefaultInfo(settings.getProperty("file.host"));
        // The configured port replaces whatever createDefaultInfo set.
        server.setPort(Integer.parseInt(settings.getProperty("file.port")));
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Random bytes make equal MD5s across files unlikely, so a quick transfer can only come
        // from the same file.
        new Random().nextBytes(bytes);
        return Files.write(folder.newFile(name).toPath(), bytes).toFile();
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The tests use 0 as "no limit". spaceSize caps the whole space and limitSize caps each file:
     * space(3000, 0) takes one 2000-byte file but not a second.
     */
    private String space(long spaceSize, long limitSize) throws Exception {
        StorageSpace space = new StorageSpace();
        space.setOwner("zhangsan");
        space.setSpaceSize(spaceSize);
        space.setLimitSize(limitSize);
        return spaces.createSpace(space, key, secret, server).getStorageId();
    }

    private FileInfo upload(String space, File file) throws Exception {
        return files.upload(USER, space, key, secret, file, server);
    }

    private File download(String recordId, TransferProgress progress) throws Exception {
        // Each download goes into a fresh temporary file.
        return files.download(recordId, USER, folder.newFile(), key, secret, server, progress);
    }

    @Test
    public void uploadThenDownloadGivesTheSameBytes() throws Exception {
        // A name with Chinese characters and a space checks how fileName is encoded in the URL.
        File file = file("报告 1.dat", 100000);
        FileInfo info = upload(space(0, 0), file);
        assertEquals("报告 1.dat", info.getFileName());
        assertArrayEquals(bytes(file), bytes(download(info.getRecordId(), null)));
    }

    @Test
    public void secondUploadWithCheckIsQuickTransfer() throws Exception {
        String space = space(0, 0);
        File file = file("a.dat", 5000);
        assertFalse(files.uploadWithCheck(USER, space, key, secret, file, server).isQuickTransfer());
        // The same content uploaded a second time is found by MD5 and not sent again.
        assertTrue(files.uploadWithCheck(USER, space, key, secret, file, server).isQuickTransfer());
    }

    @Test
    public void shareUrlDownloadsTheFile() throws Exception {
        File file = file("b.dat", 3000);
        String url = files.getFileShareURL(upload(space(0, 0), file).getRecordId(), null, key, secret, server);
        // Opened with a plain URL stream and no client or credentials, so the share URL must work
        // on its own.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes(file), in.readAllBytes());
        }
    }

    @Test
    public void createListDeleteCleanDestroySpace() throws Exception {
        String space = space(1000000, 50000);
        assertEquals(50000, spaces.getStorage(space, key, secret, server).getLimitSize());
        FileInfo a = upload(space, file("a.dat", 3000));
        upload(space, file("b.dat", 4000));
        assertTrue(spaces.deleteFile(a.getRecordId(), space, key, secret, server));
        assertEquals(1, spaces.getSpaceFileList(space, key, secret, server).size());
        // Only b.dat's 4000 bytes remain counted after a.dat is deleted.
        assertEquals(4000, spaces.getStorage(space, key, secret, server).getLogicUsedSize());
        assertTrue(spaces.cleanSpaceFile(space, key, secret, server));
        assertEquals(0, spaces.getSpaceFileList(space, key, secret, server).size());
        assertTrue(spaces.destroySpace(space, key, secret, server));
        assertThrows(StorageNotExist.class, () -> spaces.getStorage(space, key, secret, server));
    }

    @Test
    public void batchCreateAndBatchDestroy() throws Exception {
        List<StorageSpace> created = spaces.batchCreateSpace(Arrays.asList("wangwu", "zhaoliu"), 0, 0, key, secret, server);
        String first = created.get(0).getStorageId();
        FileInfo info = upload(first, file("a.dat", 1000));
        spaces.batchDestorySpace(Arrays.asList(first, created.get(1).getStorageId()), key, secret, server);
        assertThrows(StorageNotExist.class, () -> spaces.getStorage(first, key, secret, server));
        // Destroying the spaces also removes their files, so the download gets a 404, which fetch
        // turns into FileExistException.
        assertThrows(FileExistException.class, () -> download(info.getRecordId(), null));
    }

    @Test
    public void filePoolUploadThenDownload() throws Exception {
        FilePoolFileOperation pool = FileClient.getInstance().getFilePoolFileOperation();
        File file = file("c.dat", 20000);
        FileInfo info = pool.upload("testpool", new String[] {"2024", "01"}, 3, key, secret, file, server);
        // The path segments are joined with "/", and the replica count comes back as sent.
        assertEquals("2024/01", info.getPath());
        assertEquals(3, info.getReplica());
        assertArrayEquals(bytes(file), bytes(pool.download(info.getRecordId(), "testpool", folder.newFile(), key, secret, server)));
    }

    @Test
    public void refusalsComeBackAsExceptions() throws Exception {
        assertThrows(StorageNotExist.class, () -> spaces.getSpaceFileList("000000000000000000000000", key, secret, server));
        String limited = space(0, 1000);
        // 2000 bytes is over the 1000-byte per-file limit.
        assertThrows(SelfDefinedException.class, () -> upload(limited, file("big.dat", 2000)));
        String small = space(3000, 0);
        upload(small, file("a.dat", 2000));
        // A second 2000-byte file would bring the total to 4000, over the 3000-byte space.
        assertThrows(SelfDefinedException.class, () -> upload(small, file("b.dat", 2000)));
        assertThrows(SelfDefinedException.class, () -> spaces.destroySpace(small, key, "wrong", server));
        assertThrows(FileExistException.class, () -> download("000000000000000000000000", null));
    }

    @Test(timeout = 30000)
    public void downloadToAFileThatCannotBeOpenedGivesItsConnectionBack() throws Exception {
        String id = upload(space(0, 0), file("e.dat", 1000)).getRecordId();
        File missing = new File(folder.getRoot(), "missing/e.dat");
        // Each attempt fails because the parent directory is missing; if a failed attempt kept its
        // connection, later requests could wait for one, and the 30-second timeout turns such a
        // hang into a failure.
        for (int i = 0; i < 25; i++) {
            assertThrows(FileNotFoundException.class, () -> files.download(id, USER, missing, key, secret, server, null));
        }
        assertEquals(1000, download(id, null).length());
    }

    @Test(timeout = 30000)
    public void progressReturningFalseStopsUploadAndDownload() throws Exception {
        String space = space(0, 0);
        File file = file("d.dat", 300000);
        // Returning false at the first callback aborts the upload, send returns null, and the
        // space must stay empty.
        assertNull(files.upload(USER, space, key, secret, file, server, bytes -> false));
        assertEquals(0, spaces.getSpaceFileList(space, key, secret, server).size());
        // The download stops after its first chunk, so fewer than all 300000 bytes are written.
        assertTrue(download(upload(space, file).getRecordId(), bytes -> false).length() < 300000);
    }
}
