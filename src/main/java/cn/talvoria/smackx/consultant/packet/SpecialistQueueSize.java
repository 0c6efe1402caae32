/*
 * Keeps, per specialist id, a queue text of the form current/max and reads the two numbers back
 * out of it. The outgoing XML lists only the ids as item elements; the queue texts are not
 * written.
 */
package cn.talvoria.smackx.consultant.packet;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class SpecialistQueueSize extends IQ {

	/**
	 * Putting the same spid again replaces its earlier text.
	 */
	private final Map<String, String> queueSizes = new HashMap<String, String>();

	/**
	 * add spid item.
	 * 
	 * @param spid
	 *            specialist id.
	 */
	public void addItem(String spid, String queueInfo) {
		queueSizes.put(spid, queueInfo);
	}

	public Boolean isEmpty() {
		return queueSizes.isEmpty();
	}

	/**
	 * get queue size list.
	 * 
	 * @return queue size list.
	 */
	public Map<String, String> getQueueSizes() {
		return queueSizes;
	}

	/**
	 * Splits the stored text on "/" and parses the trimmed second part, so "3 / 10" gives 10. The
	 * spid must already be present, or get returns null and split throws.
	 */
	public int getMaxSize(String spidString) {
		String[] spids = queueSizes.get(spidString).split("/");
		return Integer.parseInt(spids[1].trim());
	}

	/**
	 * Same split, first part: "3 / 10" gives 3.
	 */
	public int getCurrentSize(String spidString) {
		String[] spids = queueSizes.get(spidString).split("/");
		return Integer.parseInt(spids[0].trim());
	}

	public String getSizeText(String spidString) {
		return queueSizes.get(spidString);
	}

	@Override
	public String getChildElementXML() {

		StringBuilder buf = new StringBuilder();

		buf.append("<query xmlns=\"ng:iq:specqueuesize\">");

		// Iterates the keys while holding the map's own monitor.
		synchronized (this.queueSizes) {
			
			for (String entry : this.queueSizes.keySet()) {
				buf.append("<item spid=\"" + StringUtils.escapeForXML(entry) + "\" />");
			}
		}
		
		buf.append("</query>");

		return buf.toString();
	}

}
