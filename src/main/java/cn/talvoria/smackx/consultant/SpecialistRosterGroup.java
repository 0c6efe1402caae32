/*
 * Keeps one named group's roster entries in a list, and every read or change locks on that list so
 * they run one at a time. Readers get either the size or a copied, unmodifiable snapshot. Lookups
 * by user strip any resource from the address and lowercase it before comparing it with each
 * entry's user. The package-private addEntryLocal and removeEntryLocal change only this local list
 * and send nothing.
 */
package cn.talvoria.smackx.consultant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.util.StringUtils;

public class SpecialistRosterGroup {
    private String name;
    private Connection connection;
    private final List<SpecialistRosterEntry> entries;

    SpecialistRosterGroup(String name, Connection connection){
        this.name = name;
        this.connection = connection;
        entries = new ArrayList<SpecialistRosterEntry>();
    }

    /**
     * 返回群组的名称。
     *
     * @return 群组的名称
     */
    public String getName(){
        return name;
    }

    /**
     * 返回群组中Roster Entry的数量。
     *
     * @return 群组中Roster Entry的数量
     */
    public int getEntryCount(){
        synchronized (entries) {
            return entries.size();
        }
    }

    /**
     * 返回群组中的Roster Entry。在这个群组中的实体列表返回不是可修改的，可能
     * 包含0个实体。
     *
     * @return 该群组中的Roster Entry
     */
    public Collection<SpecialistRosterEntry> getEntries(){
        synchronized (entries) {
            // The copy is made under the lock, so callers iterate a snapshot that later adds or
            // removes cannot change.
            return Collections.unmodifiableList(new ArrayList<SpecialistRosterEntry>(entries));
        }
    }

    /**
     * 返回与给定用户地址对应的Roster Entry，不存在则返回<tt>null</tt>。
     *
     * @param user the user.
     * @return 对应的Roster Entry，否则返回空值
     */
    public SpecialistRosterEntry getEntry(String user){
        if (user == null) {
            return null;
        }
        // 去掉资源部分，只保留纯地址
        user = StringUtils.parseBareAddress(user);
        // Only the input is lowercased, so only entries whose stored user is already lowercase can
        // match; for example, "Bob@host/res" becomes "bob@host".
        String userLowerCase = user.toLowerCase();
        synchronized (entries) {
            for (SpecialistRosterEntry entry : entries) {
                if (entry.getUser().equals(userLowerCase)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * 返回该群组是否包含给定的entry。
     *
     * @param entry roster group中的一个user。
     * @return true的话，在group中含有user，否则就是false
     */
    public boolean contains(SpecialistRosterEntry entry){
        synchronized (entries) {
            return entries.contains(entry);
        }
    }

    /**
     * 返回是否该组包含了给出的user，否则返回为false值。
     *
     * @param user the user.
     * @return 是否该组包含了给出的user，否则返回为false值
     */
    public boolean contains(String user){
        return getEntry(user) != null;
    }

    void addEntryLocal(SpecialistRosterEntry entry){
        synchronized (entries) {
            // Removing before adding means an entry equal to one already held replaces it at the
            // end of the list instead of appearing twice.
            entries.remove(entry);
            entries.add(entry);
        }
    }

    /**
     * 仅从本地分组中删除条目。
     * 
     * @param entry 要被删除的entry
     */
    void removeEntryLocal(SpecialistRosterEntry entry){
        synchronized (entries) {
            if (entries.contains(entry)) {
                entries.remove(entry);
            }
        }
    }

}
