package com.selnolin.clcw.hnyc.share;

/**
 * Central table of server endpoint URLs. Every value is a plain string built once, when the class
 * is first initialized. The fields are not final, so reassigning one later changes only that
 * field, not the constants already built from it.
 */
public class HttpIp {
		public static String ImageIP = System.getProperty("hnyc.server", "http://city-portal.example/");
		public static String IP = ImageIP + "app/";

	//************************ 全部接口
	public static String UPLOAD_FILE = IP+"upLoadImage";
	public static String area_by_name = IP+"area_by_name";
	public static String SetArea = IP+"setarea";
	public static String ShouYe = IP+"home_index";
	public static String Login = IP+"login";
	public static String LoginQQ = IP+"qq_login";
	public static String LoginSina = IP+"sina_login";
	public static String Register = IP+"register";
	public static String YanZheng = IP+"register_tel";
	public static String banner_info = IP+"banner_info";//广告页
	
	//团购接口
	public static String activity_pro_list = IP+"activity_pro_list";//电商热买列表
	public static String ReMai = IP+"groupon_pro_list";//电商商品分类
	public static String ProductDetail = IP+"groupon_pro_info";//获取商品详情页数据
	public static String JuBaoProduct = IP+"groupon_report_pro";//商品举报
	public static String ShouCang = IP+"groupon_fav_pro";//团购商品收藏
	public static String QuanChengShops = IP+"groupon_store_list";//商品-商家
	public static String Shop = IP+"groupon_store_pro";//商品-商家-详情-店铺商品
	public static String ShopZiXun = IP+"groupon_store_news";//商品-商家-详情-店铺资讯
	public static String groupon_all_news = IP+"groupon_all_news";//商品-商家下 全部商家资讯
	public static String ShopContactUs = IP+"groupon_store_info";//店铺信息-联系我们、赴美简介
	public static String ShouCangShop = IP+"groupon_fav_store";//店铺收藏
	public static String ZiXunDetail = IP+"groupon_news_info";//资讯详情
	public static String JuBaoZiXun = IP+"groupon_report_news";//资讯举报
	
	//便民接口
	public static String BianMin = IP+"conv_list";//便民列表
	public static String BianMinDetail = IP+"conv_info";//便民详情
	public static String PingLun = IP+"conv_comm_submit";//便民评论发布
	public static String JuBaoBianMin = IP+"conv_report";//便民举报
	public static String ShouCangBianMin = IP+"conv_fav";//便民收藏
	public static String AllComments = IP+"conv_comm_list";//便民详情页-全部评论点击进入
	public static String FindJob = IP+"hiring_list";//职位列表
	public static String ZhiWeiDetail = IP+"hiring_info";//职位详情
	public static String JuBaoZhiWei = IP+"hiring_report";//职位举报
	public static String ShouCangZhiWei = IP+"hiring_fav";//职位收藏
	public static String RenCai = IP+"job_list";//人才列表
	public static String QiuZhiDetail = IP+"job_info";//求职详情页
	public static String JuBaoQiuZhi = IP+"job_report";//求职举报
	public static String ShouCangQiuZhi = IP+"job_fav";//求职收藏
	
	//房产接口
	//求租
	public static String QiuZu = IP+"house_need_list";//求租列表
	public static String QiuZuDetail = IP+"house_need_info";//求租详情
	public static String JuBaoQiuZu = IP+"house_need_report";//求租举报
	public static String ShouCangQiuZu = IP+"house_need_fav";//求租收藏
	//出租
	public static String ChuZu = IP+"house_rent_list";//出租列表
	public static String ChuZuDetail = IP+"house_rent_info";//出租详情
	public static String JuBaoChuZu = IP+"house_rent_report";//出租举报
	public static String ShouCangChuZu = IP+"house_rent_fav";//出租收藏
	//二手房
	public static String ErShouFang = IP+"house_sale_list";//二手房列表
	public static String ErShouFangDetail = IP+"house_sale_info";//二手房详情
	public static String JuBaoErShouFang = IP+"house_sale_report";//二手房举报
	public static String ShouCangErShouFang = IP+"house_sale_fav";//二手房收藏
	//购房
	public static String QiuGou = IP+"house_buy_list";//求购房列表
	public static String QiuGouDetail = IP+"house_buy_info";//求购房详情
	public static String JuBaoQiuGou = IP+"house_buy_report";//购房举报
	public static String ShouCangQiuGou = IP+"house_buy_fav";//求购房收藏
	//中介、房产资讯
	public static String ZhongJieQiuZu = IP+"mid_need_list";//中介求租列表
	public static String ZhongJieChuZu = IP+"mid_rent_list";//中介出租列表
	public static String ZhongJieErShou = IP+"mid_sale_list";//中介二手房列表
	public static String ZhongJieQiuGou = IP+"mid_buy_list";//中介购房列表
	public static String FangChanZiXun = IP+"house_news_list";//房产资讯列表
	public static String FangChanZiXunDetail = IP+"house_news_info";//房产资讯详情页
	public static String JuBaoFangChanZiXun = IP+"house_news_report";//房产资讯举报
	/**
	 * Resolves to the same "house_sale_info" endpoint as ErShouFangDetail. The two are separate
	 * strings, so editing one path leaves the other unchanged.
	 */
	public static String ChuShouDetail = IP+"house_sale_info";//出售详情页
	//新盘
	public static String XinPan = IP+"build_list";//新晋楼盘列表
	public static String LouPanDetail = IP+"build_info";//楼盘详情页
	public static String DongTai = IP+"build_news_list";//楼盘动态列表
	public static String DongTaiDetail = IP+"build_news_info";//楼盘动态详情
	public static String JuBaoDongTai = IP+"build_news_report";//楼盘动态举报
	public static String TuJi = IP+"build_image_list";//楼盘图集列表
	public static String HuXingTu = IP+"build_apartment_list";//楼盘户型图列表
	
	
	//我的界面相关接口盘
	//我的收藏
	public static String CollectionPro = IP+"fav_store_pro";//我的收藏-电商收藏列表
	public static String CollectionProCancle = IP+"fav_store_pro_cancer";//我的收藏-电商收藏取消
	public static String CollectionShop = IP+"fav_store_list";//店铺列表
	public static String CollectionShopCancle = IP+"fav_store_cancer";//店铺取消
	//个人信息
	public static String Person = IP+"my_info";
	public static String Sex = IP+"edit_sex";
	public static String HeadImage = IP+"edit_headImage";
	public static String NickName = IP+"edit_nickName";
	public static String Password = IP+"edit_pwd";
	public static String BindPhone = IP+"band_tel";
	public static String BindTel = IP+"edit_tel";
	//发布管理
	public static String FaBuList = IP+"my_conv_list";//发布管理-便民列表
	public static String Update = IP+"my_conv_update";
	public static String Delete = IP+"my_conv_del";
	public static String FaBuCollection = IP+"my_conv_fav";//收藏
	public static String FaBuCollectionCancle = IP+"my_conv_fav_cancel";//取消收藏
	public static String ZhiWeiList = IP+"my_hiring_list";//我的招聘列表
	public static String ZhiWeiListUpdate = IP+"my_hiring_update";
	public static String ZhiWeiListDelete = IP+"my_hiring_del";
	public static String QiuZhiList = IP+"my_job_list";//我的求职列表
	public static String QiuZhiListUpdate = IP+"my_job_update";
	public static String QiuZhiListDelete = IP+"my_job_del";
	public static String ZhaoPinCollection = IP+"my_job_fav";//收藏
	public static String ZhaoPinCollectionCancle = IP+"my_job_fav_cancel";//取消收藏
	
	
	//房产出租管理
	public static String FangChanManager_ChuZu = IP+"my_house_rent_list";//我的出租列表
	public static String FangChanManager_ChuZuUpdate = IP+"my_house_rent_update";//我的出租编辑
	public static String FangChanManager_ChuZuDelete = IP+"my_house_rent_del";//我的出租删除
	//房产求租管理
	public static String FangChanManager_QiuZu = IP+"my_house_need_list";//我的求租列表
	public static String FangChanManager_QiuZuUpdate = IP+"my_house_need_update";//我的求租编辑
	public static String FangChanManager_QiuZuDelete = IP+"my_house_need_del";//我的求租删除
	//房产求购管理
	public static String FangChanManager_QiuGou = IP+"my_house_buy_list";//我的求购房列表
	public static String FangChanManager_QiuGouUpdate = IP+"my_house_buy_update";//我的求购房编辑
	public static String FangChanManager_QiuGouDelete = IP+"my_house_buy_del";//我的求购房删除
	//房产出售管理
	public static String FangChanManager_ChuShou = IP+"my_house_sale_list";//我的出售房列表
	public static String FangChanManager_ChuShouUpdate = IP+"my_house_sale_update";//我的出售房编辑
	public static String FangChanManager_ChuShouDelete = IP+"my_house_sale_del";//我的出售房删除
	//我的房屋收藏
	public static String FangChanManager_Collection = IP+"my_house_fav";//收藏列表
	public static String FangChanManager_CollectionCancle = IP+"my_house_fav_cancel";//取消收藏
	
	//发布信息
	public static String FaBu_BianMin = IP+"release_conv";//便民发布
	public static String FaBu_ZhiWei = IP+"release_hiring";//招聘发布
	public static String FaBu_QiuZhi = IP+"release_job";//求职发布
	public static String FaBu_ChuZu = IP+"release_house_rent";//出租发布
	public static String FaBu_QiuZu = IP+"release_house_need";//求租发布
	public static String FaBu_QiuGou = IP+"release_house_buy";//求购房
	public static String FaBu_ChuShou = IP+"release_house_sale";//出售房
	
	//忘记密码接口
	public static String WJMM_YanZheng = IP+"forget_tel";
	public static String WJMM_NewPass = IP+"forget_set_pwd";
	
	/**
	 * Fixed external URL, not built from ImageIP, so the hnyc.server property never changes it.
	 * The same holds for GYXWGB and WeiZhang.
	 */
	public static String GYJTGB = "http://m.qingting.fm/channels/5022550";//关于纽约之声
	public static String GYXWGB = "http://m.qingting.fm/channels/5022551";//关于纽约新闻
	public static String MFJZ = ImageIP+"mobileWeb/upweb.html";//免费加长
	/**
	 * The literal already carries a query string, so any extra parameters must be joined with "&",
	 * not "?".
	 */
	public static String WeiZhang = "http://wz.m.autohome.com.cn/?pvareaid=103171&from=singlemessage&isappinstalled=1";//违章查询
	
	public static String Online_Radio_List = IP+"online_radio_list";// 在线电台列表
	public static String Online_Vedio_List = IP+"video_list";// 视频列表页面
	/**
	 * Equals IP with no path appended, so requesting it as-is hits the bare "app/" base. The
	 * specific video path has to be concatenated onto it before use.
	 */
	public static String Online_Vedio_Detail = IP;// 视频播放页面,由视频列表的地址得出
	public static String Online_Magazine_List = IP+"online_news_list";// 在线刊物的列表
	public static String Online_Magazine_Detail = IP+"online_news_info";// 刊物详情
	
	public static String my_order_nopay_list = IP+"my_order_nopay_list";// 我的 待付款
	public static String my_order_payed_list = IP+"my_order_payed_list";// 我的 待发货
	public static String my_order_delivered_list = IP+"my_order_delivered_list";// 我的 待收货
	public static String my_order_noevaluate_list = IP+"my_order_noevaluate_list";// 我的 未评价列表
	public static String my_order_complete_list = IP+"my_order_complete_list";// 我的 已完成列表
	public static String my_order_detail = IP+"my_order_detail";// 我的  订单详情
	public static String my_order_delete = IP+"my_order_delete";// 我的  订单删除
	public static String my_order_cancel = IP+"my_order_cancel";// 我的  取消订单
	public static String my_order_pay_return = IP+"my_order_pay_return";// 我的  支付完成跳转用接口
	public static String my_order_receiving = IP+"my_order_receiving";// 我的   确认收货
	
	public static String evaluate_save = IP+"evaluate_save";// 订单  商品评论
	public static String pro_evaluate_list = IP+"pro_evaluate_list";// 订单  商品评论列表
	
	public static String my_shopping_car_save = IP+"my_shopping_car_save";// 购物车  添加购物车
	public static String my_shopping_car = IP+"my_shopping_car";// 购物车  购物车列表
	public static String my_shopping_car_delete = IP+"my_shopping_car_delete";// 购物车  删除
	public static String my_shopping_car_update = IP+"my_shopping_car_update";// 购物车  " 修改 数量 + 选中 "
	public static String my_shopping_car_balance = IP+"my_shopping_car_balance";// 购物车  结算
	
	public static String my_order_save = IP+"my_order_save";// 提交订单
	
	public static String my_address_save = IP+"my_address_save";// 我的地址  保存
	public static String my_address_list = IP+"my_address_list";// 我的地址  列表
	public static String my_address_delete = IP+"my_address_delete";// 我的地址  删除
	
	
	public static String coupon_detail = IP+"coupon_detail";// 获取优惠券拉去的列表
	public static String my_unuse_coupon = IP+"my_unuse_coupon";// 未使用的优惠券
	public static String my_overdue_coupon = IP+"my_overdue_coupon";// 过期的优惠券
	public static String coupon_receive = IP+"coupon_receive";// 急速领取
	
	
	public static String contact_us = IP+"contact_us";// 联系我们
	public static String start_page = IP+"start_page";// 启动页
	/**
	 * The host is written out here instead of taken from ImageIP, so this keeps pointing at
	 * city-portal.example even when hnyc.server names another host.
	 */
	public static String appDownload = "http://city-portal.example/phone_download";// 我们的推广页面
	
	public static String home_search = IP+"home_search";// 首页 搜索
	public static String init_search = IP+"init_search";// 搜索 初始化
	
	public static String home_pro_search = IP+"home_pro_search";// 首页 搜索 产品
	public static String conv_phone_list = IP+"conv_phone_list";// 便民 拨打电话 导航 分享  选择店家列表
	
	public static String news_comment_submit = IP+"news_comment_submit";// 店家咨询 发布评论
	public static String news_comment_list = IP+"news_comment_list";// 店家咨询 加载更多评论
	
	public static String my_letter_list = IP+"my_letter_list";// 我的  消息 列表
	public static String my_letter_detail = IP+"my_letter_detail";// 我的  消息 详情
	
	public static String my_refund_apply = IP+"my_refund_apply";// 申请退款
	public static String my_order_refund_list = IP+"my_order_refund_list";// 退款订单列表
	public static String app_visits = IP+"app_visits";							// app浏览量统计
	public static String my_balance = IP+"my_balance";							// 用户余额
	public static String shoppingcar_delete_bystore = IP+"shoppingcar_delete_bystore";							// 根据店铺id删除购物车
	
	
	public static String GouWuShouYe = IP+"shopping_index";							// 购物首页
	
	
	//微信登录接口
	public static String  LoginWeiXin = IP+"weixin_login";
	
	
	// 电话本查询
	public static String conv_phone_icons = IP+"conv_phone_icons";
	public static String conv_phone_only_list = IP+"conv_phone_only_list";
	
	public static String conv_phone_call = IP+"conv_phone_call";// 点击电话 数量统计
	public static String conv_phone_map = IP+"conv_phone_map";// 电话本 地图
	
	//同城活动
	public static String city_act_list = IP+"city_act_list";// 同城活动列表
	public static String city_act_info = IP+"city_act_info";// 同城活动详情
	public static String city_act_comment_sub = IP+"city_act_comment_sub";// 提交活动评论
	public static String city_act_comment_list = IP+"city_act_comment_list";// 获取活动评论列表
	public static String city_act_order_pay_init = IP+"city_act_order_pay_init";// 同城活动  选择参与数量 支付 获取定单信息 【刚进入页面】
	public static String city_act_order_pay_sub = IP+"city_act_order_pay_sub";// 同城活动支付接口
	public static String city_act_order_sub = IP+"city_act_order_sub";// 活动参与接口
	
	//朋友圈
	public static String friend_scircle_list = IP+"friend_scircle_list";// 朋友圈 列表
	public static String friend_scircle_info = IP+"friend_scircle_info";// 朋友圈 详情
	public static String friend_scircle_submit = IP+"friend_scircle_submit";// 朋友圈 提交
	public static String friend_scircle_favor = IP+"friend_scircle_favor";// 朋友圈 点赞
	public static String friend_scircle_favor_cancer = IP+"friend_scircle_favor_cancer";// 朋友圈 取消赞
	public static String friend_scircle_commment = IP+"friend_scircle_commment";// 朋友圈 评论
	
	public static String my_friend_scircle_list = IP+"my_friend_scircle_list";// 发布管理 我的动态
	
	public static String my_friend_scircle_del = IP+"my_friend_scircle_del";// 发布管理 删除 我的动态
	
	public static String my_city_act_list = IP+"my_city_act_list";// 发布管理 同城活动 列表
	public static String my_city_act_info = IP+"my_city_act_info";// 发布管理 同城活动 详情
	
	public static String my_city_act_del = IP+"my_city_act_del";// 发布管理 同城活动 删除
	
	public static String city_order_pay_return = IP+"city_order_pay_return";// 活动支付完成
	
	public static String app_bottom_info = IP+"app_bottom_info";// 首页 置底 共用接口
	
	public static String site_pro_category = IP+"site_pro_category";// 首页 获取商品分类列表
	
	public static String notice_news_list = IP+"notice_news_list";// 首页 获取通知信息
	public static String local_news_list = IP+"local_news_list";// 首页 获取纽约组件
	public static String news_list = IP+"news_list";// 独立获取网红，本地，通知，汽车，影讯的 列表
	public static String news_info = IP+"news_info";// 独立获取网红，本地，通知，汽车，影讯的 内容接口
	
	public static String app_center_config = IP+"app_center_config";// 获取我的版本的 配置
	public static String my_order_nopay_topay = IP+"my_order_nopay_topay";// 我的订单待付款 支付接口
	public static String pay_show_status = IP+"pay_show_status";// 判断是否显示支付宝和微信支付
	public static String my_order_select_pay = IP+"my_order_select_pay";// 选择支付
}
