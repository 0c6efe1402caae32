/*
 * Describes which fields a specialist search supports: each SpecialistSearchField holds a field
 * name and, per label, a list of default values, and the outer IQ keeps these fields keyed by
 * name. The outer XML is an empty specialistsearchtype query; a field's own getChildElementXML
 * renders it as an item with label and default children.
 */
package cn.talvoria.smackx.consultant.packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class SpecialistSearch extends IQ {
	
	/**
	 * An inner, non-static class, so each instance is created through a SpecialistSearch instance.
	 */
	public class SpecialistSearchField{
		private String fieldName;
		private Map<String, List<String>> labelDefaultMap = new HashMap<String, List<String>>();
		public SpecialistSearchField(String fieldName){
			this.fieldName = fieldName;
		}
		/**
		 * Keeps defaults unique per label and in insertion order: adding ("a","x"), ("a","x"),
		 * ("a","y") leaves a mapped to [x, y].
		 */
		public void addLabelDefault(String label, String labeldefault){
			if(labelDefaultMap.containsKey(label)){
				if(!labelDefaultMap.get(label).contains(labeldefault))
					labelDefaultMap.get(label).add(labeldefault);
			}else{
				List<String> defaultValues = new ArrayList<String>();
				defaultValues.add(labeldefault);
				labelDefaultMap.put(label, defaultValues);
			}
		}
		public String getFieldName(){
			return fieldName;
		}
		
		/**
		 * Returns a new list of the labels, so changing it does not touch the map.
		 */
		public List<String> getLabels(){
			List<String> ret = new ArrayList<String>();
			ret.addAll(labelDefaultMap.keySet());
			return ret;
		}
		
		/**
		 * Returns the stored list itself, or null for an unknown label.
		 */
		public List<String> getDefaultValues(String label){
			return labelDefaultMap.get(label);
		}
		
		public String getChildElementXML() {
			StringBuilder buf = new StringBuilder();
			 buf.append("<item name=\""+ StringUtils.escapeForXML(fieldName) +"\">");
			 for(String key : labelDefaultMap.keySet()){
				 buf.append("<label labelname=\""+ StringUtils.escapeForXML(key) +"\">");
				 for(String value : labelDefaultMap.get(key)){
					 buf.append("<default>"+ StringUtils.escapeForXML(value) +"</default>");
				 }
				 buf.append("</label>");
			 }
			 buf.append("</item>");
			return buf.toString();
		}	
	
	}
	
	private Map<String, SpecialistSearchField> fieldMap = new HashMap<String, SpecialistSearchField>();
	/**
	 * A field whose name is already present replaces the earlier one.
	 */
	public void addFieldList(SpecialistSearchField fieldMap){
		this.fieldMap.put(fieldMap.getFieldName(), fieldMap);
	}
	
	public Map<String, SpecialistSearchField> getSupportField(){
		return fieldMap;
	}
	

	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<query xmlns=\"ng:iq:specialistsearchtype\">");  
		buf.append("</query>");
		
		return buf.toString();
	}

}
