package cn.talvoria.smackx.consultant;

import cn.talvoria.smackx.consultant.packet.SpecialistPresence;

import java.util.Collection;

/**
 * The entries callbacks receive item names, called once per roster packet for each non-empty
 * category. presenceChanged fires only for users with an entry.
 */
public interface SpecialistRosterListener {
    /**
     * 增加的实体。
     *
     * @param addedEntries 已被添加的entries。
     */
    public void entriesAdded(Collection<String> addedEntries);

    /**
     * 已更新的实体。
     *
     * @param updatedEntries 已被更新的entries
     */
    public void entriesUpdated(Collection<String> updatedEntries);

    /**
     * 已删除的实体
     *
     * @param deletedEntries 已被删除的entries
     */
    public void entriesDeleted(Collection<String> deletedEntries);

    /**
     * 某个条目的presence发生了变化。
     *
     * @param presence 变化后的presence
     */
    public void presenceChanged(SpecialistPresence presence);
}
