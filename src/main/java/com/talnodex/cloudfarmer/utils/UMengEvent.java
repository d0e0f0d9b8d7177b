/*
 * Defines the custom analytics event IDs as public static final String constants, grouped by the
 * app's screens as the block comments mark. Every value is spelled exactly like its constant name,
 * so an ID seen in the reports can be searched for directly in the source. Most constants are
 * complete IDs. Those whose names end in an underscore are prefixes, and the full ID is formed by
 * appending a label to them. The class has no methods or state and only supplies shared string
 * values.
 */
package com.talnodex.cloudfarmer.utils;

/**
 * Each field is static final and initialised with a string literal, so it is a compile-time
 * constant that the compiler copies into every class that uses it. A changed value therefore takes
 * effect only in classes that are recompiled. An ID whose value changes is counted as a new event,
 * separate from everything recorded under the old string.
 */
public class UMengEvent {
    /*
    数猪页面
     */
    // 点击进入继续报数页面
    public static final String numberpig_event_click_again_show_activity = "numberpig_event_click_again_show_activity";

    // 点击进入报数页面
    public static final String numberpig_event_click_number_show_activity = "numberpig_event_click_number_show_activity";

    // 点击进入生产计划总结报数页面
    public static final String numberpig_event_click_again_number_show_activity = "numberpig_event_click_again_number_show_activity";

    // 点击进入具体某天记录页面
    public static final String numberpig_event_click_date_item_activity = "numberpig_event_click_date_item_activity";

    // 点击进入选择时间页面
    public static final String numberpig_event_click_choose_date_activity = "numberpig_event_click_choose_date_activity";

    // 点击进入种猪配种界面 -> 点击 提交配种信息按钮
    public static final String numberpig_event_click_comit_peizhong_activity = "numberpig_event_click_comit_peizhong_activity";

    // 点击进入历史日记界面
    public static final String numberpig_event_click_history_diary_activity = "numberpig_event_click_history_diary_activity";

    // 点击 提交计划时的 生产提醒按钮
    public static final String numberpig_event_click_day_remind_activity = "numberpig_event_click_day_remind_activity";

    // 点击 提交计划时的 报错按钮
    public static final String numberpig_event_click_error_activity = "numberpig_event_click_error_activity";

    // 点击进入母猪生产计划界面（母猪计划 具体某天 点击 事项单元）
    public static final String numberpig_event_click_sow_calendar_activity = "numberpig_event_click_sow_calendar_activity";

    // 点击取消/删除 种猪配种界面 -> 点击 提交配种信息按钮
    public static final String numberpig_event_click_delete_peizhong_activity = "numberpig_event_click_delete_peizhong_activity";

    // 点击进入种猪配种界面 -> 点击 上方图片
    public static final String numberpig_event_click_top_picture_activity = "numberpig_event_click_top_picture_activity";

    //点击进入 生长统计
    public static final String numberpig_event_click_count_activity = "numberpig_event_click_count_activity";


    /*
    行情页面
     */
    // 历史报价tab -> 查看区域中的搜索按钮
    public static final String change_area_search_event_click = "change_area_search_event_click";

    // 行情咨询页面 点击指定资讯分类标签 样式：info_tag_event_click_新闻动态
    public static final String info_tag_event_click_ = "info_tag_event_click_";

    // 指定类型 热点文章列表 点击指定文章条目 样式：info_article_item_event_click_新闻动态
    public static final String info_article_item_event_click_ = "info_article_item_event_click_";

    // 指定类型 文章详情页 点击图片浏览按钮 样式：info_loop_img_event_click_新闻动态
    public static final String info_loop_img_event_click_ = "info_loop_img_event_click_";

    // 行情报价tab 点击价格中的更多按钮 样式：info_price_more_event_click_我国
    public static final String info_price_more_event_click_ = "info_price_more_event_click_";

    // 行情报价tab 点击价格中的类型切换按钮 样式：info_pprice_type_event_click_主产区
    public static final String info_pprice_type_event_click_ = "info_pprice_type_event_click_";

    // 行情页面 行情报价tab 点击价格报价按钮
    public static final String info_price_baojia_event_click = "info_price_baojia_event_click";

    // 行情页面 行情报价tab 点击价格报价中的价格趋势
    public static final String info_price_qushi_event_click = "info_price_qushi_event_click";

    // 行情页面 行情报价切换到趋势tab后,点击其中的月按钮
    public static final String info_qushi_month_event_click = "info_qushi_month_event_click";

    // 行情页面 行情报价切换到趋势tab后,点击其中的年按钮
    public static final String info_qushi_year_event_click = "info_qushi_year_event_click";

    // 行情页面 行情报价切换到趋势tab后点击其中的内三元按钮
    public static final String info_qushi_neisanyuan_event_click = "info_qushi_neisanyuan_event_click";

    // 行情页面 行情报价切换到趋势tab后点击其中的外三元按钮
    public static final String info_qushi_waisanyuan_event_click = "info_qushi_waisanyuan_event_click";

    // 行情页面 行情报价切换到趋势tab后点击其中的土杂猪按钮
    public static final String info_qushi_tuzazhu_event_click = "info_qushi_tuzazhu_event_click";

    // 行情页面 行情报价切换到趋势tab后 点击体重比
    public static final String info_qushi_zhuliangbi_event_click = "info_qushi_zhuliangbi_event_click";

    // 行情页面 行情报价切换到趋势tab后 点击玉米
    public static final String info_qushi_yumi_event_click = "info_qushi_yumi_event_click";

    // 行情页面 行情报价切换到趋势tab后 点击豆粕
    public static final String info_qushi_dubo_event_click = "info_qushi_dubo_event_click";

    // 行情页面 资讯详情页 点击分享
    public static final String info_detail_share_event_click = "info_detail_share_event_click";

    // 行情页面 点击获取更多价格信息
    public static final String info_area_price_event_click = "info_area_price_event_click";

	/*
	发现页面
	 */
    // 顶部天下养猪大会 导航
    public static final String find_event_click_hot_activity = "find_event_click_hot_activity";

    // 顶部天下养猪大会 中的具体某条文章
    public static final String find_event_click_hot_activity_article_item = "find_event_click_hot_activity_article_item";

    // 进入趣味生活文章详情页面
    public static final String find_event_click_fun_life_article = "find_event_click_fun_life_article";

    /*
    服务页面
     */
    // 点击进入专家服务页面
    public static final String service_expert_call_event_click = "service_expert_call_event_click";

    // 点击查看自己是否通过专家认证
    public static final String service_expert_certify_event_click = "service_expert_certify_event_click";

    // 专家服务页中的热门文答中点击其中的某个条目
    public static final String service_expert_remenwenda_item_event_click = "service_expert_remenwenda_item_event_click";

    // 专家服务页中的症状疾病类型
    public static final String service_expert_zhengzhuang_quanshen_event_click = "service_expert_zhengzhuang_quanshen_event_click";
    /**
     * Each symptom category gets its own full ID rather than one shared ID with the category as an
     * attribute, so each category appears as a separate event in the counts. Adding a category
     * means adding a constant to this series with the same service_expert_zhengzhuang_ start and
     * _event_click ending.
     */
    public static final String service_expert_zhengzhuang_xiaohuadao_event_click = "service_expert_zhengzhuang_xiaohuadao_event_click";
    public static final String service_expert_zhengzhuang_pifulei_event_click = "service_expert_zhengzhuang_pifulei_event_click";
    public static final String service_expert_zhengzhuang_huxidao_event_click = "service_expert_zhengzhuang_huxidao_event_click";
    public static final String service_expert_zhengzhuang_shengjinxitong_event_click = "service_expert_zhengzhuang_shengjinxitong_event_click";
    public static final String service_expert_zhengzhuang_miniaoxitong_event_click = "service_expert_zhengzhuang_miniaoxitong_event_click";
    public static final String service_expert_zhengzhuang_fanzhixitong_event_click = "service_expert_zhengzhuang_fanzhixitong_event_click";
    public static final String service_expert_zhengzhuang_waike_event_click = "service_expert_zhengzhuang_waike_event_click";

    /*
    我的页面
     */
    // 我的关注页面 点击筛选标签按钮
    public static final String mine_follower_selection_option_event_click = "mine_follower_selection_option_event_click";

    // 我的关注页面 点击筛选标签按钮-母猪中的饲养阶段
    public static final String mine_follower_selection_option_muzhu_event_click_0 = "mine_follower_selection_option_muzhu_event_click_0";
    /**
     * The muzhu IDs differ only in the final digit, 0, 1 or 2, so each choice is counted as a
     * separate event. This series has no prefix form, so a further choice would need another
     * constant here.
     */
    public static final String mine_follower_selection_option_muzhu_event_click_1 = "mine_follower_selection_option_muzhu_event_click_1";
    public static final String mine_follower_selection_option_muzhu_event_click_2 = "mine_follower_selection_option_muzhu_event_click_2";

    // 我的关注页面 点击筛选标签按钮-肥猪中的饲养阶段
    public static final String mine_follower_selection_option_feizhu_event_click_0 = "mine_follower_selection_option_feizhu_event_click_0";
    /**
     * Uses the same 0 to 2 numbering as the muzhu series but is a separate family of strings. A
     * choice counted here never merges with the muzhu choice that has the same digit.
     */
    public static final String mine_follower_selection_option_feizhu_event_click_1 = "mine_follower_selection_option_feizhu_event_click_1";
    public static final String mine_follower_selection_option_feizhu_event_click_2 = "mine_follower_selection_option_feizhu_event_click_2";

    // 我的关注页面 点击筛选标签按钮-饲养阶段
    public static final String mine_follower_selection_option_week_start_event_click_0 = "mine_follower_selection_option_week_start_event_click_0";
    /**
     * A third fixed family numbered 0 to 2. Nothing here maps an index to a constant, so a caller
     * that holds an index must pick the matching constant itself.
     */
    public static final String mine_follower_selection_option_week_start_event_click_1 = "mine_follower_selection_option_week_start_event_click_1";
    public static final String mine_follower_selection_option_week_start_event_click_2 = "mine_follower_selection_option_week_start_event_click_2";

    // 我的关注页面 点击筛选标签 数目
    public static final String mine_follower_pig_option_event_click = "mine_follower_pig_option_event_click";
    /**
     * Unlike the complete ID on the line above, this one ends in an underscore and is a prefix.
     * Appending a label forms the full ID: for example, appending "3" gives
     * mine_follower_pig_option_item_event_click_3. Each distinct label is reported as its own
     * event.
     */
    public static final String mine_follower_pig_option_item_event_click_ = "mine_follower_pig_option_item_event_click_";

    // 我的关注页面 点击筛选标签按钮-搜索按钮
    public static final String mine_follower_search_option_event_click = "mine_follower_search_option_event_click";

    // 我的关注页面 点击筛选标签按钮-搜索所输入的关键字
    public static final String mine_follower_search_input_event_click = "mine_follower_search_input_event_click";

    // 点击进入认证页面
    public static final String mine_event_authentication_activity = "mine_event_authentication_activity";

    // 点击进入认证昵称页面
    public static final String mine_event_authentication_nickname_activity = "mine_event_authentication_nickname_activity";

    // 点击进入我的关注页面
    public static final String mine_event_click_myfollow_activity = "mine_event_click_myfollow_activity";

    // 点击进入我的好友页面
    public static final String mine_event_click_friend_activity = "mine_event_click_friend_activity";

    // 点击进入如何得礼金页面
    public static final String mine_event_click_make_money_activity = "mine_event_click_make_money_activity";

    // 点击进入编辑资料页面
    public static final String mine_event_click_edit_profile_activity = "mine_event_click_edit_profile_activity";

    // 点击进入设置页面
    public static final String mine_event_click_setting_activity = "mine_event_click_setting_activity";

    // 点击进入个人中心页面
    public static final String mine_event_click_head_activity = "mine_event_click_head_activity";

    //点击进入切换设置页面
    public static final String mine_event_click_switch_activity = "mine_event_click_switch_activity";

    //点击进入现金页面
    public static final String mine_event_click_cash_activity = "mine_event_click_cash_activity";

    // 点击进入退出登录
    public static final String mine_event_click_exitlogin_activity = "mine_event_click_exitlogin_activity";

    //点击进入B超图标添加页面
    public static final String mine_event_click_bchao_activity = "mine_event_click_bchao_activity";
}
