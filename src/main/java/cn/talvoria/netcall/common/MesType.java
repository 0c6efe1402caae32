/*
 * Classifies message type strings: each check compares its argument with one constant using
 * equals, and returns false for null or any other value.
 */
package cn.talvoria.netcall.common;

public class MesType {
	
    public static final String APP_TASK = "APP_TASK_MES";
    public static final String APP_EMIAL_COUNT = "APP_EMIAL_COUNT";
    
    
	public static boolean isTaskMes(String type){
		if(type==null)
			return false;
		if(type.equals(APP_TASK))
			return true;
		return false;
	}
	
	public static boolean isEmailCountMes(String type){
		if(type==null)
			return false;
		if(type.equals(APP_EMIAL_COUNT))
			return true;
		return false;
	}
}
