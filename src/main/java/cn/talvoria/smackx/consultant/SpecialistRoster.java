package cn.talvoria.smackx.consultant;

import cn.talvoria.smackx.consultant.packet.SpecialistPresence;
import cn.talvoria.smackx.consultant.packet.SpecialistRosterPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Keeps one roster per connection: entries are keyed by the item name, presences by the spid of
 * the presence packet. It stays current from roster packets and presence packets received on the
 * connection.
 */
public class SpecialistRoster {

    /**
     * 订阅模式常量
     */
    public static enum SubscriptionMode {
        accept_all, reject_all, manual
    }
    /**
     * This is read once per instance, in the field initializer below, so changing it later does
     * not affect rosters that already exist.
     */
    private static SubscriptionMode defaultSubscriptionMode = SubscriptionMode.accept_all;

    public static SubscriptionMode getDefaultSubscriptionMode() {
        return defaultSubscriptionMode;
    }

    /**
     * 设置新建的roster实例所使用的默认订阅模式。已存在的roster实例不受影响。
     * @param subscriptionMode 由{@link SubscriptionMode}定义的默认模式
     */
    public static void setDefaultSubscriptionMode(SubscriptionMode subscriptionMode) {
        defaultSubscriptionMode = subscriptionMode;
    }

    private Connection connection;

    /**
     * 存储SpecialistRoster对象中所有的群组。
     */
    private final Map<String, SpecialistRosterGroup> groups;
    private final Map<String, SpecialistRosterEntry> entries;
    private final List<SpecialistRosterEntry> unfiledEntries;
    private final List<SpecialistRosterListener> rosterListeners;
    private Map<String, SpecialistPresence> presenceMap;
    /**
     * This captures the static default when the instance is constructed.
     */
    private SubscriptionMode subscriptionMode = getDefaultSubscriptionMode();
    /**
     * This becomes true after the first roster packet has been fully applied, even one with no
     * items. Code waiting for it must wait on this roster's monitor, because notifyAll is issued
     * there.
     */
    boolean rosterInitialized = false;
    private SpecialistPresenceListener presencePacketListener;

    SpecialistRoster(final Connection connection){
        this.connection = connection;
        groups = new ConcurrentHashMap<String, SpecialistRosterGroup>();
        unfiledEntries = new CopyOnWriteArrayList<SpecialistRosterEntry>();
        entries = new ConcurrentHashMap<String, SpecialistRosterEntry>();
        rosterListeners = new CopyOnWriteArrayList<SpecialistRosterListener>();
        presenceMap = new ConcurrentHashMap<String, SpecialistPresence>();

        // 添加一个新的数据包侦听器去保持对SpecialistRoster的更新
        PacketFilter rosterFilter = new PacketTypeFilter(SpecialistRosterPacket.class);
        connection.addPacketListener(new RosterPacketListener(), rosterFilter);

        // 侦听该用户或该用户好友的可用和不可用表示
        PacketFilter presenceFilter = new PacketTypeFilter(SpecialistPresence.class);
        // This must be assigned before the connection listener is added, because
        // setOfflinePresences calls it when the connection closes.
        presencePacketListener = new SpecialistPresenceListener();
        connection.addPacketListener(presencePacketListener, presenceFilter);

        connection.addConnectionListener(new ConnectionListener(){
            public void reconnectingIn(int seconds){
            }
            public void reconnectionSuccessful(){
            }
            public void reconnectionFailed(Exception e){
            }
            public void connectionClosed(){
                // 连接关闭时，将所有已知的presence置为离线并通知监听器
                setOfflinePresences();
            }
            public void connectionClosedOnError(Exception arg0){
                // 当连接在一个错误状态下被关闭，通知指定所有的presence为不可用
                setOfflinePresences();
            }
        });
    }

    /**
     * 返回当前的订阅模式。
     *
     * @return 当前订阅模式
     */
    public SubscriptionMode getSubscriptionMode(){
        return subscriptionMode;
    }

    /**
     * 设置订阅模式。
     * <p>
     * 默认的订阅模式是{@link SubscriptionMode#accept_all}.
     *
     * @param subscriptionMode 订阅模式
     */
    public void setSubscriptionMode(SubscriptionMode subscriptionMode){
        this.subscriptionMode = subscriptionMode;
    }

    /**
     * 向服务器发送请求以重新加载roster。
     */
    public void reload(){
        SpecialistRosterPacket packet = new SpecialistRosterPacket();
        // The request goes to the agent subdomain of the service, e.g. service "example.com" gives
        // "talvoriaAgent.example.com". Nothing is returned here; the reply arrives through
        // RosterPacketListener.
        packet.setTo("talvoriaAgent." + connection.getServiceName());
        packet.setType(IQ.Type.GET);
        connection.sendPacket(packet);
    }

    /**
     * 添加一个roster监听器到该roster，已添加过的监听器不会重复添加。
     *
     * @param rosterListener 将被激发的{@link SpecialistRosterListener}。
     */
    public void addRosterListener(SpecialistRosterListener rosterListener){
        // Duplicates are detected with equals, so a listener whose equals matches an existing one
        // is ignored.
        if (!rosterListeners.contains(rosterListener)) {
            rosterListeners.add(rosterListener);
        }
    }

    /**
     * 移除一个roster监听器。
     * 
     * @param rosterListener 将要移除的{@link SpecialistRosterListener}。
     */
    public void removeRosterListener(SpecialistRosterListener rosterListener){
        rosterListeners.remove(rosterListener);
    }

    /**
     * Creates a new group.
     *
     * @param name 群组名
     * @return A new SpecialistRosterGroup instance.
     * @throws IllegalArgumentException 如果同名群组已存在
     */
    public SpecialistRosterGroup createGroup(String name){
        // Names are case sensitive. A null name throws NullPointerException from
        // ConcurrentHashMap.
        if (groups.containsKey(name)) {
            throw new IllegalArgumentException("Group with name " + name + " alread exists.");
        }
        // Create the group.
        SpecialistRosterGroup group = new SpecialistRosterGroup(name, connection);
        groups.put(name, group);
        return group;
    }

    /**
     * 返回指定用户的presence。如果没有该用户的presence记录，则返回一个
     * 表示离线的{@link SpecialistPresence}对象。
     *
     * @param user 用户
     * @return 当前presence
     */
    public SpecialistPresence getPresence(String user){
        // A null user throws NullPointerException from ConcurrentHashMap. The offline presence
        // built below is not stored, so each call returns a new object.
        SpecialistPresence userPresence = presenceMap.get(user);
        if (userPresence == null) {
            SpecialistPresence presence = new SpecialistPresence("offline");
            presence.setFrom(user);
            return presence;
        }
        else {
            return userPresence;
        }
    }

    /**
     * 返回Roster实体的数量。
     *
     * @return roster实体的数量
     */
    public int getEntryCount(){
        return getEntries().size();
    }

    /**
     * 返回roster中所有实体的集合，包括各群组中的实体和未分组的实体。
     *
     * @return roster实体的集合{@link SpecialistRosterEntry}。
     */
    public Collection<SpecialistRosterEntry> getEntries(){
        // The HashSet collapses an entry that sits in several groups, or in a group and the
        // unfiled list, into one element. getEntryCount therefore counts distinct entries by
        // equals/hashCode.
        Set<SpecialistRosterEntry> allEntries = new HashSet<SpecialistRosterEntry>();
        // Loop through all roster groups and add their entries to the answer
        for (SpecialistRosterGroup rosterGroup : getGroups()) {
            allEntries.addAll(rosterGroup.getEntries());
        }
        allEntries.addAll(unfiledEntries);
        // This is a snapshot; later roster changes are not reflected in it.
        return Collections.unmodifiableCollection(allEntries);
    }

    /**
     * Returns the number of unfiled entries in the roster.
     *
     * @return the number of unfiled entries in the roster.
     */
    public int getUnfiledEntryCount(){
        return unfiledEntries.size();
    }

    /**
     * Returns a collection of the unfiled entries in the roster.
     *
     * @return a collection of the unfiled entries in the roster.
     */
    public Collection<SpecialistRosterEntry> getUnfiledEntries(){
        // Unlike getEntries, this is a live read-only view of the unfiled list.
        return Collections.unmodifiableList(unfiledEntries);
    }

    /**
     * Returns the roster entry stored under the given name or
     * <tt>null</tt> if there is no such entry in the roster.
     *
     * @param user the name of the entry.
     * @return the roster entry or <tt>null</tt> if it does not exist.
     */
    public SpecialistRosterEntry getEntry(String user){
        // Guards ConcurrentHashMap.get, which throws on a null key. Note that the key is the item
        // name, not the address.
        if (user == null) {
            return null;
        }
        return entries.get(user);
    }

    /**
     * Returns true if an entry is stored under the given name in the roster.
     *
     * @param user the name of the entry.
     * @return true if the entry is in the roster.
     */
    public boolean contains(String user){
        return getEntry(user) != null;
    }

    /**
     * Returns the roster group with the specified name, or <tt>null</tt> it none
     * exists. The naming of groups are case sensitive.
     *
     * @param name the name of the group.
     * @return the roster group with the specified name.
     */
    public SpecialistRosterGroup getGroup(String name){
        return groups.get(name);
    }

    /**
     * Returns the number of roster groups.
     *
     * @return the number of roster groups.
     */
    public int getGroupCount(){
        return groups.size();
    }

    /**
     * Returns an unmodifiable collection of all the roster groups.
     *
     * @return a collection of all roster groups.
     */
    public Collection<SpecialistRosterGroup> getGroups(){
        // A live read-only view, so iterating it sees groups added or removed concurrently.
        return Collections.unmodifiableCollection(groups.values());
    }

    /**
     * Only listeners are dropped; the packet and connection listeners stay registered on the
     * connection.
     */
    void cleanup(){
        rosterListeners.clear();
    }

    /**
     * Set the "offline" status for all presences in the roster.
     */
    private void setOfflinePresences(){
        // Keys are spids. Each offline packet is addressed to the last JID recorded for that spid.
        // It is fed through the presence listener so it is stored and announced exactly like a
        // received one. Changing the map while iterating its key set is allowed.
        for (String user : presenceMap.keySet()) {
            SpecialistPresence packetUnavailable = new SpecialistPresence("offline");
            packetUnavailable.setFrom(SpidJIDMap.getJID(user));
            presencePacketListener.processPacket(packetUnavailable);
        }
    }

    /**
     * Fires roster changed event to roster listeners indicating that the
     * specified collections of contacts have been added, updated or deleted
     * from the roster.
     *
     * @param addedEntries   已添加的条目的所有地址
     * @param updatedEntries 已更新的条目的所有地址
     * @param deletedEntries 已删除的条目的所有地址
     */
    private void fireRosterChangedEvent(Collection<String> addedEntries,
            Collection<String> updatedEntries,
            Collection<String> deletedEntries){
        // Each listener receives its calls in the order added, updated, deleted, and empty
        // categories are skipped. An exception from one listener stops delivery to the rest.
        for (SpecialistRosterListener listener : rosterListeners) {
            if ((!addedEntries.isEmpty())) {
                listener.entriesAdded(addedEntries);
            }
            if (!updatedEntries.isEmpty()) {
                listener.entriesUpdated(updatedEntries);
            }
            if (!deletedEntries.isEmpty()) {
                listener.entriesDeleted(deletedEntries);
            }
        }
    }

    /**
     * Fires roster presence changed event to roster listeners.
     *
     * @param presence 有presence变化的人*/
    private void fireRosterPresenceEvent(SpecialistPresence presence){
        for (SpecialistRosterListener listener : rosterListeners) {
            listener.presenceChanged(presence);
        }
    }
    /********   PACKET LISTENERS*******/

    /**
     * The roster packet listener handles roster queries.
     * 
     * Once a roster query has been recieved, roster entries will
     * be added to the local data structure and then an event will be
     * fired to notify registered listeners of the added entry.
     */
    private class RosterPacketListener implements PacketListener {

        /**
         * Process evented roster packets.
         *
         * @param packet the roster packet.
         */
        public void processPacket(Packet packet){
            // All items of one packet are batched into a single change event, fired after the
            // local state is updated.
            Collection<String> addedEntries = new ArrayList<String>();
            Collection<String> updatedEntries = new ArrayList<String>();
            Collection<String> deletedEntries = new ArrayList<String>();
            SpecialistRosterPacket rosterPacket = (SpecialistRosterPacket) packet;
            for (SpecialistRosterPacket.Item item : rosterPacket.getRosterItems()) {
                // A new entry object is built for every item. The contains/remove calls on the
                // unfiled list and groups therefore match earlier entries only through
                // SpecialistRosterEntry.equals.
                SpecialistRosterEntry entry = new SpecialistRosterEntry(item.getUser(), item.getName(),
                        item.getItemType(), SpecialistRoster.this, connection);
                entry.setTruename(item.getTruename());
                // The spid-to-JID mapping is recorded for remove items as well.
                SpidJIDMap.putJID(item.getName(), item.getUser());
                // 如果是被删除的成员
                if (SpecialistRosterPacket.ItemType.remove.equals(item.getItemType())) {
                    // The item name is the key here and in presenceMap. It must therefore equal
                    // the spid that presence packets report, or presences will not line up with
                    // entries.
                    if (entries.containsKey(item.getName())) {
                        entries.remove(item.getName());
                    }
                    if (unfiledEntries.contains(entry)) {
                        unfiledEntries.remove(entry);
                    }
                    presenceMap.remove(item.getName());
                    deletedEntries.add(item.getName());
                }
                else {
                    // Add the entry.
                    if (!entries.containsKey(item.getName())) {
                        entries.put(item.getName(), entry);
                        addedEntries.add(item.getName());
                    }
                    else {
                        // Even on update the stored entry is replaced by the new instance.
                        entries.put(item.getName(), entry);
                        updatedEntries.add(item.getName());
                    }
                    // 有群组的条目不属于未分组条目，没有群组的条目加入未分组条目
                    if (!item.getGroupNames().isEmpty()) {
                        unfiledEntries.remove(entry);
                    }
                    else if (!unfiledEntries.contains(entry)) {
                        unfiledEntries.add(entry);
                    }
                }
                // 代表更新组成员资格.
                List<String> currentGroupNames = new ArrayList<String>();
                for (SpecialistRosterGroup group : getGroups()) {
                    if (group.contains(entry)) {
                        currentGroupNames.add(group.getName());
                    }
                }
                // 将条目加入新的群组，并从当前群组名列表中剔除仍然保留的群组
                if (!SpecialistRosterPacket.ItemType.remove.equals(item.getItemType())) {
                    List<String> newGroupNames = new ArrayList<String>();
                    for (String groupName : item.getGroupNames()) {
                        newGroupNames.add(groupName);
                        SpecialistRosterGroup group = getGroup(groupName);
                        // 群组不存在时创建它。
                        if (group == null) {
                            // This does not throw, since getGroup just returned null for this
                            // name.
                            group = createGroup(groupName);
                            groups.put(groupName, group);
                        }
                        group.addEntryLocal(entry);
                    }
                    // What remains in currentGroupNames are the groups the item no longer lists.
                    for (String newGroupName : newGroupNames) {
                        currentGroupNames.remove(newGroupName);
                    }
                }
                // 从不再属于的群组中移除条目，群组变为空时删除该群组。
                for (String groupName : currentGroupNames) {
                    // The name came from groups earlier in this pass, so the lookup finds it.
                    SpecialistRosterGroup group = getGroup(groupName);
                    group.removeEntryLocal(entry);
                    if (group.getEntryCount() == 0) {
                        groups.remove(groupName);
                    }
                }
                // 这是一个hack，以确保该组呈现为空在一项已被远程修改或删除时。
                Collection<SpecialistRosterGroup> modGroups = getGroups();
                for (SpecialistRosterGroup group : modGroups) {
                    if (group.getEntryCount() == 0) {
                        groups.remove(group.getName());
                    }
                }
            }
            // The flag is set before listeners run, so a waiter may resume before the change event
            // is delivered.
            synchronized (SpecialistRoster.this) {
                rosterInitialized = true;
                SpecialistRoster.this.notifyAll();
            }
            fireRosterChangedEvent(addedEntries, updatedEntries, deletedEntries);
        }
    }

    /**
     * Listens for all SpecialistPresence packets and processes them.
     */
    public class SpecialistPresenceListener implements PacketListener {

        /**
         * 记录presence及其JID，若对应条目存在则通知监听器。
         * @see org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware.smack.packet.Packet)
         */
        public void processPacket(Packet packet){
            SpecialistPresence presence = (SpecialistPresence) packet;
            // Every presence is stored, even for users without an entry. Only users with an entry
            // trigger presenceChanged. A null spid throws NullPointerException from
            // ConcurrentHashMap.
            presenceMap.put(presence.getSpID(), presence);
            SpidJIDMap.putJID(presence.getSpID(), presence.getFrom());
            SpecialistRosterEntry entry = entries.get(presence.getSpID());
            if (entry != null) {
                fireRosterPresenceEvent(presence);
            }
        }
    }
}
