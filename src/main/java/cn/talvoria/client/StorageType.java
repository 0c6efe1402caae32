/*
 * Maps each storage kind to a fixed integer code: 1, 2 or 3.
 */
package cn.talvoria.client;

/**
 * 仓库类型
 */
public enum StorageType {
    /**
     * 该仓库为个人仓库
     */
    PERSIST(1),
    /**
     * 该仓库为云仓库
     */
    SELFDEFINED(2),
    /**
     * 该仓库为文件存储池
     */
    FILEPOOL(3);

    /**
     * The initial 1 is always replaced by the constructor argument.
     */
    private int value = 1;

    StorageType(int t) {
        value = t;
    }

    public int getValue() {
        return value;
    }

}
