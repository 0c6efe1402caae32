/*
 * Pulls fields out of a message body by plain substring search for fixed tag pairs rather than by
 * XML parsing. Each getter takes the text between the first opening tag and the first closing tag.
 * It returns an empty string, or 0 for the child count, when either tag is absent.
 */
package cn.talvoria.netcall.integration.message;

import cn.talvoria.common.StringUtil;

public class MessageParser {
	
	private String bodyXML;
	
	private final static String CONTENT_START_TAG = "<content>";
	private final static String CONTENT_END_TAG = "</content>";
	private final static String BUSINESSID_START_TAG = "<businessid>";
	private final static String BUSINESSID_END_TAG = "</businessid>";
	private final static String REMARK_START_TAG = "<remark>";
	private final static String REMARK_END_TAG = "</remark>";
	private final static String ADDRESS_START_TAG = "<address>";
	private final static String ADDRESS_END_TAG = "</address>";
	private final static String CHILD_COUNT_START_TAG = "<childcount>";
	private final static String CHILD_COUNT_END_TAG = "</childcount>";
	private final static String TO_GROUP_NO_START_TAG = "<togroupno>";
	private final static String TO_GROUP_NO_END_TAG = "</togroupno>";

	/**
	 * The body must be non-null, because every getter calls indexOf on it.
	 */
	public MessageParser(String bodyXML){
		this.bodyXML = bodyXML;
		
	}
	
	/**
	 * For "<content>Hi</content>", start is 0, the text begins at 0 + 9 = 9, and end is 11, which
	 * yields "Hi". Only the first pair is used, and a closing tag that comes before the opening
	 * tag makes substring throw StringIndexOutOfBoundsException.
	 */
	public String getContent(){
		int start = bodyXML.indexOf(CONTENT_START_TAG);
		int end = bodyXML.indexOf(CONTENT_END_TAG);
		String content = "";
		if(start!=-1 && end!=-1){
			content = bodyXML.substring(start+CONTENT_START_TAG.length(), end);
		}
		return content;
	}
	
	public String getRemark(){
		int start = bodyXML.indexOf(REMARK_START_TAG);
		int end = bodyXML.indexOf(REMARK_END_TAG);
		String content = "";
		if(start!=-1 && end!=-1){
			content = bodyXML.substring(start+REMARK_START_TAG.length(), end);
		}
		return content;
	}
	public String getBusinessID(){
		int start = bodyXML.indexOf(BUSINESSID_START_TAG);
		int end = bodyXML.indexOf(BUSINESSID_END_TAG);
		String content = "";
		if(start!=-1 && end!=-1){
			content = bodyXML.substring(start+BUSINESSID_START_TAG.length(), end);
		}
		return content;
	}
	
	public String getAddress(){
		int start = bodyXML.indexOf(ADDRESS_START_TAG);
		int end = bodyXML.indexOf(ADDRESS_END_TAG);
		String address = "";
		if(start!=-1 && end!=-1){
			address = bodyXML.substring(start+ADDRESS_START_TAG.length(), end);
		}
		return address;
	}
	
	/**
	 * tempStr stays null when a tag is missing, and the text is parsed only when
	 * StringUtil.isEmpty reports it non-empty; text such as " 3" or "x" makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getChildCount(){
		int count = 0;
		String tempStr = null;
		int start = bodyXML.indexOf(CHILD_COUNT_START_TAG);
		int end = bodyXML.indexOf(CHILD_COUNT_END_TAG);
		if(start!=-1 && end!=-1){
			tempStr = bodyXML.substring(start+CHILD_COUNT_START_TAG.length(), end);
		}
		if(StringUtil.isEmpty(tempStr) == false){
			count = Integer.parseInt(tempStr);
		}
		return count;
		
	}
	
	public String getToGroupNo(){
		int start = bodyXML.indexOf(TO_GROUP_NO_START_TAG);
		int end = bodyXML.indexOf(TO_GROUP_NO_END_TAG);
		String toGroupNo = "";
		if(start!=-1 && end!=-1){
			toGroupNo = bodyXML.substring(start+TO_GROUP_NO_START_TAG.length(), end);
		}
		return toGroupNo;
	}
	/**
	 * For content "Hi" and a childcount of 2, this returns "Hi(2)", which is the toaster's format
	 * without its leading space.
	 */
	public String getContentWithCount(){
		return getContent()+"("+getChildCount()+")";
	}
	
	/**
	 * Prints the content parsed from a sample body; the space before the tag has no effect because
	 * indexOf searches the whole string.
	 */
	public static void main(String[] args){
		String bodyXML = " <content>应用系统有条信息需要你去处理，点击进入2</content>";
		MessageParser mp = new MessageParser(bodyXML);
		System.out.println(mp.getContent());
	
	}
	
	
	
}
