/*
 * Holds the app's server endpoints, each formed by appending an action name to BASE_HOST. It also
 * holds a few plain key strings, two payment-method labels and three integer input limits. Nothing
 * here runs any logic; other classes read these values directly.
 */
package com.telbevia.app;

/**
 * Every field is public static final and built only from literals, so each is a compile-time
 * constant that javac copies into any class reading it; changing a value means rebuilding those
 * readers too.
 */
public class Constant {
	/**
	 * The trailing slash lets each endpoint below be formed by plain concatenation, e.g. BASE_HOST
	 * + "login" ends in app.ashx/login with no separator to add.
	 */
	public static final String BASE_HOST = "https://www.uniform-shop.example/tools/app.ashx/";
	/**
	 * Unlike BASE_HOST this host has no trailing slash, so any path appended to it needs its own
	 * leading slash.
	 */
	public static final String IMG_HOST = "http://www.uniform-shop.example";
	public static final String WECHAT_LOGIN = BASE_HOST + "weixinlogin";//微信登录
	public static final String LOGIN = BASE_HOST + "login";//登录
	public static final String REGISTER = BASE_HOST + "user_register";  //注册
	public static final String WECHAT_REG = BASE_HOST + "user_oauth_register"; //微信注册
	public static final String BIND_WECHAT = BASE_HOST + "user_oauth_bind"; //绑定微信
	public static final String UPDATE_SCHOOL_ID = BASE_HOST + "user_edit_school";//修改学校
	public static final String KHGN = BASE_HOST + "GetCaoZuoShuoMing"; //客户功能
	public static final String GET_SCHOOL = BASE_HOST + "GetSchool"; //获取学校
	public static final String GET_SCHOOL_KEY = BASE_HOST + "GetSchoolKey"; //查询学校
	public static final String GOODS_URL = BASE_HOST + "Getcpxxurl"; //相关链接
	public static final String GOODS_INFO = BASE_HOST + "GetCpModel"; //商品信息
	public static final String GET_CHANG_JIA = BASE_HOST + "GetChangJia"; //厂家查询
	/**
	 * FACTORY_INFO is a plain string equal to its own name, not a URL, as are NOTIC_SHOW,
	 * USER_INFO_TAG and ACCOUNT.
	 */
	public static final String FACTORY_INFO = "FACTORY_INFO";
	public static final String NOTICE = BASE_HOST + "GetGongGao"; //查公告
	public static final String NOTICE_URL= BASE_HOST + "Getgonggaourl"; //公告链接
	public static final String NOTIC_SHOW = "NOTIC_SHOW";
	public static final String SEND_MSG = BASE_HOST + "mobile_message_yz"; //发送验证码
	public static final String FORGOT_PWD = BASE_HOST + "user_wjmm"; //修改密码
	public static final String FORGOT_PWD_MSG = BASE_HOST + "mobile_message_yz_wjmm"; //获取修改密码的验证码
	public static final String USER_EDIT = BASE_HOST + "user_edit";//用户资料修改
	public static final String UPLOAD_FILE = BASE_HOST + "UpLoadFile"; //文件上传
	public static final String ADDRESS_DEFAULT = BASE_HOST + "user_address_default"; //地址设置默认
	public static final String ADDRESS_DEL = BASE_HOST + "user_address_delete"; //地址删除
	public static final String ADDRESS_LIST = BASE_HOST + "GetUserAddrBookList"; //查地址列表
	public static final String GET_LING_SHOU = BASE_HOST + "GetLinShou"; //查零售
	public static final String QIYE_URL = BASE_HOST + "Getqiyeurl"; //企业文化
	public static final String GRADE = BASE_HOST + "GetNj";
	public static final String CLASS = BASE_HOST + "GetBj";//获取班级
	public static final int pwdMinLength = 6;//密码最小位数
	public static final int pwdMaxLength = 20;//密码最大位数
	public static final int phoneNumLength = 11;//手机号长度
	public static final String USER_INFO_TAG = "USER_INFO";
	public static final String GET_CAR = BASE_HOST + "GetCarGoodList";//购物车数据
	public static final String CLEAN_GOODS = BASE_HOST + "CartGoodsDelete";//删除商品
	public static final String CLEAN_ALL_CAR = BASE_HOST + "CartGoodsClean";//清空购物车
	/**
	 * SAVE_ORDER and ORDER_SAVE further down append the same action name, so both hold an
	 * identical URL.
	 */
	public static final String SAVE_ORDER = BASE_HOST + "OrderSave";//保存订单
	public static final String GET_ARTICLE_PRICE = BASE_HOST + "GetArticleGoodsInfo";//获得货品属性和价格
	public static final String ADD_CAR_SHOP = BASE_HOST + "cart_goods_add"; //添加购物车
	public static final String EDIT_CAR_SHOP = BASE_HOST + "cart_goods_update"; //修改购物车
	public static final String DEL_CAR_SHOP = BASE_HOST + "cart_goods_delete"; //删除某个购物车
	public static final String CJXX = BASE_HOST + "cjjcxx"; //厂家详细信息
	public static final String GET_GOODS_SPEC = BASE_HOST + "GetArticleGoodsSpec";
	public static final String GET_SPEC_CHILD = BASE_HOST + "GetArticleSpecChild";
	public static final String WX_PAY = BASE_HOST + "WxPay";
	public static final String PAY_TYPE = BASE_HOST + "GetPaymentList";
	public static final String GET_TONG_GOU_FORM = BASE_HOST + "GetTongGouFromGongGaoId"; //获取团购表单
	public static final String CAR_SHOP_DEL_GOODS = BASE_HOST + "CartGoodsAllDelete"; //删除所有选中加入购物袋的商品
	public static final String ORDER_SAVE = BASE_HOST + "OrderSave"; //下单
	public static final String ORDER_URL = BASE_HOST + "GetDingDanUrl"; //订单须知url
	/**
	 * WX and ALIPAY hold the Chinese names of WeChat and Alipay as text, not endpoints.
	 */
	public static final String WX = "微信";
	public static final String ALIPAY = "支付宝";
	public static final String PLATFORM_MSG = BASE_HOST + "GetPingTaiXingXi"; //平台信息
	public static final String PLATFORM_SJ = BASE_HOST + "GetPingTaiShengJi"; //平台升级URL
	public static final String ACCOUNT = "ACCOUNT";


}
