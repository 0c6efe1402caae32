/*
 * Builds a NotifySaveTranscriptIQ from a query that carries an asker JID, an spid, and start and
 * end times as long values. Element names are matched case-sensitively, so askerJid, startTime and
 * overTime must use exactly that casing. Parsing stops at the closing query tag.
 */
package cn.talvoria.smackx.specialist.provider;

import cn.talvoria.smackx.specialist.packet.NotifySaveTranscriptIQ;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NotifySaveTranscriptProvider implements IQProvider {
	
	  @Override
	    public IQ parseIQ(XmlPullParser parser) throws Exception {
		  NotifySaveTranscriptIQ nfIq = new NotifySaveTranscriptIQ();
		  
		  boolean done = false;
	        while (!done){
	        	int eventType = parser.next();
	        	
	        	if (eventType == XmlPullParser.START_TAG) {
	        		if (parser.getName().equals("askerJid")) {
	        			nfIq.setAskerJid(parser.nextText());
	        		} else if (parser.getName().equals("spid")) {
	        			nfIq.setSpid(parser.nextText());
	        		} else if (parser.getName().equals("startTime")) {
	                    String startLogTime = parser.nextText();
	                    // startTime has no blank fallback: an empty or non-numeric value throws
	                    // NumberFormatException out of parseIQ.
	                    nfIq.setStartTime(Long.parseLong(startLogTime));
	                } else if (parser.getName().equals("overTime")) {
	                    String overLogTimeStr = parser.nextText();
	                    long overLogTimeLong;
	                    // Blank text such as "  " trims to length 0 and is replaced by new
	                    // Date().getTime(), the current epoch milliseconds, so the end time
	                    // becomes the moment of parsing.
	                    if (overLogTimeStr.trim().length() == 0) {
	                        overLogTimeLong = new Date().getTime();
	                    } else {
	                        overLogTimeLong = Long.parseLong(overLogTimeStr);
	                    }
	                    nfIq.setOverTime(overLogTimeLong);
	                }
	        	} else if (eventType == XmlPullParser.END_TAG) {
	        		if (parser.getName().equals("query")) {
	        			done = true;
	        		}
	        	} 
	        }
		  
		  return nfIq;
	  }

}
