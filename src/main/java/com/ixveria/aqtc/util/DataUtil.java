/*
 * Wraps the app's HTTP API in a single shared object: each public method builds an endpoint URL
 * (from UrlUtil, or written inline for a few outside services), fills a string map with request
 * parameters, posts it through the one NetUtil this object owns, and hands the raw response text
 * to a matching ParserUtil method. Most requests also read static state from SHTApp at call time:
 * the device id, and depending on the endpoint the login ticket, the current area id, city name,
 * chosen village id and coordinates. Those SHTApp fields must therefore be filled before the calls
 * that use them, for example the ticket after login and village_id after a community is chosen.
 * Each method returns only after executePost hands back its response string, and the returned
 * lists, maps and models are whatever the parser builds from that text.
 */
package com.ixveria.aqtc.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.BaseModel;
import com.ixveria.aqtc.model.CommnuityListModel;
import com.ixveria.aqtc.model.GetWeiXinPayCodeModel;
import com.ixveria.aqtc.model.SearchAddressModle;
import com.ixveria.aqtc.model.UserModel;
import com.ixveria.aqtc.model.WeiXinGetTokenModel;
import com.ixveria.aqtc.model.WeiXinUserInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtil {
	/**
	 * Created lazily by getInstance on its first call and returned by every later call.
	 */
	private static DataUtil mDataUtil; //--本类的一个实例
	/**
	 * Assigned once in the constructor; every request made by this instance goes through this same
	 * object.
	 */
	private NetUtil mNetUtil; //--网络工具类的一个实例

	/**
	 * Creates the instance on the first call and returns the same one on every later call, so all
	 * callers share one NetUtil.
	 */
	public static DataUtil getInstance() {
		if (mDataUtil == null) {
			mDataUtil = new DataUtil();
		}
		return mDataUtil;
	}

	/**
	 * Package-private rather than private, so code in this package can still build a separate
	 * instance, which would get its own NetUtil.
	 */
	DataUtil() {
		mNetUtil = new NetUtil();
	}

	/**
	 * 启动信息
	 */
	public SparseArray getNetInfos() {
		// The startup request sends the city name rather than the area id used by most other
		// calls. The parser's result is returned as a SparseArray.
		String url = UrlUtil.getNetInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("area_name", SHTApp.CityName);
		// The response string is passed to the parser unchecked, so any handling of an empty or
		// error response rests with ParserUtil; the same holds for the other methods here.
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getNetInfos(jsonString);
	}

	/**
	 * 获取首页所有信息
	 */
	public Map getShouYeAllInfos() {
		// The coordinates are turned into text by string concatenation, so whatever values
		// SHTApp.Lat and SHTApp.Log hold at call time are sent as their string form.
		String url = UrlUtil.getShouYeAllInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getShouYeAllInfos(jsonString);
	}

	/**
	 * 获取首页团购猜你喜欢
	 */
	public List getCaiNiXiHuan() {
		// Unlike the other home-page calls, this one sends no now_city: the guess-you-like list is
		// asked for by device and coordinates only.
		String url = UrlUtil.getCaiNiXiHuan();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getCaiNiXiHuan(jsonString);
	}

	/**
	 * 获取分类信息
	 */
	public List getFeiLeiInfos() {
		// Sends the same device, area and coordinate parameters as getShouYeAllInfos, but to the
		// category endpoint and through its own parser.
		String url = UrlUtil.getFeiLeiInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getFeiLeiInfos(jsonString);
	}

	/**
	 * 首页数据
	 */
	public List getMainPage() {
		// Same parameter set as getFeiLeiInfos; only the endpoint and the parser differ.
		String url = UrlUtil.getMainPage();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getMainPage(jsonString);
	}

	/**
	 * 获取城市列表
	 */
	public List getCityList() {
		// Sends only the device id, so the request does not depend on an area id or coordinates
		// already being set.
		String url = UrlUtil.getCityList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getCityList(jsonString);
	}

	/**
	 * 热门搜索
	 */
	public List hotSearch() {
		// Hot search terms are scoped by the current area id only; no coordinates are sent.
		String url = UrlUtil.hotSearch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.hotSearch(jsonString);
	}

	/**
	 * 获取团购搜索列表
	 */
	public List tuanGouSearch(String w, String sort, int page) {
		// The three search methods send the same four parameters (keyword w, sort, page and device
		// id) and differ only in endpoint and parser. The int page is sent as text, for example 2
		// becomes "2", and no area or coordinates are sent.
		String url = UrlUtil.tuanGouSearch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("w", w);
		params.put("sort", sort);
		params.put("page", "" + page);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.tuanGouSearch(jsonString);
	}

	/**
	 * 获取快店搜索列表
	 */
	public List kuaiDianSearch(String w, String sort, int page) {
		// Same parameters as tuanGouSearch, posted to the shop search endpoint and parsed by
		// kuaidianSearch.
		String url = UrlUtil.kuaiDianSearch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("w", w);
		params.put("sort", sort);
		params.put("page", "" + page);
		params.put("Device-Id", SHTApp.deviceUuid);

		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.kuaidianSearch(jsonString);
	}

	/**
	 * 获取预约搜索列表
	 */
	public List yuYueSearch(String w, String sort, int page) {
		// Same parameters as tuanGouSearch, posted to the booking search endpoint.
		String url = UrlUtil.yuYueSearch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("w", w);
		params.put("sort", sort);
		params.put("page", "" + page);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.yuYueSearch(jsonString);
	}

	/**
	 * 团购首页三个位子
	 */
	public List getTuanGouThreeFeiLei() {
		// Sends the location set shared by the home-page calls and parses the three category
		// slots.
		String url = UrlUtil.getTuanGouThreeFeiLei();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getTuanGouThreeFeiLei(jsonString);
	}

	/**
	 * 快点首页三个位子
	 */
	public List getKuaiDianThreeFeiLei() {
		// Same request shape as getTuanGouThreeFeiLei; its parser is also reused by getYuyueFeiLei
		// below.
		String url = UrlUtil.getKuaiDianThreeFeiLei();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");

		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getKuaiDianThreeFeiLei(jsonString);
	}

	/**
	 * 获取团购分类列表
	 */
	public List getTuanList(String cat_url, String area_url, String sort_id,
			int page) {
		// The location and page parameters are always sent, while the three filters are optional.
		// For example, cat_url "food", area_url "" and sort_id null send only cat_url, so the
		// request carries device id, now_city, lat, long, page and cat_url.
		String url = UrlUtil.getTuanList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		params.put("page", "" + page);
		// A filter is included only when it is neither null nor the empty string; otherwise the
		// key is left out of the map entirely instead of being sent empty.
		if (cat_url != null && !cat_url.equals("")) {
			params.put("cat_url", cat_url);
		}
		if (area_url != null && !area_url.equals("")) {
			params.put("area_url", area_url);
		}
		if (sort_id != null && !sort_id.equals("")) {
			params.put("sort_id", sort_id);
		}
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getTuanList(jsonString);
	}

	/**
	 * 获取快店分类列表
	 * 
	 * @param sort_id
	 * @param area_url
	 * @param cat_url
	 * @param page
	 */
	public List getKuaiDianList(String cat_url, String area_url,
			String sort_id, int page) {
		// Builds the same parameter map as getTuanList, with the same rule for the three optional
		// filters, but posts to the shop list endpoint.
		String url = UrlUtil.getKuaiDianList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		params.put("page", "" + page);
		if (cat_url != null && !cat_url.equals("")) {
			params.put("cat_url", cat_url);
		}
		if (area_url != null && !area_url.equals("")) {
			params.put("area_url", area_url);
		}
		if (sort_id != null && !sort_id.equals("")) {
			params.put("sort_id", sort_id);
		}
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getKuaiDianList(jsonString);
	}

	/**
	 * 获取预约分类列表
	 */
	public List getYuYueList(String cat_url, String area_url, String sort_id,
			int page) {
		// Same parameters and filter rule as getTuanList, posted to the booking list endpoint.
		String url = UrlUtil.getYuYueList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		params.put("page", "" + page);
		if (cat_url != null && !cat_url.equals("")) {
			params.put("cat_url", cat_url);
		}
		if (area_url != null && !area_url.equals("")) {
			params.put("area_url", area_url);
		}
		if (sort_id != null && !sort_id.equals("")) {
			params.put("sort_id", sort_id);
		}
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getYuYueList(jsonString);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @param type
	 * @return
	 */
	public BaseModel GetVaildCode(String phone, String type) {
		// The type value is passed through unchanged, so the caller decides which purpose the code
		// is requested for; the result is parsed into a BaseModel.
		String url = UrlUtil.GetVaildCode();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("phone", phone);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserBaseModel(jsonString);
	}

	/*
	 * 修改昵称
	 */
	public BaseModel ModifyName(String name) {
		// Needs a logged-in session: SHTApp.ticket is sent along with the new nickname.
		String url = UrlUtil.ModifyName();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("nickname", name);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserBaseModel(jsonString);
	}

	/**
	 * 
	 * @param adress_id
	 * @param phone
	 * @param provice
	 * @param city
	 * @param area
	 * @param adress
	 * @param detail
	 * @param zipcode
	 * @param defaults
	 * @param log
	 * @param lat
	 * @return
	 */
	public BaseModel AddorModifyAddress(String adress_id, String name,
			String phone, String provice, String city, String area,
			String adress, String detail, String zipcode, int defaults,
			double log, double lat) {
		// Only a non-empty adress_id is sent, which separates the modify case from the add case
		// named by the method. The int defaults goes out under the key "default" as text (1
		// becomes "1"), and longitude and latitude are sent as the string form of the doubles
		// passed in.
		String url = UrlUtil.AddorModifyAddress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		if (!TextUtils.isEmpty(adress_id))
			params.put("adress_id", adress_id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("adress", adress);
		params.put("detail", detail);
		params.put("zipcode", zipcode);
		params.put("default", defaults + "");
		params.put("longitude", log + "");
		params.put("latitude", lat + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserBaseModel(jsonString);
	}

	/**
	 * 删除地址
	 * 
	 * @param adress_id
	 * @return
	 */
	public BaseModel deleteAddress(String adress_id) {
		// The address id is sent as given, together with the session ticket.
		String url = UrlUtil.deleteAddress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("adress_id", adress_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserBaseModel(jsonString);
	}

	/**
	 * 验证验证码
	 * 
	 * @param phone
	 * @param code
	 * @return
	 */
	public String checkVaildCode(String phone, String code, String type) {
		// Returns a plain status string instead of a parsed model: the raw response text is
		// searched for a substring.
		String url = UrlUtil.checkVaildCode();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("type", type);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		String result;

		// A response body containing "success" anywhere, for example {"msg":"success"}, yields
		// "OK"; any other body yields "FAILD".
		if (jsonString.contains("success")) {
			result = "OK";

		} else {
			result = "FAILD";

		}

		return result;
	}

	/**
	 * Resets a password using the phone and the verification code, sending the new password as
	 * passwd; the result follows the same "success" substring rule as checkVaildCode.
	 */
	public String updatePassword(String phone, String code, String psw) {
		String url = UrlUtil.updatePassword();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("passwd", psw);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		String result;
		if (jsonString.contains("success")) {
			result = "OK";
		} else {
			result = "FAILD";
		}
		return result;
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 *            手机号
	 * @param psw
	 *            密码
	 * @param validCode
	 *            验证码
	 * @param type
	 * @param code
	 *            推广码
	 * @return
	 */
	public UserModel Regist(String phone, String psw, String validCode,
			String type, String code) {
		// The verification code goes out under the key "code", while the optional promotion code
		// is sent as spread_code only when it is non-empty. Like the other account calls here, it
		// sends client as the fixed value "2".
		String url = UrlUtil.Regist();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		params.put("passwd", psw);
		params.put("code", validCode);
		if (!TextUtils.isEmpty(code)) {
			params.put("spread_code", code);
		}
		params.put("client", "2");
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserUserModel(jsonString);
	}

	/**
	 * 绑定手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param psw
	 *            密码
	 * @param validCode
	 *            验证码
	 * @param type
	 * @param openid
	 * @param union_id
	 * @return
	 */
	public BaseModel BindPhone(String phone, String psw, String validCode,
			String type, String openid, String union_id) {
		// Sends both the third-party openid and union_id and the current session ticket, so the
		// phone is bound for the user the ticket identifies.
		String url = UrlUtil.BindPhone();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("openid", openid);
		params.put("union_id", union_id);
		params.put("passwd", psw);
		params.put("code", validCode);
		params.put("type", type);
		params.put("client", "2");
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserBaseModel(jsonString);
	}

	/**
	 * Changing the phone number uses the same fields as BindPhone, minus the openid and union_id.
	 */
	public BaseModel modifyPhone(String phone, String psw, String validCode,
			String type) {
		// Sends the new phone, password, code and type together with the current ticket; the
		// answer is parsed as a BaseModel.
		String url = UrlUtil.modifyPhone();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("passwd", psw);
		params.put("code", validCode);
		params.put("type", type);
		params.put("client", "2");
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserBaseModel(jsonString);
	}

	/**
	 * 登陆
	 * 
	 * @param phone
	 *            手机号
	 * @param psw
	 *            密码或验证码
	 * @param passwdLogin
	 *            是验证码或者密码
	 * @return
	 */
	public UserModel getLogin(String phone, String psw, String ticket,
			boolean passwdLogin, String spread_code) {
		// Builds one of three credential sets, chosen by the arguments, before the shared client
		// and device fields are added.
		String url = UrlUtil.getLogin();
		HashMap<String, String> params = new HashMap<String, String>();

		// A non-empty ticket wins, and only it is sent, with phone, psw and spread_code ignored.
		// Without a ticket, passwdLogin true sends psw as passwd, while false sends it as code and
		// may add spread_code. For example, ticket null, passwdLogin false and spread_code "A1"
		// send phone, code, spread_code, client and Device-Id.
		if (ticket != null && !ticket.equals("")) {
			params.put("ticket", ticket);
		} else {
			params.put("phone", phone);
			if (passwdLogin) {
				params.put("passwd", psw);
			} else {
				params.put("code", psw);
				if (!TextUtils.isEmpty(spread_code))
					params.put("spread_code", spread_code);
			}
		}
		params.put("client", "2");
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserUserModel(jsonString);
	}

	/*
	 * 获取我的页面数据
	 */
	public List getMineMainPage() {
		// All four "mine" page methods send only the ticket and the device id. They differ in
		// endpoint and parser, and getMineMainPage_new and getMineMainPage_new_kd post to the same
		// URL but read the response with different parsers.
		String url = UrlUtil.getUserCenter();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.parserUserCenter(jsonString);
		return result;
	}

	/*
	 * 获取我的页面数据
	 */
	public List getMineMainPage_new() {
		String url = UrlUtil.getUserCenter_new();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.parserUserCenter_new(jsonString);
		return result;
	}

	/*
	 * 获取我的页面数据
	 */
	public List getMineMainPage_new_kd() {
		// Same request as getMineMainPage_new; only the parser, parserUserCenter_new_kd, differs.
		String url = UrlUtil.getUserCenter_new();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.parserUserCenter_new_kd(jsonString);
		return result;
	}

	/*
	 * 获取我的页面数据
	 */
	public List getMineMainPage_new2() {
		// Uses the second new user-centre endpoint and its matching parser.
		String url = UrlUtil.getUserCenter_new2();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.parserUserCenter_new2(jsonString);
		return result;
	}

	/*
	 * 获取小区我的页面数据
	 */
	public List getMineMainPageForCommunite(String pigcms_id, String pigcms_type) {
		// The community version adds SHTApp.village_id, so a village must already be chosen, plus
		// the two pigcms values passed through unchanged.
		String url = UrlUtil.getMineMainPageForCommunite();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("village_id", SHTApp.village_id);
		params.put("pigcms_id", pigcms_id);
		params.put("pigcms_type", pigcms_type);

		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.parserUserCenterForCommunity(jsonString);
		return result;
	}

	/*
	 * 预约分类
	 */
	public List getYuyueFeiLei() {
		// Sends the same location parameter set as the three-slot requests, which is what allows
		// their parser to be reused.
		String url = UrlUtil.getYuyueFeiLei();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");

		String jsonString = mNetUtil.executePost(url, params);
		// 复用这个解析方法
		List result = ParserUtil.getKuaiDianThreeFeiLei(jsonString);
		return result;
	}

	/*
	 * 前端微信登陆获取access_token；
	 */
	public WeiXinUserInfoModel getAccess_token(String code) {
		// Runs the first step of the OAuth flow: the app id, app credential and the authorization
		// code are joined straight into the query string without encoding, and the parameter map
		// stays empty because everything travels in the URL.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ SHTApp.WEIXINAPPID + "&secret=" + SHTApp.WEIXINAppSecret
				+ "&code="
				+ code + "&" + "grant_type=" + "authorization_code";
		HashMap<String, String> params = new HashMap<String, String>();
		String jsonString = mNetUtil.executePost(url, params);
		WeiXinGetTokenModel weiXinGetTokenModel = ParserUtil
				.getTokens(jsonString);
		// The second request runs only when both access_token and openid came back non-null and
		// non-empty. Otherwise null is returned, so callers must handle a null user model.
		if (weiXinGetTokenModel.access_token != null
				&& !weiXinGetTokenModel.access_token.equals("")
				&& weiXinGetTokenModel.openid != null
				&& !weiXinGetTokenModel.openid.equals("")) {
			return getWeiXinUserInfos(weiXinGetTokenModel.access_token,
					weiXinGetTokenModel.openid);
		} else {
			return null;
		}
	}

	/*
	 * 获取到用户token后的获取用户个人信息的请求
	 */
	public WeiXinUserInfoModel getWeiXinUserInfos(String access_token,
			String openid) {
		// The token and openid are concatenated into the query string; the map is empty for the
		// same reason as in getAccess_token.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;
		HashMap<String, String> params = new HashMap<String, String>();
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getWeiXinUser(jsonString);
	}

	/*
	 * 微信登陆
	 */
	public UserModel validWeiXinLogin(String weixin_open_id,
			String weixin_union_id, String nickname, String sex, String avatar) {
		// Sends the identity fields obtained from the OAuth steps to this app's own login endpoint
		// and parses the reply as a UserModel, as the phone login does.
		String url = UrlUtil.validWeiXinLogin();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("weixin_open_id", weixin_open_id);
		params.put("weixin_union_id", weixin_union_id);
		params.put("avatar", avatar);
		params.put("nickname", nickname);
		params.put("client", "2");
		params.put("sex", sex);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserUserModel(jsonString);
	}

	/*
	 * 获取订单支付方式列表
	 */
	public List getPayWay(String uid, String type, String order_id,
			String phone, String card_id) {
		// Sends the session, location, order type and order id. card_id is added only when it is
		// neither null nor empty.
		String url = UrlUtil.getPayWay();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("ticket", SHTApp.ticket);
		params.put("long", SHTApp.Log + "");
		params.put("type", type);
		params.put("order_id", order_id);
		if (card_id != null && !card_id.equals("")) {
			params.put("cat_url", card_id);
		}
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getPayWay(jsonString);
		return result;
	}

	/*
	 * 获取订单可用的抵扣券
	 */
	public List getDisCountCard(String type, String order_id) {
		// Sends the same parameters as getPTDisCountCard; the two differ only in endpoint and
		// parser, this one serving ordinary orders.
		String url = UrlUtil.getDisCountCard();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("ticket", SHTApp.ticket);
		params.put("long", SHTApp.Log + "");
		params.put("type", type);
		params.put("order_id", order_id);

		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getDisCountCard(jsonString);
		return result;
	}

	/*
	 * 拼团订单获取可用的抵扣券
	 */
	public List getPTDisCountCard(String type, String order_id) {
		// Group-buying variant of getDisCountCard with identical parameters.
		String url = UrlUtil.getPTDisCountCard();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("ticket", SHTApp.ticket);
		params.put("long", SHTApp.Log + "");
		params.put("type", type);
		params.put("order_id", order_id);

		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getPTDisCountCard(jsonString);
		return result;
	}

	/*
	 * 微信支付成功
	 */
	public String weiXinPaySuccess(String order_id, String order_type,
			String uid) {
		// Sends the caller's uid explicitly in addition to the session ticket; the parser reduces
		// the response to a single string.
		String url = UrlUtil.weiXinPaySuccess();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("order_type", order_type);
		params.put("order_id", order_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		String result = ParserUtil.weiXinPaySuccess(jsonString);
		return result;
	}

	/*
	 * 搜索附近商家
	 */
	public List searchAroundMers(double dlat, double dlng) {
		// Explicit coordinates override the stored ones per axis. The key for longitude here is
		// "lng", not the "long" used elsewhere.
		String url = UrlUtil.searchAroundMers();
		HashMap<String, String> params = new HashMap<String, String>();
		// Any value that is not greater than 0 falls back to the stored position. For example,
		// dlat 0 and dlng 120.1 send SHTApp.Lat as lat and "120.1" as lng.
		if (dlat > 0)
			params.put("lat", dlat + "");
		else
			params.put("lat", SHTApp.Lat + "");

		if (dlng > 0)
			params.put("lng", dlng + "");
		else
			params.put("lng", SHTApp.Log + "");

		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.searchAroundMers(jsonString);
		return result;
	}

	public GetWeiXinPayCodeModel checkPreWeiXinPay(String order_id, String order_type,
			String sysCardId, String use_score, String score_deducte, String score_used_count,
			String couponId, String useCardMoney, String use_mer_coupon, String use_weima,
			String use_balance) {
		// pay_type is fixed to "weixin". coupon_id is added only when non-empty, while the other
		// optional values are put as passed, null included, since HashMap accepts null values. The
		// parsed result carries what the caller needs to start the payment.
		String url = UrlUtil.checkPreWeiXinPay();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("order_id", order_id);
		params.put("order_type", order_type);

		if (!TextUtils.isEmpty(couponId)) {
			params.put("coupon_id", couponId);
		}
		params.put("pay_type", "weixin");
		params.put("card_id", sysCardId);
		params.put("use_sys_coupon", useCardMoney);
		params.put("use_mer_coupon", use_mer_coupon);
		params.put("use_merchant_money", use_weima);
		params.put("use_mer_coupon", use_mer_coupon);
		params.put("use_balance_money", use_balance);
		params.put("use_score", use_score);
		params.put("score_deducte", score_deducte);
		params.put("score_used_count", score_used_count);

		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.parserGetWeiXinPayCodeModel(jsonString);
	}

	/*
	 * 关于我们
	 */
	public List aboutUs() {
		// About-us content is asked for with just the session ticket and device id.
		String url = UrlUtil.aboutUs();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.aboutUs(jsonString);
	}

	/*
	 * 信息公告
	 */
	public List getTopTitle() {
		// The notice categories need only the ticket and device id; a category id from this result
		// can be passed to getListTitle.
		String url = UrlUtil.getTopTitle();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getTopTitle(jsonString);
	}

	/*
	 * 公告下面标题列表
	 */
	public List getListTitle(String cat_id, int page) {
		// Returns one page of titles for the given category id; page is sent as text.
		String url = UrlUtil.getListTitle();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cat_id", cat_id);
		params.put("page", "" + page);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getListTitle(jsonString);
	}

	public CommnuityListModel getCommunityList(String keyword, int page) {
		// The current area id goes out under the key "city" here, alongside the paging, keyword
		// and coordinates.
		String url = UrlUtil.getCommunityList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("keyword", keyword);
		params.put("lat", "" + SHTApp.Lat);
		params.put("ticket", SHTApp.ticket);
		params.put("long", "" + SHTApp.Log);
		params.put("city", SHTApp.area_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getCommunityList(jsonString);
	}

	public Map getCommunityFirstPageData() {
		// Relies on SHTApp.village_id being set; the community home page is returned as a map
		// built by the parser.
		String url = UrlUtil.getCommunityFirstPageData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getCommunityFirstPageData(jsonString);
	}

	public List chooseHuHao() {
		// The community calls from here through getCommnityPhoneData send the same three
		// parameters, village id, ticket and device id, to different endpoints.
		String url = UrlUtil.chooseHuHao();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.chooseHuHao(jsonString);
		return result;
	}

	public List getBianMingData() {
		// Same village, ticket and device parameters as chooseHuHao, read by getBianMingData.
		String url = UrlUtil.getBianMingData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getBianMingData(jsonString);
		return result;
	}

	public List getCommnityPhoneData() {
		// Same parameters as chooseHuHao, posted to the community phone endpoint.
		String url = UrlUtil.getCommnityPhoneData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getCommnityPhoneData(jsonString);
		return result;
	}

	public List getLockList() {
		// Needs only the session; no village id is sent, so the list is scoped by the ticket
		// alone.
		String url = UrlUtil.getLockList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getLockList(jsonString);
		return result;
	}

	public List getMyWalletInfos() {
		// Wallet data is fetched by ticket and device id alone.
		String url = UrlUtil.getMyWalletInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getMyWalletInfos(jsonString);
		return result;
	}

	public List getAccountManagerInfos() {
		// Account management data is fetched by ticket and device id alone.
		String url = UrlUtil.getAccountManagerInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getAccountManagerInfos(jsonString);
		return result;
	}

	public List getCommnunitySearchInfos(String keyword) {
		// The search sends the area id under "city_id", together with the keyword and the current
		// village id.
		String url = UrlUtil.getCommnunitySearchInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("city_id", SHTApp.area_id);
		params.put("keyword", keyword);
		params.put("village_id", SHTApp.village_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getCommnunitySearchInfos(jsonString);
		return result;
	}

	public Map getNewGroupData(String id) {
		// Group detail sends the coordinates as well, so the result can depend on the user's
		// position.
		String url = UrlUtil.getNewGroupData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("group_id", id);
		params.put("ticket", SHTApp.ticket);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		Map result = ParserUtil.getNewGroupData(jsonString);
		return result;
	}

	public Map getPingLunData(String id, int page) {
		// Pages through the reviews of one group; page is sent as text.
		String url = UrlUtil.getPingLunData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("ticket", SHTApp.ticket);
		params.put("group_id", id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		Map result = ParserUtil.getPingLunData(jsonString);
		return result;
	}

	public Map getDianPuData(String id) {
		// The store id goes out under "store_id", with the coordinates and the session ticket.
		String url = UrlUtil.getDianPuData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		params.put("ticket", SHTApp.ticket);
		params.put("store_id", id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		Map result = ParserUtil.getDianPuData(jsonString);
		return result;
	}

	public Map getTuWenData(String id) {
		// Fetches the picture-and-text detail of a group by its id under the "group_id" key.
		String url = UrlUtil.getTuWenData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("group_id", id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		Map result = ParserUtil.getTuWenData(jsonString);
		return result;
	}

	/*
	 * 创建订单，type为2时附带数量与配送信息
	 */
	public Map createOrder(String group_id, int paystyle, String quantity,
			String delivery_type, String adress_id, String delivery_comment,
			boolean isFromCart_KSPS, String pickAdressId,
			boolean isFromOrder_ProductOfKE, int group_type, String gid) {
		// Always sends ticket, group id, group type, device id and the pay style as "type"; gid is
		// added only when non-empty.
		String url = UrlUtil.createOrder();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("group_id", group_id);
		params.put("group_type", "" + group_type);
		params.put("Device-Id", SHTApp.deviceUuid);
		if (!TextUtils.isEmpty(gid)) {
			params.put("gid", gid);
		}
		params.put("type", "" + paystyle);

		// Only pay style 2 adds quantity and, unless the order comes from the KE product path,
		// delivery details.
		if (paystyle == 2) {
			params.put("quantity", quantity);
			// Inside that case isFromCart_KSPS picks the fields: true sends delivery_type,
			// adress_id and delivery_comment, false sends only pick_addr_id. For example, paystyle
			// 2, isFromOrder_ProductOfKE false and isFromCart_KSPS false add quantity and
			// pick_addr_id.
			if (!isFromOrder_ProductOfKE)
				if (isFromCart_KSPS) {
					// 快速配送
					params.put("delivery_type", delivery_type);
					params.put("adress_id", adress_id);
					params.put("delivery_comment", delivery_comment);
				} else {
					// 到店自提
					params.put("pick_addr_id", pickAdressId);
				}
		}
		String jsonString = mNetUtil.executePost(url, params);
		Map map;
		// The parser follows the same pay style test as the request: style 2 responses go to
		// createOrder2 and every other style to createOrder.
		if (paystyle == 2) {
			map = ParserUtil.createOrder2(jsonString);
		} else {
			map = ParserUtil.createOrder(jsonString);
		}
		return map;
	}

	/*
	 * 获取地址列表数据
	 */
	public List getAddress(String mer_id) {
		// The merchant id is sent under "store_id" and only when it is non-empty, so an empty
		// mer_id asks for the user's addresses without that filter.
		String url = UrlUtil.getAddress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		if (!TextUtils.isEmpty(mer_id))
			params.put("store_id", mer_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getAddress(jsonString);
		return result;
	}

	/*
	 * 获取地址详情
	 */
	public Map getAddressInfos(String adress_id) {
		// area_type is fixed to "2" here. adress_id is added only when non-empty, and now_city is
		// sent as well.
		String url = UrlUtil.getAddressInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(adress_id))
			params.put("adress_id", adress_id);
		params.put("ticket", SHTApp.ticket);
		params.put("area_type", "2");
		params.put("now_city", SHTApp.area_id);
		params.put("Device-Id", SHTApp.deviceUuid);

		String jsonString = mNetUtil.executePost(url, params);
		Map result = ParserUtil.getAddressInfos(jsonString);
		return result;
	}

	/*
	 * 切换地址
	 */
	public Map changeAddress(String adress_id, int area_type) {
		// The address id is sent under the key "pid", with the caller's area_type as text.
		String url = UrlUtil.changeAddress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("area_type", "" + area_type);
		params.put("pid", adress_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		Map result = ParserUtil.changeAddress(jsonString);
		return result;
	}

	/*
	 * 获取自提地址列表
	 */
	public List getZiTiAddressInfos(String mer_id, boolean isFromShop) {
		// The fromType "shop" marker is added only when isFromShop is true; the merchant id is
		// always sent.
		String url = UrlUtil.getZiTiAddressInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mer_id", mer_id);
		params.put("ticket", SHTApp.ticket);
		if (isFromShop)
			params.put("fromType", "shop");
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List result = ParserUtil.getZiTiAddressInfos(jsonString);
		return result;
	}

	/*
	 * 百度搜索到详细地址
	 */
	public List getAllAddressByLocation(String location) {

		// The location text is appended directly after the base from UrlUtil.getBaiduApiWeb with
		// no encoding, and the one-argument executePost is used, so no device id or ticket is
		// sent.
		String url = UrlUtil.getBaiduApiWeb() + location
				+ "&output=json&pois=1";
		String jsonString = mNetUtil.executePost(url);
		List result = ParserUtil.getAllAddressByLocation(jsonString);
		return result;
	}

	/*
	 * 获取拼团团购信息
	 */
	public SparseArray getPGroupData(String group_id) {
		// Group-buy detail for the pin-group flow; sends the session and coordinates and returns
		// the parser's SparseArray.
		String url = UrlUtil.getPGroupData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Log + "");
		String jsonString = mNetUtil.executePost(url, params);
		return ParserUtil.getPGroupData(jsonString);
	}

	/*
	 * 按地址搜索经纬度
	 */
	public List SearchAddress(String query, String city) {
		// Builds one query string out of a city name and the search text, without a separator.
		String url = UrlUtil.SearchAddress();
		HashMap<String, String> params = new HashMap<String, String>();

		// A null query becomes "" so that the concatenation below does not produce the text
		// "null".
		if (TextUtils.isEmpty(query)) {
			query = "";
		}

		// An empty city falls back to SHTApp.CityName. For example, city "" with query "Station
		// Road" sends the stored city name followed directly by "Station Road".
		if (TextUtils.isEmpty(city))
			params.put("query", SHTApp.CityName + query);
		else
			params.put("query", city + query);

		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		List<SearchAddressModle> result = ParserUtil
				.parserSearchAddressModel(jsonString);
		return result;
	}

	/*
	 * 支付宝本地支付成功
	 */
	public String app_alipay_back(String order_id, String order_type,
			String alipay_return) {
		// Reports the local payment result back to the server, passing the returned payment text
		// through unchanged as alipay_return.
		String url = UrlUtil.app_alipay_back();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		params.put("order_type", order_type);
		params.put("alipay_return", alipay_return);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		String jsonString = mNetUtil.executePost(url, params);
		String result = ParserUtil.app_alipay_back(jsonString);
		return result;
	}

	/*
	 * 支付宝本地支付，获取订单字符串
	 */
	public String aliPay(String order_type, String order_id, String money) {
		// The amount is sent as the string given by the caller; the parser extracts the order
		// string that the payment step needs.
		String url = UrlUtil.aliPay();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("order_type", order_type);
		params.put("order_id", order_id);
		params.put("money", money);
		String jsonString = mNetUtil.executePost(url, params);
		String result = ParserUtil.parserAliPayString(jsonString);
		return result;
	}

}
