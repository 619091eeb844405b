/*
 * Endpoint strings for the client's HTTP calls. Most are relative paths with no leading slash, to
 * be resolved against a base address, while baseUrl, imageUrl, webUrl and login are absolute. The
 * web page entries are joined onto webUrl when the class loads, and several end in an open token=
 * query parameter for the caller to finish.
 */
package com.norsavel.print.common.data;

public class CommonUrl {
    public static final String baseUrl = "https://app.print-service.example/client/";

    //登录
    public static final String auth_register = "auth/register";
    public static final String auth_getimgcode = "auth/getImgCode";
    public static final String auth_sendmsg = "auth/sendMsg";
    public static final String auth_login = "auth/login";
    public static final String auth_bindphone = "auth/bindphone";
    public static final String auth_wx_login = "auth/wx_login";
    public static final String auth_forget_password = "auth/forget_password";

    //首页
    public static final String index_index = "index/index";

    public static final String index_indexs = "index/indexs";
    public static final String goods_my_cart = "goods/my_cart";
    public static final String index_print_val = "index/print_val";
    public static final String index_print_config = "index/print_config";
    public static final String order_print_order = "order/print_order";
    public static final String goods_printing = "goods/printing";
    public static final String goods_commit_order = "goods/commit_order";
    public static final String order_pay_order = "order/pay_order";
    public static final String order_order_list = "order/order_list";
    public static final String order_his_order = "order/his_order";
    public static final String order_print_order_detail = "order/print_order_detail";
    /**
     * Path segments differ in case (Goods/ here, goods/ elsewhere) and are sent exactly as
     * written, so changing the case changes the requested path.
     */
    public static final String goods_combination_value = "Goods/combination_value";
    public static final String index_anenst = "index/anenst";
    public static final String order_payoff_order = "order/payoff_order";
    public static final String index_shop = "index/shop";
    public static final String user_record_list = "user/record_list";
    public static final String user_editinfo = "user/editInfo";
    /**
     * Absolute http address on the same host as baseUrl but without the client/ segment.
     */
    public static final String imageUrl = "http://app.print-service.example/";
    public static final String goods_product_detail = "goods/product_detail";
    public static final String order_cancel_print_order = "order/cancel_print_order";
    public static final String order_order_detail = "order/order_detail";
    public static final String common_signout = "Common/signOut";
    public static final String goods_printing_post = "goods/printing_post";
    public static final String goods_product_list = "Goods/product_list";
    public static final String user_anenst = "user/anenst";
    public static final String goods_insert_cart = "goods/insert_cart";
    public static final String goods_change_cart = "Goods/change_cart";
    public static final String goods_delete_cart = "Goods/delete_cart";

    public static final String user_user_address = "user/user_address";
    public static final String user_edit_address_post = "user/edit_address_post";
    public static final String user_add_address = "user/add_address";

    public static final String user_cancel_address = "user/cancel_address";
    public static final String common_address = "common/address";
    public static final String user_edit_address = "user/edit_address";
    public static final String PAY_FAILED = "order/CancelOrder";

    //删除收货地址
    public static final String user_del_address = "user/del_address";
    public final static String user_default_address = "user/default_address";//默认收货地址

    public static final String user_user_info = "user/user_info";
    public static final String user_update_pwd = "user/update_pwd";//修改登录密码
    public static final String user_update_pay_pwd = "user/update_pay_pwd";//修改支付密码
    public static final String user_update_phone = "user/update_phone";//修改手机号
    public static final String common_uploadone = "Common/uploadOne";//图片上传接口
    
/****************************************** web**************************************************/
    public static final String webUrl = "https://app.print-service.example/web/";
    public static final String zhuanxiang_dyj = webUrl + "zhuanxiang_dyj.html";
    /**
     * Not final, so any code can reassign it at runtime; the value ends in ?token= and a token
     * string must be appended to complete the query.
     */
    public static String zhuanxiang_order = webUrl + "zhuanxiang_order.html?token=";
    public static String zhuanxiang_orderdet = webUrl + "zhuanxiang_orderdet.html?token=";//订单详情
    public static String apply_tuizu = webUrl + "apply_tuizu.html" + "?" + "token=";//退租申请
    public static String xieyi = webUrl + "xieyi.html";
    /**
     * These Invoice/ paths are relative like the auth/ and order/ ones and are not built on
     * webUrl.
     */
    public static final String LEASE_LIST = "Invoice/index";
    public static final String LEASE_DETAIL = "Invoice/detail";
    //下单接口
    public static final String LEASE_ORDER_CONFIRM = "Invoice/checkOrder";
    public static final String LEASE_ORDER_CREATE = "Invoice/createOrder";

    public static final String login = "http://h5.print-login.example/";

}
