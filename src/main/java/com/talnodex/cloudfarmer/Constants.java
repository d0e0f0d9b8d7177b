/*
 * Gathers shared values as static fields: a database file name and table name, action name
 * strings, integer codes for farm, pig, change reason, statistic, network-state and coin
 * categories, timing values, and server addresses and paths. The integer codes only make sense
 * within their own group, because several groups reuse the same numbers. A few full addresses are
 * built once, during class initialization, from host and port fields declared above them. Most
 * URL_ fields are bare paths. Final fields are compile-time constants copied into the code that
 * reads them, while the non-final fields can be reassigned at run time.
 */
package com.talnodex.cloudfarmer;

/**
 * No instances are needed, because every member is static and is read as Constants.NAME.
 */
public class Constants {
	public static final String DB_NAME = "cf.db";
	public static final String TABLE_REGIONS = "v30_md_regions";

	/**
	 * These are compared as exact strings, so changing the text here affects code that reads the
	 * field but not any copy of the literal written elsewhere.
	 */
	public static final String ACTION_NET_STATE = "com.talnodex.cloudfarmer.action.NetworkReceiver";
	public static final String ACTION_REGETSMS_TIMER = "com.talnodex.cloudfarmer.ACTION_REGETSMS_TIMER";
	public static final String ACTION_USELESS_TIMER = "com.talnodex.cloudfarmer.ACTION_USELESS_TIMER";

	public static final int PicQuality = 100;// 图片压缩质量

	/**
	 * Farm types use 1 and 2, numbers that other groups below also use, so a stored value has
	 * meaning only together with the group it came from.
	 */
	public static final int FARM_TYPE_FAT = 1;// 育肥场
	public static final int FARM_TYPE_SELF = 2;// 自建场
	/**
	 * Pig source types cover 1 to 3 but are declared in descending order.
	 */
	public static final int PIG_TYPE_LOCAL_PIG = 3;// 本场猪
	public static final int PIG_TYPE_IN_TRI_PIG = 2;// 内三元猪
	public static final int PIG_TYPE_OUT_TRI_PIG = 1;// 外三元猪

	public static final int PIG_AGE_TYPE_FAT_PIG = 1;// 育肥猪(肉猪)
	public static final int PIG_AGE_TYPE_LITTLE_PIG = 2;// 保育猪
	public static final int PIG_AGE_TYPE_SOW_PIG = 3;// 母猪

	public static final int FARM_MODULE_PROFESSION = 1;// 专业
	public static final int FARM_MODULE_SIMPLE = 2;// 简单

	/**
	 * Change-reason codes are declared out of numeric order. In this class they cover 1 to 8 and
	 * 10 to 15, with 5 declared separately further down and no 9.
	 */
	public static final int PIG_MODIFY_REASON_ADDIN = 1;// 新增转入
	public static final int PIG_MODIFY_REASON_CHANGEIN = 2;// 调出猪只转入
	public static final int PIG_MODIFY_REASON_SALEOUT = 3;// 销售出栏
	public static final int PIG_MODIFY_REASON_DEATHOUT = 4;// 死亡
	public static final int PIG_MODIFY_REASON_SOWFENMIAN = 8;// 添加检测会用到
	public static final int PIG_MODIFY_REASON_SOWPEIZHONG = 7;// 添加检测会用到
	public static final int PIG_MODIFY_REASON_LITTLECHANGEOUT = 10;// 保育猪调出出栏
	public static final int PIG_MODIFY_REASON_LITTLEADD = 11;// 保育新增转入
	public static final int PIG_MODIFY_REASON_LITTLEDEATH = 12;// 保育猪死亡出栏
	public static final int PIG_MODIFY_REASON_LITTLESALEOUT = 13;// 保育猪销售出栏
	public static final int PIG_MODIFY_REASON_USERCHANGE = 6;// 添加检测会用到
	public static final int PIG_MODIFY_REASON_SOWADD = 14;// 母猪新增转入
	public static final int PIG_MODIFY_REASON_SOWDEATH = 15;// 死亡出栏

	/**
	 * Operation codes 1 to 7 are consecutive, one for each kind of action on an information item.
	 */
	public static final int INFOR_OPERATION_ENTER = 1;// 进入
	public static final int INFOR_OPERATION_WXF = 2;// 微信好友
	public static final int INFOR_OPERATION_WXFC = 3;// 微信朋友圈
	public static final int INFOR_OPERATION_DD = 4;// 点赞
	public static final int INFOR_OPERATION_MSG = 5;// 评论
	public static final int INFOR_OPERATION_QQ = 6;// 分享QQ
	public static final int INFOR_OPERATION_QZONE = 7;// 分享QQ空间

	// 通过统计，计算菜单出栏数量和平均体重
	public static final int TYPE_AMOUNT = 0;// 总数量
	public static final int TYPE_PRICE = 1;// 单价
	public static final int TYPE_SPCE = 2;// 规格:kg|icke
	public static final int TYPE_NUM = 3;// 头数
	public static final int TYPE_AVGWEIGHT = 4;// 平均体重
	public static final int TYPE_SOW_NUM = 5;//配猪、分娩统计
	public static final int TYPE_PIGLET_NUM = 6;//仔猪销售斤数和头数
	public static final int TYPE_WEIGHT_MONEY = 7;//按斤销售
	public static final int TYPE_ADD_SOW = 8;//新增销售
	public static final int TYPE_BIRTH_SOW = 9;//新增分娩
	public static final int TYPE_BREEDING_SOW = 10;//新增配种
	public static final int TYPE_BIRTH_PIGLET = 11;//新增仔猪
	
	// 计算网络状态
	public static final int NETSTATE_WIFI_ONLY = 1000; // 仅wifi
	public static final int NETSTATE_GPRS_ONLY = 1001; // 仅gprs
	public static final int NETSTATE_BOTH = 1002; // wifi/gprs都可以
	public static final int NETSTATE_NEITHER = 1003; // wifi/gprs都无法上网
	
	// 服务相关
	public static final int COIN_ADD_DIDI_SERVICE = 1001;						// 专家服务
	public static final int COIN_ADD_DIDI_EXPERT_SERVICE = 1002;				// 专家返回评分
	
	// 升米行为
	public static final int COIN_COST_EXCHANGE = 6;// 兑换
	public static final int COIN_ADD_REGISTER = 1;// 注册
	public static final int COIN_ADD_LOGIN = 2;// 登录
	public static final int COIN_ADD_FEED = 3;// 程序内投喂
	public static final int COIN_ADD_STOCK = 4;// 进出种猪统计
	public static final int COIN_ADD_ADDMINUS = 5;// 增减数量
	public static final int COIN_ADD_FAT_FEED_INRULE = 100;// 锁定标准款后投喂
	public static final int COIN_ADD_FAT_STOCK_INRULE = 101;// 锁定猪只统计
	public static final int COIN_ADD_FAT_ADD_INRULE = 102;// 锁定进猪
	public static final int COIN_ADD_FAT_DEATH_INRULE = 103;// 锁定死亡
	public static final int COIN_ADD_FAT_SALE_INRULE = 104;// 出栏销售
	public static final int COIN_ADD_FAT_SIMPLE_DIARY_INRULE = 105;// 录入日记
	public static final int COIN_ADD_FAT_SIMPLE_DIARY_FIRST_INRULE = 106;// 第一次录入日记
	public static final int COIN_ADD_SELF_FEED_INRULE = 200;//自建标准款后投喂
	public static final int COIN_ADD_SELF_STOCK_INRULE = 201;//自建猪只统计
	public static final int COIN_ADD_SELF_SOW_INRULE = 202;//母猪情况统计
	public static final int COIN_ADD_SELF_FAT_INRULE = 203;//自建场育肥猪相关添加减少
	public static final int COIN_ADD_SELF_LITTLE_INRULE = 204;//自建场保育猪相关添加减少
	public static final int COIN_ADD_SELF_SIMPLE_DIARY_INRULE = 205;//自建场日记
	public static final int COIN_ADD_UPLOAD_PRICE = 300;// 上报价格
	public static final int COIN_ADD_INIT_INRULE = 11;// 首页数据
	public static final int COIN_ADD_LOGIN_INRULE = 12;// 登录
	public static final int COIN_ADD_REGISTER_INRULE = 10;// 登陆界面注册

	// 添加检测、优胜劣汰添加操作表临时用参数
	public static final int PIG_MODIFY_REASON_FEEDCHANGE = 5;// 饲料调整
	/**
	 * ONLINE and YUFABU_ONLINE are final host strings that none of the composed addresses below
	 * read. Only SERVER_IP and SERVER_IP_FILE feed those addresses.
	 */
	public static final String ONLINE = "app.primary.example";
	public static final String YUFABU_ONLINE = "203.0.113.10";
	/**
	 * Assigning a new host or port at run time leaves URL_SERVER, URL_SERVER_FILE,
	 * URL_SERVER_IMAGE and URL_IMAGE_UPLOAD_HEAD unchanged, because they were concatenated once
	 * when the class was initialized.
	 */
	public static String SERVER_IP = "api.backend.example";
	public static int SERVER_PORT = 80;
	public static String SERVER_IP_FILE = "files.backend.example";
	public static int SERVER_PORT_FILE = 80;
	/**
	 * This is a complete base address with scheme and path but no port, unlike the composed
	 * addresses below.
	 */
	public static String URL_SERVER_STA = "http://stats.primary.example/statServer-1.0";
	public static String URL_UPLOAD_LOCATION = "/locrecord/locate.do";// 上传经纬度
	public static String URL_UPLOAD_OPERATION_TIME = "/pagestatistics/operation.do";
	public static String URL_SERVER = "http://" + SERVER_IP + ":" + SERVER_PORT
			+ "/mobile-1.0-SNAPSHOT";
	/**
	 * This is built the same way from the file host and port, and the file, image and upload
	 * addresses all depend on those two fields.
	 */
	public static String URL_SERVER_FILE = "http://"
			+ SERVER_IP_FILE + ":" + SERVER_PORT_FILE + "/fileService-1.0";
	/**
	 * The trailing slash lets an image name be appended directly.
	 */
	public static String URL_SERVER_IMAGE = "http://"
			+ SERVER_IP_FILE + ":" + SERVER_PORT_FILE + "/image/";
	public static String URL_SERVER_SHARE_ONLINE = "http://share.backend.example/";
	
	/**
	 * From here on, every URL_ field except URL_IMAGE_UPLOAD_HEAD is a path starting with a slash,
	 * with no scheme or host, and needs a base address in front of it before use.
	 */
	public static String URL_CHECKUPDATE = "/login/mobileVersion.do";// 检查升级
	public static String URL_SMS = "/login/getIdentifyingCode.do";// 获取验证码
	public static String URL_SMS_VERIFY = "/login/validateIdentifyingCode.do";// 验证验证码
	public static String URL_REGISTER = "/login/regist.do";// 注册
	public static String URL_CERTIFY = "/login/authenticate.do";// 认证
	public static String URL_LOGIN = "/login/login.do";// 登录
	public static String URL_LOTTERY = "/lottery/lotteryIndexPage.do";// 幸运猪
	public static String URL_COST_COIN = "/lottery/getLottery.do";// 花猪币抽奖
	public static String URL_BINGO_LOTTERY = "/lottery/lotteryWinningInfo.do";// 查询中奖详单
	public static String URL_MY_LOTTERY_NUM = "/lottery/oneUserLotteryInfo.do";// 查询抽奖码
	public static String URL_INFOMATION = "/information/queryInformationList.do";// 资讯
	public static String URL_MY_ADDRESS = "/user/updatePrizeAddressByUserID.do";// 我的地址

	public static String URL_PRICE = "/price/queryDyncPrice.do";// 查询地区的动态价格
	public static String URL_PRICE_AREA = "/price/queryAreaDyncPrice.do";// 查询地区的动态价格
	public static String URL_PRICE_LIST = "/price/queryDyncPriceList.do";// 查询地区的动态价格(全国)
	public static String URL_PRICE_LIST_AREA = "/price/queryAreaDyncPriceList.do";// 查询地区的动态价格(限制地域)
	public static String URL_PRICE_MONTH_LIST_AREA = "/price/queryMonthAreaPriceList.do";// 查询地区月度行情价格(限制地域)
	public static String URL_PRICE_YEAR_LIST_AREA = "/price/queryYearAreaPriceList.do";// 查询地区年度行情价格(限制地域)

	public static String URL_GET_CERTIFY_RESULT = "/user/getAuthenticate.do";// 查询验证信息

	public static String URL_DOWNLOAD_QUERYTABLE = "/download/queryTables.do";
	public static String URL_GET_SALES_NEARBY = "/daily/getDailyNearBy.do";// 获取附近养猪户出栏报价
	public static String URL_GET_PIGNUMBER_NEARBY = "/daily/getDailyCapacityNearBy.do";// 获取附近养猪户存栏
	public static String URL_UPLOAD_SALES = "/daily/addDaily.do";// 上传养猪户出栏报价
	public static String URL_UPLOAD_PIGNUMBER = "/daily/addDailyCapacity.do";// 上传养猪户存栏

	public static String URL_DIC_SYN = "/dict/syncdict.do";// 字典同步
	public static String URL_NEARFARM_SYN = "/nearby/syncFarms.do";// 附近公场同步
	public static String URL_NEARFARM_MES = "/nearby/syncFarmsMsg.do";// 附近公场报价详情同步
	public static String URL_BATCH_SYN = "/batch/syncbatch.do";// 批次信息同步
	public static String URL_FEED_SYN = "/diary/syncRaiseDiary.do";// 养殖管理同步
	public static String URL_FODER_SYN = "/diary/syncFeedDiary.do";// 饲料同步
	public static String URL_DRUG_SYN = "/diary/syncDrugsDiary.do";// 用药同步
	public static String URL_GOLD_SYN = "/coinlog/syncUserCoinLog.do";// 升米同步

	public static String URL_BATCH_UP = "/batch/uploadbatch.do";// 批次上传
	public static String URL_FEED_UP = "/diary/uploadRaiseDiary.do";// 养殖管理上传
	public static String URL_FODER_UP = "/diary/uploadFeedDiary.do";// 饲料上传
	public static String URL_DRUG_UP = "/diary/uploadDrugsDiary.do";// 用药上传
	public static String URL_GOLD_UP = "/coinlog/addUserCoinLog.do";// 升米上传
	public static String URL_BATCH_ADD_UP = "/batch/uploadbatchdata.do";// 批次附加数据

	public static String URL_EXPERT = "/support/getsupport.do";
	public static String URL_GET_COIN_RULE = "/coinlog/getGoldRules.do";
	public static String URL_LOTTERY_SIGN = "/reward/tolottery.do";// 签到
	public static String URL_DIARY_UP = "/diary/uploadSimDiary.do";// 日记上传
	public static String URL_DIARY_GET = "/diary/syncSimDiary.do";// 日记同步
	public static String URL_UPPRICE_UP = "/quote/uploadPrice.do";// 求购报价上传
	public static String URL_UPPRICE_GET = "/quote/syncPrice.do";// 求购报价同步
	public static String URL_SALEPIG_GET = "/sale/findPigDealer.do";// 售猪网点同步
	public static String URL_POPULARIZE_GET = "/popularize/syncPopularizeArea.do";// 推广区域同步
	public static String URL_INFOTAG_GET = "/informationTag/syncInformationTag.do";// 资讯标签同步

	public static String URL_UP_ADVISE = "/user/uploadFeedback.do";// 上传意见
	public static String URL_UP_OPRATION = "/statistics/uploadstatistics.do";// 上传操作

	public static String URL_UP_INFOR_OPRATION = "/inforstatistics/uploadstatistics.do";// 资讯分享统计

	/**
	 * This is a format template with two %s slots filled in order, title first and then url. For
	 * example, String.format with "A" and "B" gives /sharePage.jsp?title=A&url=B. String.format
	 * does not URL-encode its arguments.
	 */
	public static String URL_SHARE_URL = "/sharePage.jsp?title=%s&url=%s";
	/**
	 * Being final, it is inlined into calling classes at compile time and cannot be replaced at
	 * run time like the neighbouring non-final fields.
	 */
	public static final String WX_APPID = "YOUR_WX_APP_ID";
	public static String URL_GET_ACTIVITYS = "/activity/getactivity.do";// 获取福利社列表
	public static String URL_GET_OPERATION_ACTIVITYS = "/operation_activity/getOnlineAct.do";//获取运营活动列表
	public static String URL_GET_CAN_PAY_ACTIVITY = "/operation_activity/getUserNowAct.do";// 获取可支付活动列表
	public static String URL_UP_USER_ACT = "/operation_activity/addUserAct.do";// 支付活动
	public static String URL_PAY_COIN = "/user/payCoin.do";// 支付

	public static String URL_COUPONS_PUB_ACTIVITY = "/coupons/getCurPubActivity.do";// 查询注册送优惠劵结果
	public static String URL_GET_COUPONS = "/coupons/getCoupons.do";// 领取优惠券
	public static String URL_GET_MY_COUPONS = "/coupons/getMyCouponsInfo.do";// 查询我的优惠券

	public static String URL_NEARBY_PRICE = "/nearByQuote/queryNearByQuotePrice.do";// 查询附近报价

	public static String URL_CHECK_CANQUOTE = "/quote/canQuote.do";// 验证能否升米求购报价
	
	public static String URL_SHOWRECOMMEND = "/login/shouldShowRecommend.do";// 验证是否显示高峰推荐
	public static String URL_SHOWRECOMMEND_LINE = "/login/shouldShowRecommendLine.do";// 验证是否显示划线高峰价
	public static String URL_ADD_ECOMMEND_TELPHONE = "/login/addRecommend.do";// 上传高峰推荐电话
	public static String URL_SHOWACTIVITYBTN = "/popWindow/showActivityButton.do";// 显示四公里求购母猪弹窗之后的活动按钮
	public static String URL_SHOWACTIVITYBTN_MOM_HERO = "/popWindow/showPhotoActivityButton.do";// 显示母猪英雄弹窗之后的活动按钮
	
	/**
	 * Unlike its neighbours this is a full address. It copies URL_SERVER_FILE at initialization,
	 * giving the file base followed by /upload.do, so it must stay below URL_SERVER_FILE.
	 */
	public static String URL_IMAGE_UPLOAD_HEAD = URL_SERVER_FILE
			+ "/upload.do";// 头像上传
	public static String URL_USER_INFO_UPDATE = "/user/saveAppUserInfo.do";// 用户信息上传
	public static String URL_USER_INFO_GETMONEY = "/user/getMoney.do";// 获取升米数量
	public static String URL_POP_WINDOW = "/popWindow/requestPopWindow.do";//登录弹窗

	public static String URL_INFORMATION_WEB = "/jsp/comment.jsp";// 资讯网页
	public static String URL_QUESTION_WEB = "/jsp/questionDetail.jsp";// 提问网页

	public static String URL_DISCOVER_ARTICLE = "/discover/getDiscoverArt.do";// 发现页文章
	public static String URL_GET_PROMOTION = "/promotion/getPromotionList.do";
	public static String URL_GET_TOOLREMIND = "/toolRemind/getToolRemind.do";
	public static String URL_UP_MATINGRECORD = "/pigMate/uploadMateRecord.do";// 上传配种记录
	public static String URL_DELETE_MATINGRECORD = "/pigMate/deleteMateRecord.do";// 删除配种记录
	public static String URL_GET_MATINGRECORD = "/pigMate/getPigMateListByUid.do";// 获取配种记录
	/**
	 * These two are final while the surrounding paths are not, so code that reassigns URL_ fields
	 * at run time cannot change them.
	 */
	public static final String URL_PIG_MAGE_GET_SOW_COUNT = "/pigMate/getSowNumByUid.do";// 获取母猪数量
	public static final String URL_PIG_MAGE_SAVE_SOW_COUNT = "/pigMate/saveSowInfo.do";// 保存母猪信息
	public static String URL_GET_EXPERTQUESTION = "/expertQuestion/getExpertQuestionList.do";// 获取定制问题

	public static String URL_GET_SHARE_QRCODE = "/barcode/getBarCodeByUid.do";//获取分享二维码

	/**
	 * 60000 ms is 60 seconds before a new code may be requested. The code itself stays valid for
	 * 180000 ms, which is 3 minutes, three times as long.
	 */
	public static final int reGetSMS = 60000;// 重新获取验证码时间 毫秒
	public static final int uselessTime = 180000;// 验证码有效时间 毫秒

	// 安全相关
	public static final String URL_GET_RSA_KEY = "/security/getRSAPublicKey.do";// 获取RSA公钥
	public static final String URL_UP_DES_KEY = "/security/uploadSecretKey.do";// 上传密钥
	public static final String URL_USER_IDENTITY = "/login/getUserIdentity.do";// 获取用户身份

	// 猪语专家留存
	public static final String URL_QUERY_EXPERT_EVALUATE_LIST = "/expertServ/queryExpertEvaluateList.do";// 查询专家被评价列表
	public static final String URL_QUERY_EXPERT_EVALUATE_MARK = "/expertServ/queryExpertDetailInfo.do";// 查询被评价专家评价信息
	public static final String URL_GET_BENEFIT_LIST = "/expertServ/queryMyMonyPage.do";// 查询我的收益
	public static final String URL_GET_ORDER_LIST = "/expertServ/queryMyOrders.do";// 查询我的订单
	public static final String URL_GET_RATE_LIST = "/expertServ/queryMyEvaluates.do";// 查询我的评价
	public static final String URL_GET_EVALUATE_LIST = "/ddLabel/getEvaluateLabelList.do";// 获取评价标签列表
	public static final String URL_PUT_EVALUATE_SCORE = "/ddLabel/saveEvaluateLabelScore.do";// 保存评价标签评分
	public static final String URL_GET_HISTORY_ORDER_LIST = "/order/queryFarmOrdersByPage.do";// 分页查询历史订单
	public static final String URL_GET_HISTORY_ORDER_DETAIL = "/order/getOrderDetailByOrderNum.do";// 按订单号查询历史订单详情
	public static final String URL_SHOW_RATE_B_SERVICE = "/pageShowController/isShowPage.do";// 查询是否显示页面


	/**
	 * The path ends with an open query parameter, so the symptom type is appended as-is to
	 * complete it.
	 */
	public static String URL_TO_SYMPTOM_LIST = "/jsp/symptomList.jsp?symptomType=";
	
	// 猪语呼车服务
	public static String URL_FARMER_GET_UNCOMPLETE_ORDER = "/ddOrder/queryUnCompleteOrder.do";			// 查询未完成订单
	public static String URL_FARMER_CALL_ORDER = "/didiFarmer/call.do";									// 提交服务订单
	public static String URL_FARMER_NEAR_EXPERT = "/nearByExperts/queryNearByExpert.do";				// 查询附近的专家
	public static String URL_FARMER_CATCH_EXPERT = "/expertServ/queryCatchExpertList.do";				// 抢单专家列表
	public static String URL_FARMER_CHOOSE_EXPERT = "/ddOrder/saveOrderAndChooseExpert.do";			// 指定专家
	public static String URL_FARMER_QUERY_STAGE = "/ddOrder/queryOrderStage.do";						// 服务订单状态
	public static String URL_FARMER_CANCEL_CALL = "/ddOrder/cancelCall.do";								// 取消服务订单
	public static String URL_FARMER_CANCEL_ORDER = "/ddOrder/cancelOrder.do";									// 取消已完成订单
	public static String URL_FARMER_ORDER_DETAIL = "/ddOrder/queryOrderDetail.do";						// 订单详情
	public static String URL_FARMER_COMPLETE = "/order/rewardExpertAndFinish.do";
	
	// 猪语服务专家
	public static String URL_EXPERT_QUERY_CATEGORY = "/expertServ/queryMyCategory.do";					// 查询服务专家着装
	public static String URL_SERVICE_START = "/expertServ/uploadMyLocation.do";							// 开始提供服务
	public static String URL_SERVICE_STOP = "/expertServ/pauseAcceptOrders.do";								// 停止提供服务
	public static String URL_EXPERT_ARRIVED = "/didiExpert/arrived.do";									// 专家已到达
	public static String URL_EXPERT_SETOUT = "/expertServ/expertDepart.do";								// 专家已出发
	public static String URL_EXPERT_CANCEL_ORDER = "/expertServ/cancelOrder.do";						// 取消订单
	public static String URL_EXPERT_CANCEL_GRAB = "/expertServ/cancelAnyway.do";						// 取消抢单
	public static String URL_VERIFY_CALLING = "/ddOrder/queryOrderListStage.do";							// 获取我服务的专家订单
	public static String URL_EXPERT_GET_PROCESSING_ORDER_DETAIL = "/ddOrder/expertHandlerOrder.do";		// 获取专家处理中的订单
	public static String URL_EXPERT_SUBMIT_BSCAN = "/expertServ/commitDetectedData.do";					// 专家提交B超检测数据
	public static String URL_EXPERT_LOOP_ORDER_STATE = "/ddOrder/queryOrderStageByExpert.do";			// 专家查询订单状态
	public static String URL_SERVICE_ORDERS_UNFINISHED = "/ddOrder/queryUnCompleteOrder.do";			// 服务订单未完成
	public static String URL_SERVICE_ORDERS_CALLING = "/didiExpert/getAllCalls.do";						// 服务订单呼叫中
	/**
	 * This has the same path as URL_PUT_EVALUATE_SCORE but is held in a separate field.
	 */
	public static String URL_EXPERT_SYART_CALLING = "/ddLabel/saveEvaluateLabelScore.do";				// 保存评论
	public static String URL_SERVICE_ORDERS_PUSHING_CALLING = "/didiExpert/getCallByNum.do";			// 推送有新的订单
	public static String URL_SERVICE_GRAB_FARMER_CALLING = "/didiExpert/grab.do";						// 抢单
	

	public static String URL_HEROPIG_SAVE_PICS = "/heroPig/savePics.do";						// 母猪英雄保存
	public static String URL_HEROPIG_GET_PICS = "/heroPig/getAllPics.do";						// 获取所有母猪英雄图片
	
	// 赶集赶猪线上接口
	public static String URL_MY_FOLLOWERS = "/followShow/queryFollowInfosByPhone.do";           // 查询养猪圈关注列表
	public static String URL_MY_SEARCH = "/followShow/queryUsersByName.do";                     // 搜索已注册用户列表

}
