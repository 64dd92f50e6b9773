/*
 * Central holder of compile-time constants shared across the app: two server base addresses, a
 * network-error message, a storage key name, permission and settings request codes, and relative
 * endpoint paths for school, culture, user, comment and WeChat services. These are static final
 * strings and ints, so their values are inlined into callers at compile time, and changing one
 * means recompiling the code that uses it.
 */
package com.dorsator.smartstudents.utils;

public class ConstantUtils {


    /**
     * Ends with a slash, unlike IMG_SERVER_URL, while most relative paths below start without one,
     * so plain concatenation of this base with such a path yields exactly one separator.
     */
    public static final String SERVER_URL = "http://api.example/";
    public static final String IMG_SERVER_URL = "http://api.example";
    /**
     * Chinese text saying the network connection is abnormal and asking the user to check the
     * network and retry.
     */
    public static final String STU_NET_TXT = "当前网络连接异常，请检查网络后重试！";

    public static final String STU_USER_KEY = "user_key";

    //请求权限requestCode
    public static final int LOCATE_AND_STORAGE_CODE = 100;
    //请求设置返回requestCode
    public static final int REQUEST_CODE_SETTING = 101;
    //首页
    //学校排行
    public static final String INDEX_SCHOOL_SORT = "index/api/schoolcate";
    //学校列表
    public static final String INDEX_SCHOOL_LIST = "school/api/list";
    //学校详情
    public static final String INDEX_SCHOOL_DETAIL = "school/api/detail";
    //学校地图
    public static final String INDEX_SCHOOL_MAP = "school/api/maps";
    //学校光电展区列表
    public static final String LIGHT_LIST = "index/api/art-list";
    //学校新闻及热点
    public static final String INDEX_NEW_AND_HOT = "index/api/newhot";
    //首页banner
    public static final String INDEX_BANNER_API = "index/api/baner";
    // 文化天堂区地图
    public static final String STU_CULTURE_MAP = "culture/api/maps";
    // 文化天堂区详情
    public static final String STU_CULTURE_DETAIL = "culture/api/detail";
    // 文化天堂区列表
    public static final String STU_CULTURE_LIST = "culture/api/list";
    //文化天堂区列表违规区域评论
    public static final String STU_CULTURE_REMARK = "culture/api/remark";
    //检索页面的接口
    public static final String STU_SEARCH = "index/api/search";
    //发送留言的接口
    public static final String STU_SEND_MESSAGE = "message_board/api/create";

    //已订阅专业录取线
    public static final String STU_BYUSER = "web_user/api/byuser";
    //院校资讯
    public static final String STU_NEW_COMMENTS = "index/api/commentajax";
    //退款
    public static final String STU_MONEYOUT = "web_user/api/refund";
    //支持评论
    public static final String STU_SUPPORT = "comment/api/support";
    //我的留言
    public static final String STU_MY_MESSAGE = "web_user/api/mymessage";
    //获取鉴考最新资讯列表
    public static final String STU_A_LIST = "index/api/a-list";
    //获取鉴考资讯栏目列表的接口
    public static final String STU_A_CATE = "index/api/a-cate";
    //手绘图列表的接口
    public static final String STU_ART = "web_user/api/uploadimg";
    //提交鉴考申请表
    public static final String STU_A_F = "index/api/admit-form";
    //鉴别大赛详情
    public static final String STU_ART_DETAIL = "index/api/art-detail";
    //删除我的留言
    public static final String STU_DEL_MY_MESSAGE = "web_user/api/deletecomment";

    //注册
    public static final String STU_REGISTER = "web_user/api/register";
    //注册发送验证码
    public static final String STU_SENDSMS = "web_user/api/sendmobilesms";
    //登录
    public static final String STU_LOGIN_API = "web_user/api/login";
    //退出登录
    public static final String STU_LOGIN_OUT = "web_user/api/logout";
    //留言板
    public static final String STU_LATEST = "web_user/api/latest";
    //我的课程
    public static final String STU_MY_MYCOURSE = "web_user/api/mycourse";
    //支付
    public static final String STU_PAY = "web_user/api/pay";
    //我的浏览历史
    public static final String STU_MY_HISTORY = "web_user/api/history";
    //删除我的浏览历史
    public static final String STU_DEL_HISTORY = "web_user/api/dhistory";
    //获取院校备注
    public static final String STU_REMARK = "/school/api/remark";
    //修改密码
    public static final String STU_UPPWD = "web_user/api/uppwd";
    //关于我们
    public static final String STU_ABOUT = "index/api/about";
    //忘记密码
    public static final String STU_FORGET = "web_user/api/forget";
    //授权登录
    public static final String STU_LOGIN_WECHAT = "web_user/api/wxlogin";
    //授权注册
    public static final String STU_BECOURSE = "web_user/api/becourse";
    //微信绑定
    public static final String STU_BIND = "web_user/api/wxbind";
    //修改用户信息
    public static final String STU_UDMOBILE = "web_user/api/udmobile";
    //修改用户注册信息
    public static final String STU_UDMOBILERGE = "web_user/api/udmobilereg";
    //发送验证码
    public static final String SEND_MOBILESMS_CODE = "web_user/api/sendmobilesmscode";
    //专家答疑
    public static final String STU_PPLAN = "index/api/pplan";

    //编辑评论
    public static final String STU_COMMENT_UPDATE = "comment/api/update";
    //获取安全校验
    public static final String AUTH_ACCESS = "sns/auth";
    //第三方登录
    public static final String ACCESS_TOKEN = "sns/oauth2/access_token";
    //刷新token
    public static final String REFRESH_TOKEN = "sns/oauth2/refresh_token";
    //微信用户信息
    public static final String WECHAT_USERINFO = "sns/userinfo";
    //微信APPID
    public static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";
    //腾讯vip课程APPID
    public static final String TAPP_ID = "YOUR_TENCENT_APP_ID";
    //微信ip
    public static final String WECHAT_IP = "https://api.weixin.qq.com/";
    //搜索记录
    public static final String STU_SEARCH_HISTORY = "search_history";
    //留言评论的接口
    public static final String STU_COMMENT = "index/api/comment";

}
