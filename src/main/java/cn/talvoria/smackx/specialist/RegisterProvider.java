package cn.talvoria.smackx.specialist;

import cn.talvoria.smackx.specialist.provider.CurrentAskerProvider;
import cn.talvoria.smackx.specialist.provider.ExpertProvider;
import cn.talvoria.smackx.specialist.provider.ExpertVcardProvider;
import cn.talvoria.smackx.specialist.provider.LeavewordInfoProvider;
import cn.talvoria.smackx.specialist.provider.LeavewordProvider;
import cn.talvoria.smackx.specialist.provider.NotifyNextAskerProvider;
import cn.talvoria.smackx.specialist.provider.NotifySaveTranscriptProvider;
import cn.talvoria.smackx.specialist.provider.OnlineStatisticsProvider;
import cn.talvoria.smackx.specialist.provider.QuestionRecordProvider;
import cn.talvoria.smackx.specialist.provider.QuestionnaireProvider;
import cn.talvoria.smackx.specialist.provider.TranscriptProvider;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 注册请求消息的解析器
 *
 */
public class RegisterProvider {

	/**
	 * 注册请求坐席IQ的解析器
	 */
	public static void registerExpertProvider(){
		//坐席信息查询
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:specialistsearch",new ExpertProvider());
		//会话记录查询
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:chattranscript",new TranscriptProvider());
		//问题记录配置
		ProviderManager.getInstance()
				.addIQProvider("questionrecord", "ng:iq:questionrecordconfig", new QuestionRecordProvider());
		//保存会话记录
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:chattranscriptnotify", new NotifySaveTranscriptProvider());
		//坐席配置（修改、查询）
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:expertvcard", new ExpertVcardProvider());
		//问卷调查
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:questionnairestatus", new QuestionnaireProvider());
		//通知下一客户
		ProviderManager.getInstance().addIQProvider("notifynextasker", "ng:iq:notifynextasker", new NotifyNextAskerProvider());
		//当前客户查询
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:querycurrentasker", new CurrentAskerProvider());
		//接收留言
		ProviderManager.getInstance().addIQProvider("leaveword", "ng:iq:leaveword", new LeavewordProvider());
		//留言统计
		ProviderManager.getInstance().addIQProvider("leavewordinfo", "ng:iq:leavewordinfo", new LeavewordInfoProvider());
		//查询坐席在线时间
		ProviderManager.getInstance().addIQProvider("query", "ng:iq:onlinestatistics",new OnlineStatisticsProvider());
	}
}
