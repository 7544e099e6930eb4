/*
 * Holds the share texts for four slots, the home and personal pages with two share targets each,
 * in one lazily created instance. The constructor runs three steps in order: hard-coded defaults,
 * then values stored locally under the KEY_ names, then an asynchronous server request. Each step
 * overwrites the last, so the later source wins. After a successful response, the four beans are
 * replaced by the server's objects and saved locally for the next start. The getters return the
 * current objects, which change once the reply arrives.
 */
package app.report;

import com.galleza.lovemeet.ShareInfoModelImpl;
import com.galleza.lovemeet.bean.ShareInfoBean;
import com.galleza.lovemeet.bean.ShareInfoResult;

import com.quavatro.ingkee.logger.Logger;
import network.client.ApiResponse;

import rx.functions.Action1;

public class ShareInfoManager {

	public ShareInfoBean homeWxInfo;
	public ShareInfoBean personalWxInfo;
	public ShareInfoBean personalQzoneInfo;
	public ShareInfoBean homeQzoneInfo;

	volatile public static ShareInfoManager instance;

	public ShareInfoModelImpl shareInfoModel;

	/**
	 * The first call runs the constructor, and with it the local load and the network request.
	 */
	public static ShareInfoManager getInstance() {
		if (instance == null) {
			synchronized (ShareInfoManager.class) {
				if (instance == null) {
					instance = new ShareInfoManager();
				}
			}
		}

		return instance;
	}

	/**
	 * The four beans are created first because initDefaultInfo writes into their fields.
	 */
	public ShareInfoManager() {
		homeWxInfo = new ShareInfoBean();
		personalWxInfo = new ShareInfoBean();
		personalQzoneInfo = new ShareInfoBean();
		homeQzoneInfo = new ShareInfoBean();
		shareInfoModel =  new ShareInfoModelImpl();
		initDefaultInfo();
		loadFromLocal();
		loadFromNet();
	}

	public final void initDefaultInfo(){
		Logger.log("ShareInfoManager:从代码写死的内容中初始化");
		//首页分享微信
		homeWxInfo.mTitle = "我完全被ta的声音圈住了，不信~你听！";
		homeWxInfo.mSlogan = "用声音圈住你的心";
		homeWxInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";

		//首页分享qz
		homeQzoneInfo.mTitle = "好声音那么多，我在声友发现了TA，快来看看是不是你中意的那一款~";
		homeQzoneInfo.mSlogan = "用声音圈住你的心";
		homeQzoneInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";

		//个人主页分享wx
		personalWxInfo.mTitle = "给你我的专属声音卡片，记得，来声友找我";
		personalWxInfo.mSlogan = "用声音圈住你的心";
		personalWxInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";

		//个人主页分享qz
		personalQzoneInfo.mTitle = "这是我在声友录制的声音卡片，用声音了解最真实的我";
		personalQzoneInfo.mSlogan = "用声音圈住你的心";
		personalQzoneInfo.mUrl = "https://h5.share.example/shareCard/index.html#/share?";
	}

	public final void loadFromLocal(){
		Logger.log("ShareInfoManager:从sp中尝试获取内容");
		// These keys match the ones in saveToLocal, so data saved after a successful fetch is read
		// back on the next start.
		homeWxInfo.getData("KEY_HOME_WX");
		homeQzoneInfo.getData("KEY_HOME_QZONE");
		personalWxInfo.getData("KEY_PERSONAL_WX");
		personalQzoneInfo.getData("KEY_PERSONAL_QZONE");
		logCurrentData();
	}

	public final void loadFromNet(){
		Logger.log("ShareInfoManager:从后台获取分享内容");
		shareInfoModel.getShareInfo().subscribe(new Action1<ApiResponse<ShareInfoResult>>() {
			@Override
			public void call(ApiResponse<ShareInfoResult> response) {
				Logger.log("ShareInfoManager:errorCode = ["+response.getCode()+"], errorMsg = ["+response.getMessage()+"]");
				// A failure code or missing data is only logged; the local or default values stay
				// in place.
				if (!response.isSuccess() || response.getData()==null) {
					onFailed();
					return;
				}
				onSuccess(response);
			}

			public final void onSuccess(ApiResponse<ShareInfoResult> response) {
				if(response == null ||
						response.getData() == null
				){
					return;
				}
				Logger.log("ShareInfoManager:请求成功");

				ShareInfoResult resultData = response.getData();

				// Whole objects are replaced rather than fields copied, so references taken from
				// the getters earlier keep the old values.
				homeWxInfo = resultData.mData.mHomeData.mWxInfo;
				homeQzoneInfo = resultData.mData.mHomeData.mSpaceInfo;
				personalWxInfo = resultData.mData.mPersonalData.mWxInfo;
				personalQzoneInfo = resultData.mData.mPersonalData.mSpaceInfo;

				Logger.log("ShareInfoManager:更新网络获取的数据到内存");
				logCurrentData();

				// Saving after the swap lets the next loadFromLocal start from the server's latest
				// values.
				saveToLocal();
			}

			public final void onFailed(){
				Logger.log("ShareInfoManager:请求失败");
			}
		});
	}


	public void logCurrentData(){
		Logger.log("ShareInfoManager:当前内存数据为：");
		Logger.log("ShareInfoManager:mHomeWxInfo="+homeWxInfo.toJson());
		Logger.log("ShareInfoManager:mHomeQzoneInfo="+homeQzoneInfo.toJson());
		Logger.log("ShareInfoManager:mPersonalWxInfo="+personalWxInfo.toJson());
		Logger.log("ShareInfoManager:mPersonalQzoneInfo="+personalQzoneInfo.toJson());
	}

	public final void saveToLocal(){
		Logger.log("ShareInfoManager:保存当前内存的数据到本地");
		homeWxInfo.save("KEY_HOME_WX");
		homeQzoneInfo.save("KEY_HOME_QZONE");
		personalWxInfo.save("KEY_PERSONAL_WX");
		personalQzoneInfo.save("KEY_PERSONAL_QZONE");
	}

	public ShareInfoBean getHomeWxInfo(){
		return homeWxInfo;
	}

	public ShareInfoBean getPersonalQzoneInfo(){
		return personalQzoneInfo;
	}

	public ShareInfoBean getPersonalWxInfo(){
		return personalWxInfo;
	}

	public ShareInfoBean getHomeQzoneInfo(){
		return homeQzoneInfo;
	}
}
