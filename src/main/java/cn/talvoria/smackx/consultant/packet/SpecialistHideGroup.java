/*
 * Builds a hidegroup IQ naming a user, a group type and a set of group names. getChildElementXML
 * reads whatever the setters and addHideGroup have stored and escapes each value before writing
 * it.
 */
package cn.talvoria.smackx.consultant.packet;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class SpecialistHideGroup extends IQ {
	
	private String username;
	private String groupType;
	/**
	 * A HashSet, so adding the same name twice yields one item, and items come out in no fixed
	 * order.
	 */
	private Set<String> hideGroups = new HashSet<String>();

	public String getChildElementXML(){
		StringBuilder builder = new StringBuilder();
		builder.append("<hidegroup xmlns=\"ng:iq:hidegroup\">");
			// The username and grouptype elements appear only when set; for example username "u1"
			// with no type and groups {"a"} gives <username>u1</username><item>a</item> inside
			// hidegroup.
			if (this.getUsername() != null)
				builder.append("<username>").append(StringUtils.escapeForXML(this.getUsername())).append("</username>");
			if (this.getGroupType() != null)
				builder.append("<grouptype>").append(StringUtils.escapeForXML(this.getGroupType())).append("</grouptype>");
			for (String group : this.hideGroups)
				builder.append("<item>").append(StringUtils.escapeForXML(group)).append("</item>");
		builder.append("</hidegroup>");
		return builder.toString();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public Set<String> getHideGroups() {
		return hideGroups;
	}

	/**
	 * Stores the passed set itself, so later changes to that set show up in the XML built
	 * afterwards.
	 */
	public void setHideGroups(Set<String> hideGroups) {
		this.hideGroups = hideGroups;
	}
	
	public void addHideGroup(String hideGroup){
		this.hideGroups.add(hideGroup);
	}

}
