/*
 * Loads the quick function menu for the application system from XML held in a server property, and
 * turns each function element into an AppSysItem in funcMenuItemList. loadMenu clears the list
 * first, so each call replaces the previous menu, and an empty property or a parse failure leaves
 * the list empty. buildFourMenu separately registers a fixed group of five items in itemGroupMap
 * under key 0001. The getters return the live collections, so callers see later loads.
 */
package cn.talvoria.netcall.integration.menu;

import cn.talvoria.common.StringUtil;
import cn.talvoria.netcall.integration.AppSysRes;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jivesoftware.Spark;
import org.jivesoftware.spark.util.StringUtils;
import org.jivesoftware.spark.util.log.Log;
import org.xml.sax.SAXException;

public class AppSysMenuHandler {
    private Map<String, AppSysItem> itemMap = new HashMap();
    private Map<String, AppSysItemGroup> itemGroupMap = new HashMap();
    /**
     * The file integration.xml in Spark's resource directory, read by loadStringMenu.
     */
    private static File integrationFile = new File(Spark.getResourceDirectory(), "integration.xml");
    String menuFuncXML = null;
    private Map<String,AppSysItemGroup> groupMap = new HashMap();
    private AppSysItemGroup funcMenuGroup = new AppSysItemGroup("快捷功能菜单");
	private Collection<AppSysItem> funcMenuItemList = new ArrayList<AppSysItem>();

    public void loadMenu(){ 
    	funcMenuItemList.clear();
        menuFuncXML = AppSysRes.getPropertyOnServer("integration.ng.app.menu.func");
        if(!StringUtil.isEmpty(menuFuncXML))
        {
        	// Entities in the property value are unescaped first, then every & is escaped again so
        	// that bare ampersands do not break parsing; for example, a&amp;b becomes a&b and then
        	// a&amp;b again.
        	menuFuncXML = StringUtils.unescapeFromXML(menuFuncXML);
        	menuFuncXML = StringUtils.replace(menuFuncXML, "&", "&amp;");
        	SAXReader reader = new SAXReader();
        	try
        	{
        		// the menu XML comes from the server; external entities are not resolved
        		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	}
        	catch (SAXException e)
        	{
        		// If a feature cannot be set, the error is only logged and parsing still goes
        		// ahead.
        		Log.error(e.getMessage(),e);
        	}
        	Document document = null;
        	try 
			{
				// The string is handed to the parser as UTF-8 bytes. An encoding or parse error is
				// logged and leaves the list empty, since it was cleared above.
				document = reader.read(new ByteArrayInputStream(menuFuncXML.getBytes("utf-8")));
			}
        	catch (UnsupportedEncodingException e)
        	{
				Log.error(e.getMessage(),e);
				return;
			} 
        	catch (DocumentException e) 
			{
				Log.error(e.getMessage(),e);
				return;
			}
        	if(null==document)
        		return;
    		
    		if(!document.hasContent())
    			return;
    		
    		Element menu = document.getRootElement();
    		
    		// Children named Function are matched exactly; lowercase function elements are used
    		// only when there are none, so the two spellings are never combined.
    		Iterator<Element> items = menu.elementIterator("Function");
    		if(!items.hasNext())
    		{
    			items = menu.elementIterator("function");
    		}
    		functions:
    		while(items.hasNext()){
    			String id = null;
    			String name = null;
    			String url = null;
    			String pid = null;
    			Element item = items.next();
    			Iterator<Element> funcElements = item.elementIterator();
    			while(funcElements.hasNext()){
    				Element funcElement = funcElements.next();
    				// Child names are compared in lower case, so FuncNo, FUNCNO and funcno all
    				// match.
    				String nameElement = funcElement.getName().toLowerCase();
    				if("funcno".equals(nameElement)){
    					id = funcElement.getText();
                        // A funcno with empty text skips the whole function, even if other
                        // children were already read. A function with no funcno element at all is
                        // still added, with a null id.
                        if(StringUtil.isEmpty(id)){
                                continue functions;
                        }
    				}else if("description".equals(nameElement)){
    					name = funcElement.getText();
    				}else if("funcurl".equals(nameElement)){
    					url = funcElement.getText();
    				}
    			}
    			// pid is never set here, so every loaded item has a null parent id. For example,
    			// FuncNo 01, Description X and FuncUrl u give AppSysItem(01, X, u, null).
    			AppSysItem appSysItem = new AppSysItem(id, name, url, pid);
            	funcMenuItemList.add(appSysItem);
    		}
        }
    	
    }
    
    public void loadStringMenu(){
        // Reads integration.xml line by line with the platform default charset and drops the line
        // breaks; try-with-resources closes the file stream, and a missing or unreadable file is
        // logged.
        try (InputStream inputStream = new FileInputStream(integrationFile)) {
            StringBuffer buffer = new StringBuffer();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = bufferReader.readLine();
            while(line!=null){
                buffer.append(line);
                line = bufferReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.error(e.getMessage());
        }catch(IOException e){
            e.printStackTrace();
            Log.error(e.getMessage());
        }
    }
    
    public void buildFourMenu(){
        // Calling this again replaces the group stored under 0001 with a new one; all five items
        // share the parent id pid.
        AppSysItemGroup tempGroup = new AppSysItemGroup("快捷菜单");
        itemGroupMap.put("0001", tempGroup);
        AppSysItem item1 = new AppSysItem("000001","待办审批任务","Hr/W3.Presentation.AppFlow/AppFlowListPage.aspx","pid");
        AppSysItem item2 = new AppSysItem("000002","我的送审列表","Hr/W3.Presentation.AppFlow/AppFileListPage.aspx?QueryType=SendList","pid");
        AppSysItem item3 = new AppSysItem("000003","待审批列表","exe||AppFlowTaskListManager","pid");
        AppSysItem item4 = new AppSysItem("000004","我的待办任务","WORKFLOW/NG.WorkFlow.Web/WorkFlowManager.aspx","pid");
        AppSysItem item5 = new AppSysItem("000005","业务工作流列表","exe:[I6P][psoftENV]WF:01:60","pid");
        tempGroup.addAppSysItem(item1);
        tempGroup.addAppSysItem(item2);
        tempGroup.addAppSysItem(item3);
        tempGroup.addAppSysItem(item4);
        tempGroup.addAppSysItem(item5);
    }
    
    
    public Map<String,AppSysItemGroup> getAppSysItemGroup(){
    	return itemGroupMap;
    }
    
    public Map<String,AppSysItem> getAppSysItem(){
    	return itemMap;
    }
    
	public Collection<AppSysItem> getFuncMenuList() {
		return funcMenuItemList;
	}
    
    public static void main(String[] args) {
        AppSysMenuHandler as = new AppSysMenuHandler();
        // Prints each group name, then its item names indented by a tab.
        as.loadMenu();
        
        for(AppSysItemGroup itemGroup:as.getAppSysItemGroup().values()){
            System.out.println(itemGroup.getName());
            for(AppSysItem item:itemGroup.getAppSysItems()){
                System.out.println("\t"+item.getName());
            }
        }
    }
}
