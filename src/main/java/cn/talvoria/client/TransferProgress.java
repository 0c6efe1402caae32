package cn.talvoria.client;

/**
 * 该接口用于用于传输进度通知
 */
public interface TransferProgress {
    
    /**
     * 该方法用于传输进度通知
     * 
     * @param transferedBytes 已经传输的字节数
     * @return 是否继续传输数据，true为继续传输，false为取消传输
     */
    abstract boolean process(long transferedBytes);
}
