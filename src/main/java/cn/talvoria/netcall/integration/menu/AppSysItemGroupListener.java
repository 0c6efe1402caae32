package cn.talvoria.netcall.integration.menu;

import java.awt.event.MouseEvent;
import java.util.Collection;

/**
 * Listens for events within ContactGroups.
 */
public interface AppSysItemGroupListener {

    /**
     * Fired when a ContactItem has been added to the ContactGroup.
     *
     * @param item the ContactItem.
     */
    void contactItemAdded(AppSysItem item);

    /**
     * Fired when a ContactItem has been removed from a ContactGroup.
     *
     * @param item the removed ContactItem.
     */
    void contactItemRemoved(AppSysItem item);

    /**
     * Fired when a ContactItem has been double clicked.
     *
     * @param item the ContactItem.
     */
    void contactItemDoubleClicked(AppSysItem item);

    /**
     * Fired when a ContactItem has been clicked
     * 为应用系统菜单项的直接执行用。
     * @param item
     */
    void contactItemClicked(AppSysItem item);

    /**
     * Fired when a MouseEvent should pop up for a ContactItem.
     *
     * @param e        the MouseEvent to use.
     * @param appSysItem the associated ContactItem.
     */
    void showPopup(MouseEvent e, AppSysItem appSysItem);

    /**
     * fired when a MouseEvent should pop up for all selected ContactItems.
     *
     * @param e             the MouseEvent to user.
     * @param contactItems  the selected contact items.
     */
    void showPopup(MouseEvent e, Collection<AppSysItem> contactItems);
    
    /**
     * 右击应用系统菜单项时弹出的菜单，为快捷菜单。
     * @param e
     * @param item
     */
    void contactGroupPopup(MouseEvent e, AppSysItem item);
}
