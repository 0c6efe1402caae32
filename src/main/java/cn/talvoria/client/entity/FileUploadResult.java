package cn.talvoria.client.entity;

/**
 * 上传一个文件给文件存储服务器后返回的结果
 * @see cn.talvoria.client.UserSpaceFileOperation#uploadWithCheck(String, String, String, String, java.io.File, ServerInfo)
 * @see cn.talvoria.client.FilePoolFileOperation#uploadWithCheck(String, String[], int, String, String, java.io.File, ServerInfo)
 */
public class FileUploadResult {
    private FileInfo fileInfo;//文件信息
    /**
     * True means a quick transfer because the server already had the file. It defaults to false.
     */
    private boolean isQuickTransfer;//true—秒传，false—传统上传方式

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public boolean isQuickTransfer() {
        return isQuickTransfer;
    }

    /**
     * The setter drops the "is" prefix, so the bean property is quickTransfer.
     */
    public void setQuickTransfer(boolean quickTransfer) {
        isQuickTransfer = quickTransfer;
    }
}
