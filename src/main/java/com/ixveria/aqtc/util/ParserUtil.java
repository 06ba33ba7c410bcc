/*
 * Turns JSON response text from the app's server into model objects, lists, maps and sparse
 * arrays, with one static parser per response shape. Most parsers follow the same path. They
 * return null for null input, build a JSONObject and copy the top-level error code and message
 * into the shared static fields. They accept the payload only when the code is "0" and the message
 * is "success", then walk the result with opt getters, so absent keys become empty strings, 0 or
 * NaN instead of errors. A failed check or a JSONException makes the result null, while a
 * successful response with missing sections gives empty or partly filled containers. Several
 * parsers also write configuration and cached category and area lists into static fields of
 * SHTApp, and getPayWay reads one of them back.
 */
package com.ixveria.aqtc.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.City;
import com.ixveria.aqtc.model.AboutUsModel;
import com.ixveria.aqtc.model.AccountManagerModel;
import com.ixveria.aqtc.model.AddressModel;
import com.ixveria.aqtc.model.AllCategoryFatherModel;
import com.ixveria.aqtc.model.AllCategorySonModel;
import com.ixveria.aqtc.model.AroundMersModel;
import com.ixveria.aqtc.model.BBSModel;
import com.ixveria.aqtc.model.BaseModel;
import com.ixveria.aqtc.model.BianMingModel;
import com.ixveria.aqtc.model.CAppointModel;
import com.ixveria.aqtc.model.CGroupModel;
import com.ixveria.aqtc.model.CMealModel;
import com.ixveria.aqtc.model.CNewsModel;
import com.ixveria.aqtc.model.CanJoinModel;
import com.ixveria.aqtc.model.CityFatherModel;
import com.ixveria.aqtc.model.CityListModel;
import com.ixveria.aqtc.model.CommnuityListModel;
import com.ixveria.aqtc.model.CommnuityModel;
import com.ixveria.aqtc.model.CommunitePhoneModel;
import com.ixveria.aqtc.model.CommunityModel;
import com.ixveria.aqtc.model.CommunitySearchModel;
import com.ixveria.aqtc.model.ConfigurationParametersModel;
import com.ixveria.aqtc.model.CreateOrderModel;
import com.ixveria.aqtc.model.DiQuModel;
import com.ixveria.aqtc.model.FenLeiInFosModel;
import com.ixveria.aqtc.model.FenRunModel;
import com.ixveria.aqtc.model.FirstPageMerchantsModel;
import com.ixveria.aqtc.model.GetWeiXinPayCodeModel;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.model.GunDongImgModel;
import com.ixveria.aqtc.model.HeadLineTitleModel;
import com.ixveria.aqtc.model.HongBaoModel;
import com.ixveria.aqtc.model.HotSearchModel;
import com.ixveria.aqtc.model.HoverImgModel;
import com.ixveria.aqtc.model.HuHaoModel;
import com.ixveria.aqtc.model.KeyValueModel;
import com.ixveria.aqtc.model.KuaiDianModel;
import com.ixveria.aqtc.model.LockModel;
import com.ixveria.aqtc.model.MainMenuModel;
import com.ixveria.aqtc.model.MainPageModel;
import com.ixveria.aqtc.model.MerchantsFatherModel;
import com.ixveria.aqtc.model.MerchantsSonModel;
import com.ixveria.aqtc.model.MineNewModel;
import com.ixveria.aqtc.model.MyWalletModel;
import com.ixveria.aqtc.model.NewGroupMerchanterModel;
import com.ixveria.aqtc.model.NewGroupModel;
import com.ixveria.aqtc.model.NewGroupOtherModel;
import com.ixveria.aqtc.model.NewPingJiaModel;
import com.ixveria.aqtc.model.NewUserModel;
import com.ixveria.aqtc.model.NewsEntity;
import com.ixveria.aqtc.model.NewsTitleModel;
import com.ixveria.aqtc.model.Node;
import com.ixveria.aqtc.model.NowAdressModel;
import com.ixveria.aqtc.model.PGroupModel;
import com.ixveria.aqtc.model.PTHongBaoModel;
import com.ixveria.aqtc.model.PayWayModel;
import com.ixveria.aqtc.model.PickAddressModel;
import com.ixveria.aqtc.model.SearchAddressModle;
import com.ixveria.aqtc.model.SortModel;
import com.ixveria.aqtc.model.ThreeAdsModel;
import com.ixveria.aqtc.model.TopImgModel;
import com.ixveria.aqtc.model.UserAdressModel;
import com.ixveria.aqtc.model.UserModel;
import com.ixveria.aqtc.model.WeiXinGetTokenModel;
import com.ixveria.aqtc.model.WeiXinUserInfoModel;
import com.ixveria.aqtc.model.YuYueModel;
import com.ixveria.aqtc.model.ZiTiAddressModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. Each parser takes the raw response text and builds a new container on
 * every call, so a caller can keep or change what it gets back without affecting later calls.
 */
public class ParserUtil {
	
	/**
	 * Error code of the most recent response read by any parser here. Every call that reaches the
	 * header read overwrites it, so it reflects whichever response was parsed last, not one per
	 * caller.
	 */
	private static String ERRORCODE;
	
	/**
	 * Message paired with ERRORCODE. The success tests compare it with "success" exactly, so any
	 * other text, case or extra whitespace counts as failure.
	 */
	private static String ERRORMSG;

	// 解析配置信息
	public static SparseArray getNetInfos(String respone) {
		// Builds a sparse array keyed by slot: 1 holds the ConfigurationParametersModel, 2 to 5
		// the footer menu entries in server order, and 15 the list of url_check_arr keys. The
		// method returns null unless the city, pay_share and appConfig objects are all present.
		// Even then, the SHTApp fields copied from config and the top-level flags before that
		// check stay changed. On a failed header, the code and message are also copied into
		// SHTApp.errorCode and SHTApp.errorMsg.
		SparseArray array;
		if (respone == null) {
			array = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				// Both parts must match. A code of "0" with any other message, or "success" with a
				// non-zero code, takes the error branch at the end.
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {
						array = new SparseArray();
						ConfigurationParametersModel model = new ConfigurationParametersModel();
						JSONObject cityObject = resultObject
								.optJSONObject("city");
						int many_city = resultObject.optInt("many_city");
						JSONObject pay_shareObject = resultObject
								.optJSONObject("pay_share");
						JSONObject appConfigObject = resultObject
								.optJSONObject("appConfig");
						JSONObject configObject = resultObject
								.optJSONObject("config");
						JSONArray url_check_arr = resultObject
								.optJSONArray("url_check_arr");
						// These shared values are written before the three-object check below, so
						// they change even when this call finally returns null.
						SHTApp.is_app_adver = resultObject
								.optBoolean("is_app_adver");
						SHTApp.setCaiNiXiHuanType(resultObject
								.optString("home_like_type"));
						SHTApp.search_default_type = resultObject
								.optString("search_default_type");
						// A missing config object leaves the model's alias and pay fields at their
						// defaults and leaves the matching SHTApp fields as they were, without
						// affecting whether slot 1 is filled.
						if (configObject != null) {
							SHTApp.shop_alias_name = configObject
									.optString("shop_alias_name");
							model.pay_alipay_app_open = configObject
									.optInt("pay_alipay_app_open");
							model.pay_alipay_app_pid = configObject
									.optString("pay_alipay_app_pid");
							model.pay_alipay_app_count = configObject
									.optString("pay_alipay_app_count");
							model.pay_alipay_app_private_key = configObject
									.optString("pay_alipay_app_private_key");
							model.new_pay_alipay_app_pid = configObject
									.optString("new_pay_alipay_app_pid");
							model.new_pay_alipay_app_private_key = configObject
									.optString("new_pay_alipay_app_private_key");
							model.group_alias_name = configObject
									.optString("group_alias_name");
							model.meal_alias_name = configObject
									.optString("meal_alias_name");
							SHTApp.have_appoint = configObject
									.optInt("have_appoint");
							SHTApp.group_alias_name = configObject
									.optString("group_alias_name");
							SHTApp.meal_alias_name = configObject
									.optString("meal_alias_name");
							SHTApp.shop_alias_name = configObject
									.optString("shop_alias_name");
							SHTApp.cash_alias_name = configObject
									.optString("cash_alias_name");
							SHTApp.open_score_fenrun = configObject
									.optString("open_score_fenrun");
							// isBuildNew is only ever set to true here. A later config whose
							// open_score_fenrun is not 1 leaves an earlier true value in place.
							if (configObject.optInt("open_score_fenrun") == 1) {
								SHTApp.isBuildNew = true;
							}
							SHTApp.fenrun_btn_location = configObject
									.optInt("fenrun_btn_location");
							SHTApp.fenrun_award_url = configObject
									.optString("fenrun_award_url");
							SHTApp.fenrun_money_url = configObject
									.optString("fenrun_money_url");
						}
						// Slot 1 depends on all three objects. If any one is missing, array is
						// replaced by null and the footer and url check data are not read at all.
						if (cityObject != null && pay_shareObject != null
								&& appConfigObject != null) {
							model.area_id = cityObject.optString("area_id");
							model.area_name = cityObject.optString("area_name");
							model.many_city = many_city;
							model.pay_weixinapp_key = pay_shareObject
									.optString("pay_weixinapp_key");
							model.pay_weixinapp_appsecret = pay_shareObject
									.optString("pay_weixinapp_appsecret");
							model.pay_weixinapp_appid = pay_shareObject
									.optString("pay_weixinapp_appid");
							model.pay_weixinapp_mchid = pay_shareObject
									.optString("pay_weixinapp_mchid");
							model.android_download_url = appConfigObject
									.optString("android_download_url");
							model.versionCode = appConfigObject
									.optInt("android_version_code");
							model.versionName = appConfigObject
									.optString("android_version");
							model.about = appConfigObject
									.optString("android_version_desc");
							array.put(1, model);

							JSONArray footer_menu_list = resultObject
									.optJSONArray("footer_menu_list");
							SHTApp.register_agreement_url = resultObject
									.optString("register_agreement_url");
							// score_name replaces the shared value only when it is non-empty, so
							// an absent key keeps whatever SHTApp held before.
							if (!TextUtils.isEmpty(resultObject
									.optString("score_name"))) {
								SHTApp.score_name = resultObject
										.optString("score_name");
							}
							// Footer slots are filled only when there are exactly four entries;
							// with three or five, keys 2 to 5 are all absent. Entry i is stored at
							// key i + 2, so four entries occupy keys 2, 3, 4 and 5.
							if (footer_menu_list != null
									&& footer_menu_list.length() == 4) {
								int len = footer_menu_list.length();
								for (int i = 0; i < len; i++) {
									JSONObject object = footer_menu_list
											.optJSONObject(i);
									HoverImgModel hoverImgModel = new HoverImgModel();
									hoverImgModel.name = object
											.optString("name");
									hoverImgModel.pic_path = object
											.optString("pic_path");
									hoverImgModel.url = object.optString("url");
									hoverImgModel.hover_pic_path = object
											.optString("hover_pic_path");
									array.put(i + 2, hoverImgModel);
								}
							}
							// An absent or empty url_check_arr leaves key 15 unset instead of
							// mapping it to an empty list. Elements that are not objects are
							// skipped, so the list can be shorter than the array.
							if (url_check_arr == null
									|| url_check_arr.length() == 0) {
							} else {
								int len = url_check_arr.length();
								List<String> listString = new ArrayList<String>();
								for (int k = 0; k < len; k++) {
									JSONObject object = url_check_arr
											.optJSONObject(k);
									if (object != null) {
										listString.add(object.optString("key"));
									}
								}
								array.put(15, listString);
							}
						} else {
							array = null;
						}
					} else {
						array = null;
					}
				} else {
					// Only the failure path copies the header into SHTApp. A successful call
					// leaves earlier error values there untouched.
					SHTApp.errorCode = ERRORCODE;
					SHTApp.errorMsg = ERRORMSG;
					array = null;
				}
			} catch (JSONException e) {
				array = null;
			}
		}
		return array;
	}

	// 社区首页
	public static Map getCommunityFirstPageData(String respone) {
		// Returns a map from integer keys to lists. Key 100 holds the slider images, key 0 the
		// section order read from sort, and every other section sits under its own sort value; a
		// news object with sort 3, for example, ends up as map.get(3). Sections are written in the
		// order category, news, bbs, group, meal, appoint, so when two share a sort value the
		// later one stays. A section without sort is read as 0 and replaces the order list.
		Map<Integer, List> map = new HashMap<Integer, List>();
		List<TopImgModel> imgList = new ArrayList<TopImgModel>();
		List<Integer> sortList = new ArrayList<Integer>();
		List<MainMenuModel> menuList = new ArrayList<MainMenuModel>();
		List<CNewsModel> newList = new ArrayList<CNewsModel>();
		List<BBSModel> BBSList = new ArrayList<BBSModel>();
		List<CGroupModel> groupList = new ArrayList<CGroupModel>();
		List<CMealModel> mealList = new ArrayList<CMealModel>();
		List<CAppointModel> appointList = new ArrayList<CAppointModel>();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {
						JSONArray head_adver = resultObject
								.optJSONArray("slider");
						// An absent or empty slider stores nothing under key 100, so callers see a
						// missing key rather than an empty list.
						if (head_adver == null || head_adver.length() == 0) {
						} else {
							int len = head_adver.length();
							for (int i = 0; i < len; i++) {
								JSONObject imgObject = head_adver
										.optJSONObject(i);
								TopImgModel imgModel = new TopImgModel();
								imgModel.url = imgObject.optString("url");
								imgModel.pic = imgObject.optString("pic");
								imgList.add(imgModel);
							}
							map.put(100, imgList);
						}

						JSONArray sortArray = resultObject
								.optJSONArray("sort");
						// The order list keeps the integers exactly as sent. Callers can use them
						// to look up the section lists by key, as the sort values of the sections
						// below are the map keys.
						if (sortArray == null || sortArray.length() == 0) {
						} else {
							int len = sortArray.length();
							for (int i = 0; i < len; i++) {
								sortList.add(sortArray.optInt(i));
							}
							map.put(0, sortList);
						}

						JSONObject categoryObject = resultObject
								.optJSONObject("category");
						if (categoryObject != null) {
							int sort = categoryObject.optInt("sort");
							JSONArray listArray = categoryObject
									.optJSONArray("list");
							// The category section is stored only when its list is non-empty.
							// News, bbs, group, meal and appoint are stored even with an empty
							// list.
							if (listArray == null || listArray.length() == 0) {
							} else {
								int len = listArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject sliderObject = listArray
											.optJSONObject(i);
									MainMenuModel mainMenuModel = new MainMenuModel();
									mainMenuModel.url = sliderObject
											.optString("cat_url");
									mainMenuModel.pic = sliderObject
											.optString("cat_img");
									mainMenuModel.cat_id = sliderObject
											.optString("cat_id");
									mainMenuModel.name = sliderObject
											.optString("cat_name");
									menuList.add(mainMenuModel);
								}
								map.put(sort, menuList);
							}
						}

						JSONObject newsObject = resultObject
								.optJSONObject("news");
						if (newsObject != null) {
							int sort = newsObject.optInt("sort");
							JSONArray listArray = newsObject
									.optJSONArray("list");
							// news_url is read once per section and copied into each item's
							// more_url, so every news row carries the same link. bbs_url, and
							// list_url for group, meal and appoint, are handled the same way
							// below.
							String news_url = newsObject.optString("news_url");
							if (listArray == null || listArray.length() == 0) {
							} else {
								int len = listArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject newssonObject = listArray
											.optJSONObject(i);
									CNewsModel newsModel = new CNewsModel();
									newsModel.add_time_s = newssonObject.optString("add_time_s");
									newsModel.title = newssonObject.optString("title");
									newsModel.url = newssonObject.optString("url");
									newsModel.more_url = news_url;
									newList.add(newsModel);
								}
							}
							map.put(sort, newList);
						}
						
						JSONObject bbsObject = resultObject.optJSONObject("bbs");
						if(bbsObject != null){
							int sort = bbsObject.optInt("sort");
							String bbs_url = bbsObject.optString("bbs_url");
							JSONArray aricleArray = bbsObject.optJSONArray("aricle");
							if(aricleArray == null || aricleArray.length() == 0){
							}else{
								int len = aricleArray.length();
								for(int i=0; i<len; i++) {
									BBSModel bbsModel = new BBSModel();
									JSONObject bbssonObject = aricleArray.optJSONObject(i);
									bbsModel.aricle_id = bbssonObject.optString("aricle_id");
									bbsModel.aricle_img = bbssonObject.optString("aricle_img");
									bbsModel.aricle_title = bbssonObject.optString("aricle_title");
									bbsModel.aricle_praise_num = bbssonObject.optString("aricle_praise_num");
									bbsModel.aricle_comment_num = bbssonObject.optString("aricle_comment_num");
									bbsModel.url = bbssonObject.optString("url");
									bbsModel.update_time = bbssonObject.optString("update_time");
									bbsModel.more_url = bbs_url;
									BBSList.add(bbsModel);
								}
							}
							map.put(sort, BBSList);
						}
						
						JSONObject groupObject = resultObject.optJSONObject("group");
						if(groupObject != null) {
							int sort = groupObject.optInt("sort");
							String list_url = groupObject.optString("list_url");
							JSONArray listArray = groupObject.optJSONArray("list");
							if(listArray == null || listArray.length() == 0){
							}else{
								int len = listArray.length();
								for(int i=0; i<len; i++) {
										CGroupModel groupModel = new CGroupModel();
										JSONObject groudsonObject = listArray.optJSONObject(i);
										groupModel.group_name = groudsonObject.optString("group_name");
										groupModel.prefix_title = groudsonObject.optString("prefix_title");
										groupModel.pin_num = groudsonObject.optInt("pin_num");
										groupModel.list_pic = groudsonObject.optString("list_pic");
										groupModel.name = groudsonObject.optString("name");
										groupModel.more_url = list_url;
										groupModel.url = groudsonObject.optString("url");
										groupModel.group_name = groudsonObject.optString("group_name");
										groupModel.group_id = groudsonObject.optString("group_id");
										// price and wx_cheap come from optDouble, so missing
										// values become NaN rather than 0, while pin_num and
										// sale_count fall back to 0. group_name is read twice from
										// the same key with the same result.
										groupModel.price = groudsonObject.optDouble("price");
										groupModel.wx_cheap = groudsonObject.optDouble("wx_cheap");
										groupModel.sale_count = groudsonObject.optInt("sale_count");
										groupList.add(groupModel);
								}
							}
							map.put(sort, groupList);
						}
						
						JSONObject mealObject = resultObject.optJSONObject("meal");
						if(mealObject != null) {
							int sort = mealObject.optInt("sort");
							String list_url = mealObject.optString("list_url");
							JSONArray listArray = mealObject.optJSONArray("list");
							if(listArray == null || listArray.length() == 0) {
							}else{
								int len = listArray.length();
								for(int i=0; i<len; i++) {
									CMealModel mealModel = new CMealModel();
									JSONObject mealsonObject = listArray.optJSONObject(i);
									mealModel.name = mealsonObject.optString("name");
									mealModel.adress = mealsonObject.optString("adress");
									mealModel.list_pic = mealsonObject.optString("list_pic");
									mealModel.wap_url = mealsonObject.optString("wap_url");
									// mean_money is a double, so a missing value shows up as NaN.
									// store_type and sale_count default to 0 when absent.
									mealModel.mean_money = mealsonObject.optDouble("mean_money");
									mealModel.more_url = list_url;
									mealModel.store_type = mealsonObject.optInt("store_type");
									mealModel.range = mealsonObject.optString("range");
									mealModel.sale_count = mealsonObject.optInt("sale_count");
									mealList.add(mealModel);
								}
							}
							map.put(sort, mealList);
						}
						
						JSONObject appointObject = resultObject.optJSONObject("appoint");
						if(appointObject != null) {
							int sort = appointObject.optInt("sort");
							String list_url = appointObject.optString("list_url");
							JSONArray listArray = appointObject.optJSONArray("list");
							if(listArray == null || listArray.length() == 0) {
							} else {
								int len = listArray.length();
								for(int i=0; i<len; i++) {
									CAppointModel appointModel = new CAppointModel();
									JSONObject appointsonObject = listArray.optJSONObject(i);
									appointModel.appoint_name = appointsonObject.optString("appoint_name");
									appointModel.appoint_content = appointsonObject.optString("appoint_content");
									appointModel.list_pic = appointsonObject.optString("list_pic");
									appointModel.url = appointsonObject.optString("url");
									appointModel.range = appointsonObject.optString("range");
									appointModel.more_url = list_url;
									appointModel.appoint_sum = appointsonObject.optInt("appoint_sum");
									appointModel.appoint_type = appointsonObject.optInt("appoint_type");
									// payment_money is parsed as a double, and appoint_sum and
									// appoint_type as ints with 0 for missing keys.
									appointModel.payment_money = appointsonObject.optDouble("payment_money");
									appointList.add(appointModel);
								}
							}
							map.put(sort, appointList);
						}
					} else {
						// A success header without a result object gives null, the same as a
						// failed header or malformed JSON.
						map = null;
					}
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}

	// 首页所有商家信息
	public static Map getShouYeAllInfos(String respone) {
		// Collects home page sections into a map keyed by name: imgList, menuList, threeAdsList,
		// gunDongImgList, fenleiList, communityModel and titleList. A key is present only when its
		// section arrived non-empty, so every lookup must allow for absence. The result object is
		// read without a null check, so the response must carry one.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					JSONArray head_adver = resultObject.optJSONArray("head_adver");
					if (head_adver == null || head_adver.length() == 0) {
						
					} else {
						int len = head_adver.length();
						List<TopImgModel> imgList = new ArrayList<TopImgModel>();
						for (int i = 0; i < len; i++) {
							JSONObject imgObject = head_adver.optJSONObject(i);
							TopImgModel imgModel = new TopImgModel();
							imgModel.url = imgObject.optString("url");
							imgModel.pic = imgObject.optString("pic");
							imgList.add(imgModel);
						}
						map.put("imgList", imgList);
					}
					
					JSONArray slider = resultObject.optJSONArray("slider");
					int silder_limit = resultObject.optInt("silder_limit");
					// Any silder_limit other than 10, including a missing key read as 0, sets the
					// shared limit to 8. A value of exactly 10 leaves SHTApp.silder_limit
					// unchanged.
					if (silder_limit != 10) {
						SHTApp.silder_limit = 8;
					}
					if (slider == null || slider.length() == 0) {
									
					} else {
						int len = slider.length();
						
						List<MainMenuModel> menuList = new ArrayList<MainMenuModel>();
						for (int j = 0; j < len; j++) {
							JSONObject sliderObject = slider.optJSONObject(j);
							MainMenuModel mainMenuModel = new MainMenuModel();
							mainMenuModel.url = sliderObject.optString("url");
							mainMenuModel.pic = sliderObject.optString("pic");
							mainMenuModel.cat_id = sliderObject.optString("cat_id");
							mainMenuModel.name = sliderObject.optString("name");
							mainMenuModel.id = sliderObject.optString("id");
							menuList.add(mainMenuModel);
						}
						map.put("menuList", menuList);
					}
					
					JSONArray Adver = resultObject.optJSONArray("Adver");
					if (Adver == null || Adver.length() == 0) {
												
					} else {
						int len = Adver.length();
						List<ThreeAdsModel> threeAdsList = new ArrayList<ThreeAdsModel>();
						for (int k = 0; k < len; k++) {
							JSONObject threeAdsObject = Adver.optJSONObject(k);
							ThreeAdsModel threeAdsModel = new ThreeAdsModel();
							threeAdsModel.url = threeAdsObject.optString("url");
							threeAdsModel.pic = threeAdsObject.optString("pic");
							threeAdsList.add(threeAdsModel);
						}
						map.put("threeAdsList", threeAdsList);
					}
					
					// sActivity is read only inside this block, so without activity_time there is
					// no gunDongImgList even when the array is present. The four countdown parts
					// are copied unchanged into every item, so all items share one countdown.
					JSONObject activity_timeObject = resultObject.optJSONObject("activity_time");
					if (activity_timeObject != null) {
						// 后台返回的倒计时
						int d = activity_timeObject.optInt("d");
						int h = activity_timeObject.optInt("h");
						int m = activity_timeObject.optInt("m");
						int s = activity_timeObject.optInt("s");
						JSONArray sActivity = resultObject.optJSONArray("sActivity");
						if (sActivity == null || sActivity.length() == 0) {
						} else {
							int len = sActivity.length();
							List<GunDongImgModel> gunDongImgList = new ArrayList<GunDongImgModel>();
							for (int l = 0; l < len; l++) {
								JSONObject gundongJsonObject = sActivity.optJSONObject(l);
								GunDongImgModel dongImgModel = new GunDongImgModel();
								// url is assigned twice in this loop. The later read of "url"
								// replaces this cat_url value, so the stored url always comes from
								// "url".
								dongImgModel.url = gundongJsonObject.optString("cat_url");
								dongImgModel.pic = gundongJsonObject.optString("pic");
								dongImgModel.name = gundongJsonObject.optString("name");
								dongImgModel.list_pic = gundongJsonObject.optString("list_pic");
								dongImgModel.title = gundongJsonObject.optString("title");
								dongImgModel.pigcms_id = gundongJsonObject.optString("pigcms_id");
								dongImgModel.part_count = gundongJsonObject.optInt("part_count");
								dongImgModel.all_count = gundongJsonObject.optInt("all_count");
								dongImgModel.url = gundongJsonObject.optString("url");
								dongImgModel.d = d;
								dongImgModel.h = h;
								dongImgModel.m = m;
								dongImgModel.s = s;
								gunDongImgList.add(dongImgModel);
							}
							map.put("gunDongImgList", gunDongImgList);
						}
					}
					
					JSONArray zcategorys = resultObject.optJSONArray("zcategorys");
					if (zcategorys == null || zcategorys.length() == 0) {
										
					} else {
						int len = zcategorys.length();
						List<FenLeiInFosModel> fenleiList = new ArrayList<FenLeiInFosModel>();
						for (int n = 0; n < len; n++) {
							JSONObject fenleiObject = zcategorys.optJSONObject(n);
							FenLeiInFosModel leiInFosModel = new FenLeiInFosModel();
							leiInFosModel.cat_name = fenleiObject.optString("cat_name");
							leiInFosModel.cid = fenleiObject.optString("cid");
							leiInFosModel.cat_pic = fenleiObject.optString("cat_pic");
							leiInFosModel.url = fenleiObject.optString("cat_url");
							fenleiList.add(leiInFosModel);
						}
						map.put("fenleiList", fenleiList);
					}
					
					// communityModel is a single object rather than a list, and house_open is kept
					// as a string.
					JSONObject community = resultObject.optJSONObject("community");
					if (community != null) {
						CommunityModel communityModel = new CommunityModel();
						communityModel.img = community.optString("img");
						communityModel.name = community.optString("name");
						communityModel.url = community.optString("url");
						communityModel.house_open = community.optString("house_open");
						map.put("communityModel", communityModel);
					}
					
					JSONArray news_list = resultObject.optJSONArray("news_list");
					if (news_list == null || news_list.length() == 0) {
						
					} else {
						// The list holds one entry per pair of titles, so its length is the count
						// halved and rounded up. With 5 news items, 5 / 2 + 1 gives 3 slots,
						// covering indexes 0 and 1, 2 and 3, then 4 with nothing after it.
						int ll;
						if (news_list.length()%2 == 0) {
							ll = news_list.length()/2;
						} else {
							ll = news_list.length()/2+1;
						}
						// 每两条新闻标题合为一项
						List<HeadLineTitleModel> titleList = new ArrayList<HeadLineTitleModel>();
						for (int i = 0; i < ll; i++) {
							HeadLineTitleModel titleModel = new HeadLineTitleModel();
							JSONObject newsObject = news_list.optJSONObject(i*2);
							JSONObject newsObject2 = news_list.optJSONObject(i*2+1);
							// A slot is kept only when both halves are objects. With an odd count,
							// the last title has no partner and is dropped, and one non-object
							// element drops its whole pair.
							if (newsObject != null && newsObject2 != null) {
								titleModel.title = newsObject.optString("title");
								titleModel.title2 = newsObject2.optString("title");
								titleList.add(titleModel);
							}
						}
						map.put("titleList", titleList);
					}
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}

	// 首页猜你喜欢
	public static List getCaiNiXiHuan(String respone) {
		// Reads result as an array and returns one FirstPageMerchantsModel per element. An absent
		// or empty array gives an empty list rather than null, so an empty list means success with
		// nothing to show. name comes from s_name; sale_count, wx_cheap and price stay strings
		// while old_price is a double and pin_num an int.
		List mList = new ArrayList();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray new_group_list = jsonObj.optJSONArray("result");
					if (new_group_list == null || new_group_list.length() == 0) {
					} else {
						int qq = new_group_list.length();
						for (int q = 0; q < qq; q++) {
							JSONObject cainiObject = new_group_list
									.optJSONObject(q);
							FirstPageMerchantsModel cainixihuanmodel = new FirstPageMerchantsModel();
							cainixihuanmodel.group_name = cainiObject
									.optString("group_name");
							cainixihuanmodel.merchant_name = cainiObject
									.optString("merchant_name");
							cainixihuanmodel.group_id = cainiObject
									.optString("group_id");
							cainixihuanmodel.list_pic = cainiObject
									.optString("list_pic");
							cainixihuanmodel.url = cainiObject.optString("url");
							cainixihuanmodel.range = cainiObject
									.optString("range");
							cainixihuanmodel.sale_count = cainiObject
									.optString("sale_count");
							cainixihuanmodel.wx_cheap = cainiObject
									.optString("wx_cheap");
							cainixihuanmodel.old_price = cainiObject
									.optDouble("old_price");
							cainixihuanmodel.pin_num = cainiObject
									.optInt("pin_num");
							cainixihuanmodel.price = cainiObject
									.optString("price");
							cainixihuanmodel.name = cainiObject
									.optString("s_name");
							mList.add(cainixihuanmodel);
						}
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}

	// 首页分类信息
	public static List getFeiLeiInfos(String respone) {
		// Returns the zcategorys entries of the result object as FenLeiInFosModel rows, with
		// cat_url stored in url. Unlike the home page parser, an absent or empty array returns
		// null here, so null means either a failed response or no categories.
		List mList = new ArrayList();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					JSONArray zcategorys = resultObject.optJSONArray("zcategorys");
					if (zcategorys == null || zcategorys.length() == 0) {
						mList = null;
					} else {
						int nn = zcategorys.length();
						for (int n = 0; n < nn; n++) {
							JSONObject fenleiObject = zcategorys.optJSONObject(n);
							FenLeiInFosModel leiInFosModel = new FenLeiInFosModel();
							leiInFosModel.cat_name = fenleiObject.optString("cat_name");
							leiInFosModel.cid = fenleiObject.optString("cid");
							leiInFosModel.cat_pic = fenleiObject.optString("cat_pic");
							leiInFosModel.url = fenleiObject.optString("cat_url");
							mList.add(leiInFosModel);
						}
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}

	// 首页滚动图片
	public static List getMainPage(String respone) {
		// Returns the slider entries of the result object as MainMenuModel rows with url, pic,
		// cat_id, name and id. An absent or empty slider returns null instead of an empty list.
		List mList = new ArrayList();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					JSONArray slider = resultObject.optJSONArray("slider");
					if (slider == null || slider.length() == 0) {
						mList = null;
					} else {
						int jj = slider.length();
						for (int j = 0; j < jj; j++) {
							JSONObject sliderObject = slider.optJSONObject(j);
							MainMenuModel mainMenuModel = new MainMenuModel();
							mainMenuModel.url = sliderObject.optString("url");
							mainMenuModel.pic = sliderObject.optString("pic");
							mainMenuModel.cat_id = sliderObject.optString("cat_id");
							mainMenuModel.name = sliderObject.optString("name");
							mainMenuModel.id = sliderObject.optString("id");
							mList.add(mainMenuModel);
						}
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}

	// 获取城市列表
	public static List getCityList(String respone) {
		// On success the returned list is positional. Index 0 is the hot city list, present even
		// when empty. If aCity has letters, index 1 is the CityFatherModel groups, index 2 the
		// letters that had cities, and index 3 a map from letter to the flat index of its first
		// city. Without aCity letters, the list holds only index 0, so callers must check the size
		// before reading index 1.
		List mList = new ArrayList();
		List hotList = new ArrayList();
		List<String> customLetters = new ArrayList<String>();
		List<CityFatherModel> cityFtherList = new ArrayList<CityFatherModel>();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					JSONArray hot_city = resultObject.optJSONArray("hot_city");
					if (hot_city == null || hot_city.length() == 0) {
										
					} else {
						int ii = hot_city.length();
						for (int i = 0; i < ii; i++) {
							JSONObject hotObject = hot_city.optJSONObject(i);
							CityListModel model = new CityListModel();
							model.area_id = hotObject.optString("area_id");
							model.area_name = hotObject.optString("area_name");
							hotList.add(model);
						}
					}
					// The hot list is added unconditionally so that it always occupies index 0,
					// even as an empty list.
					mList.add(hotList);

					JSONArray ZiMu = resultObject.optJSONArray("aCity");
					HashMap<String, Integer> letterMap = new HashMap<String, Integer>();
					int position = 0;
					if (ZiMu == null || ZiMu.length() == 0) {
									
					} else {
						int kk = ZiMu.length();
						for (int k = 0; k < kk; k++) {
							String obj = ZiMu.optString(k);
							// all_city maps each letter named in aCity to that letter's city
							// array. A letter with no cities is left out of the letters, the
							// groups and the index map alike.
							JSONArray allCityList = resultObject.optJSONObject(
									"all_city").optJSONArray(obj);
							if (allCityList == null || allCityList.length() == 0) {
											
							} else {
								int len = allCityList.length();
								customLetters.add(obj);
								CityFatherModel father = new CityFatherModel();
								father.setName(obj);
								// position counts the cities already added, so it is the flat
								// index of this group's first city. With three A cities followed
								// by two B cities, A maps to 0 and B to 3. A repeated letter keeps
								// its first position in the map, but its group and letter are
								// still appended again.
								if (!letterMap.containsKey(obj)) {
									letterMap.put(obj, position);
								}
								List<City> sonList = new ArrayList<City>();
								for (int j = 0; j < len; j++) {
									JSONObject mObject = allCityList.optJSONObject(j);
									City cityModel = new City();
									cityModel.setArea_id(mObject.optString("area_id"));
									// Each City copies its group letter, so a flat list of cities
									// can be split back into sections by that letter alone.
									cityModel.setFirstLetter(obj);
									cityModel.setName(mObject.optString("area_name"));
									sonList.add(cityModel);
									position = position +1;
								}
								father.setSonList(sonList);
								cityFtherList.add(father);
							}
						}
						mList.add(cityFtherList);
						mList.add(customLetters);
						mList.add(letterMap);
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}

	// 获取热搜列表
	public static List hotSearch(String respone) {
		// Returns the result array as HotSearchModel rows holding url and name. An absent or empty
		// array gives an empty list, and only a failed header or bad JSON gives null.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray array = jsonObj.optJSONArray("result");
					if (array == null || array.length() == 0) {
					} else {
						int ii = array.length();
						for (int i = 0; i < ii; i++) {
							JSONObject object = array.optJSONObject(i);
							HotSearchModel model = new HotSearchModel();
							model.url = object.optString("url");
							model.name = object.optString("name");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	//获取团购搜索列表
	public static List tuanGouSearch(String respone) {
		// Returns result.group_list as FirstPageMerchantsModel rows; an absent or empty array
		// gives an empty list. The result object is dereferenced directly, so a success response
		// here is expected to carry one.
		List list = new ArrayList();
		SoftReference<List> listSoftReference = new SoftReference<List>(list);
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray array = jsonObj.optJSONObject("result").optJSONArray("group_list");
					if (array == null || array.length() == 0) {
						
					} else {
						int ii = array.length();
						for (int i = 0; i < ii; i++) {
							JSONObject cainiObject = array.optJSONObject(i);
							FirstPageMerchantsModel model = new FirstPageMerchantsModel();
							model.group_name = cainiObject.optString("group_name");
							model.merchant_name = cainiObject.optString("merchant_name");
							model.group_id = cainiObject.optString("group_id");
							model.list_pic = cainiObject.optString("list_pic");
							model.url = cainiObject.optString("url");
							model.range = cainiObject.optString("range");
							model.sale_count = cainiObject.optString("sale_count");
							model.wx_cheap = cainiObject.optString("wx_cheap");
							model.pin_num = cainiObject.optInt("pin_num");
							model.old_price = cainiObject.optDouble("old_price");
							model.price = cainiObject.optString("price");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	//获取快店搜索列表
	public static List kuaidianSearch(String respone) {
		// Returns result.group_list as KuaiDianModel rows. Each row also carries the page count
		// derived from meal_count, with name taken from search_name.
		List list = new ArrayList();
		SoftReference<List> listSoftReference = new SoftReference<List>(list);
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					int totalPage = jsonObj.optJSONObject("result").optInt("meal_count");
					// The page count is meal_count divided by a page size of 10, rounded up. 25
					// gives 25 / 10 + 1 = 3, 20 gives exactly 2, and 0 gives 0 pages.
					if (totalPage%10 == 0) {
						totalPage = totalPage/10;
					} else {
						totalPage = totalPage/10+1;
					}
					JSONArray array = jsonObj.optJSONObject("result").optJSONArray("group_list");
					if (array == null || array.length() == 0) {
						
					} else {
						int ii = array.length();
						for (int i = 0; i < ii; i++) {
							JSONObject cainiObject = array.optJSONObject(i);
							KuaiDianModel model = new KuaiDianModel();
							model.txt_info = cainiObject.optString("txt_info");
							model.name = cainiObject.optString("search_name");
							model.image = cainiObject.optString("image");
							model.url = cainiObject.optString("url");
							model.sale_count = cainiObject.optInt("sale_count");
							model.mean_money = cainiObject.optString("mean_money");
							model.basic_price = cainiObject.optString("basic_price");
							model.totalpage = totalPage;
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}

	//获取预约搜索列表
	public static List yuYueSearch(String respone) {
		// Same layout as the shop search: rows come from result.group_list and the page count from
		// meal_count rounded up in tens. For example, 31 results give 4 pages. appoint_name is
		// read from search_name, and the price stays a string.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					int totalPage = jsonObj.optJSONObject("result").optInt("meal_count");
					if (totalPage%10 == 0) {
						totalPage = totalPage/10;
					} else {
						totalPage = totalPage/10+1;
					}
					JSONArray array = jsonObj.optJSONObject("result").optJSONArray("group_list");
					if (array == null || array.length() == 0) {
						
					} else {
						int ii = array.length();
						for (int i = 0; i < ii; i++) {
							JSONObject cainiObject = array.optJSONObject(i);
							YuYueModel model = new YuYueModel();
							model.appoint_content = cainiObject.optString("appoint_content");
							model.appoint_name = cainiObject.optString("search_name");
							model.list_pic = cainiObject.optString("list_pic");
							model.list_pic = cainiObject.optString("list_pic");
							model.appoint_type = cainiObject.optInt("appoint_type");
							model.appoint_sum = cainiObject.optInt("appoint_sum");
							model.appoint_price = cainiObject.optString("appoint_price");
							model.url = cainiObject.optString("url");
							model.totalPage = totalPage;
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}

	// 获取团购三个分类
	public static List getTuanGouThreeFeiLei(String respone) {
		// Returns only the sort options. The category tree goes into SHTApp.groupGategoryList and
		// the area tree into SHTApp.diquList as side effects, each built once per flag. After the
		// first call has set a flag, later responses leave that shared tree as it was. On success
		// without a result object the returned list is empty, not null.
		List sortList = new ArrayList();
		if (respone == null) {
			sortList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {

						// 1.获取所有分类信息
						JSONArray allcategoryArray = resultObject.optJSONArray("all_category_list");
						if (allcategoryArray == null
								|| allcategoryArray.length() == 0) {
										
						} else {
							// The flag is set before the tree is built, so any later call skips
							// this block even if this one contributes little. The head entry has a
							// fixed name, null id and url, and a count of 0, and the server's
							// categories follow it.
							if (!SHTApp.isHaveGorungCategoryList) {
								SHTApp.isHaveGorungCategoryList = true;
								List<AllCategoryFatherModel> allList = new ArrayList<AllCategoryFatherModel>();
								AllCategoryFatherModel fatherModel = new AllCategoryFatherModel();
								fatherModel.cat_url = null;
								fatherModel.cat_id = null;
								fatherModel.cat_name = "全部分类";
								fatherModel.cat_url = null;
								fatherModel.cat_count = 0;
								allList.add(fatherModel);
									
								int kk = allcategoryArray.length();
								for (int k = 0; k < kk; k++) {
									JSONObject allJsonObject = allcategoryArray
											.optJSONObject(k);
									AllCategoryFatherModel fatherModel1 = new AllCategoryFatherModel();
									fatherModel1.cat_id = allJsonObject
											.optString("cat_id");
									fatherModel1.cat_name = allJsonObject
											.optString("cat_name");
									fatherModel1.cat_url = allJsonObject
											.optString("cat_url");
									fatherModel1.cat_count = allJsonObject
											.optInt("cat_count");
									JSONArray sonArray = allJsonObject
											.optJSONArray("category_list_tmp");
									if (sonArray == null
											|| sonArray.length() == 0) {
												
									} else {
										// A parent with sub-categories gets a leading child that
										// reuses the parent's url and id and shows the parent's
										// name as displayname. A parent with two children
										// therefore ends with three entries in sonLists.
										List<AllCategorySonModel> sonlists = new ArrayList<AllCategorySonModel>();
										AllCategorySonModel sonModel = new AllCategorySonModel();
										sonModel.cat_name = "全部";
										sonModel.cat_url = allJsonObject.optString("cat_url");
										sonModel.cat_id = allJsonObject.optString("cat_id");
										sonModel.displayname = allJsonObject.optString("cat_name");
										sonlists.add(sonModel);
											
										int jj = sonArray.length();
										for (int j = 0; j < jj; j++) {
											JSONObject sonObject = sonArray
													.optJSONObject(j);
											AllCategorySonModel sonModel1 = new AllCategorySonModel();
											sonModel1.cat_id = sonObject
													.optString("cat_id");
											sonModel1.cat_name = sonObject
													.optString("cat_name");
											sonModel1.displayname = sonObject
													.optString("cat_name");
											sonModel1.cat_url = sonObject
													.optString("cat_url");
											sonlists.add(sonModel1);
										}
										fatherModel1.sonLists = sonlists;
									}
									allList.add(fatherModel1);
									// The same allList object is assigned on each pass, so from
									// the first parsed category on, the shared field points at a
									// list that keeps growing until the loop ends.
									SHTApp.groupGategoryList = allList;
								}
							}
						}

						// 2排序信息
						JSONArray sortArray = resultObject.optJSONArray("sort_array");
						if (sortArray == null || sortArray.length() == 0) {
											
						} else {
							int ii = sortArray.length();
							for (int i = 0; i < ii; i++) {
								JSONObject sortJsonObject = sortArray.optJSONObject(i);
								SortModel sortModel = new SortModel();
								sortModel.sort_id = sortJsonObject.optString("sort_id");
								sortModel.sort_value = sortJsonObject.optString("sort_value");
								sortList.add(sortModel);
							}
						}
						// 3获取所有地区
						JSONArray all_area_list = resultObject.optJSONArray("all_area_list");
						if (all_area_list == null
								|| all_area_list.length() == 0) {

						} else {
							// Built once like the category tree. The head entry has a fixed name
							// and a null area_url, and each server area follows in order.
							if (!SHTApp.isHaveDiquList) {
								SHTApp.isHaveDiquList = true;
								List<DiQuModel> diquList = new ArrayList<DiQuModel>();

								DiQuModel diQuFatherModel = new DiQuModel();
								diQuFatherModel.area_name = "全城";
								diQuFatherModel.area_url = null;
								diquList.add(diQuFatherModel);

								int ll = all_area_list.length();
								for (int l = 0; l < ll; l++) {
									JSONObject diquObject = all_area_list.optJSONObject(l);
									DiQuModel diQuFatherModel1 = new DiQuModel();
									diQuFatherModel1.area_id = diquObject
											.optString("area_id");
									diQuFatherModel1.area_name = diquObject
											.optString("area_name");
									diQuFatherModel1.area_url = diquObject
											.optString("area_url");
									JSONArray sonArray = diquObject
											.optJSONArray("area_list");
									if (sonArray == null
											|| sonArray.length() == 0) {
												
									} else {
										// soncount is the raw child count and excludes the leading
										// child added next. Three children give soncount 3 and a
										// sonList of four entries.
										diQuFatherModel1.soncount = sonArray
												.length();
										List sonLists = new ArrayList();

										DiQuModel diQuSonModel = new DiQuModel();
										diQuSonModel.area_url = diquObject.optString("area_url");
										diQuSonModel.area_id = diquObject.optString("area_id");
										diQuSonModel.area_name = "全部";
										diQuSonModel.displayname = diquObject.optString("area_name");
										sonLists.add(diQuSonModel);

										int pp = sonArray.length();
										for (int p = 0; p < pp; p++) {
											JSONObject sonJsonObject = sonArray
													.optJSONObject(p);
											DiQuModel diQuSonModel1 = new DiQuModel();
											diQuSonModel1.area_url = sonJsonObject
													.optString("area_url");
											diQuSonModel1.area_id = sonJsonObject
													.optString("area_id");
											diQuSonModel1.area_name = sonJsonObject
													.optString("area_name");
											diQuSonModel1.displayname = sonJsonObject
													.optString("area_name");
											sonLists.add(diQuSonModel1);
										}
										diQuFatherModel1.sonList = sonLists;
									}
									diquList.add(diQuFatherModel1);
									SHTApp.diquList = diquList;
								}
							}
						}

					}
				} else {
					sortList = null;
				}
			} catch (JSONException e) {
				sortList = null;
			}
		}
		return sortList;
	}

	// 获取团购列表
	public static List getTuanList(String respone) {
		// The result's style field picks the layout. "store" returns stores with nested group
		// lists, "group" returns a flat list of groups, and any other style gives an empty list.
		// Every row carries the shared totalPage and the style in type.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");

					JSONArray store_list = resultObject.optJSONArray("store_list");
					JSONArray mgroup_list = resultObject.optJSONArray("group_list");
					String type = resultObject.optString("style");
					int totalPage = resultObject.optInt("totalPage");
					// The store branch runs only when style is exactly "store" and store_list is
					// non-empty. It returns straight away, so group_list is never read for a store
					// response.
					if (store_list == null || store_list.length() == 0 || type == null || type.equals("") || !type.equals("store")) {
						
					} else {
						for (int i = 0; i < store_list.length(); i++) {
							JSONObject mJsonObject = store_list.optJSONObject(i);
							MerchantsFatherModel model = new MerchantsFatherModel();
							model.store_id = mJsonObject.optString("store_id");
							model.store_name = mJsonObject.optString("store_name");
							model.pic_info = mJsonObject.optString("pic_info");
							model.url = mJsonObject.optString("url");
							model.mer_id = mJsonObject.optString("mer_id");
							model.range_txt = mJsonObject.optString("range_txt");
							model.store_id = mJsonObject.optString("store_id");
							model.s_name = mJsonObject.optString("s_name");
							model.intro = mJsonObject.optString("intro");
							model.totalPage = totalPage;
							model.sale_txt = mJsonObject.optString("sale_txt");
							model.type = type;
							JSONArray group_list = mJsonObject.optJSONArray("group_list");
							// son_counts and sonList are set only for a store with groups. A store
							// without groups keeps the model's defaults for both.
							if ((group_list == null) || (group_list.length() == 0)) {

							} else {
								model.son_counts = group_list.length();
								List<MerchantsSonModel> sonlists = new ArrayList<MerchantsSonModel>();
								for (int k = 0; k < group_list.length(); k++) {
									JSONObject sonJsonObject = group_list.optJSONObject(k);
									MerchantsSonModel sonModel = new MerchantsSonModel();
									sonModel.pin_num = sonJsonObject.optInt("pin_num");
									sonModel.sale_txt = sonJsonObject.optString("sale_txt");
									sonModel.group_id = sonJsonObject.optString("group_id");
									sonModel.group_name = sonJsonObject.optString("group_name");
									sonModel.s_name = sonJsonObject.optString("s_name");
									sonModel.sale_count = sonJsonObject.optInt("sale_count");
									sonModel.wx_cheap = sonJsonObject.optString("wx_cheap");
									sonModel.intro = sonJsonObject.optString("intro");
									sonModel.old_price = sonJsonObject.optDouble("old_price");
									sonModel.price = sonJsonObject.optString("price");
									sonModel.list_pic = sonJsonObject.optString("list_pic");
									sonModel.url = sonJsonObject.optString("url");
									sonlists.add(sonModel);
								}
								model.sonList = sonlists;
							}
							list.add(model);
						}
						return list;
					}
					// Reached with style "group", or with style "store" and an empty store list,
					// which then falls through to this test and leaves the list empty.
					if (mgroup_list == null || mgroup_list.length() == 0
							|| type == null || type.equals("")
							|| !type.equals("group")) {

					} else {
						for (int p = 0; p < mgroup_list.length(); p++) {
							JSONObject mp = mgroup_list.optJSONObject(p);
							MerchantsFatherModel model = new MerchantsFatherModel();
							model.totalPage = totalPage;
							model.type = type;
							model.url = mp.optString("url");
							model.group_id = mp.optString("group_id");
							model.group_name = mp.optString("group_name");
							model.merchant_name = mp.optString("merchant_name");
							model.s_name = mp.optString("s_name");
							model.name = mp.optString("name");
							model.list_pic = mp.optString("list_pic");
							model.old_price = mp.optDouble("old_price");
							model.price = mp.optString("price");
							model.wx_cheap = mp.optString("wx_cheap");
							model.intro = mp.optString("intro");
							model.pin_num = mp.optInt("pin_num");
							model.sale_count = mp.optInt("sale_count");
							model.sale_txt = mp.optString("sale_txt");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}

	// 获取快点三个分类
	public static List getKuaiDianThreeFeiLei(String respone) {
		// On success returns a two-element list: index 0 the sort options, index 1 the category
		// tree with a leading head entry. The area tree is written to SHTApp.diquList only while
		// SHTApp.isHaveDiquList is false, and this shares that flag with the group category
		// parser, so whichever runs first supplies the areas for both. A success without a result
		// object returns null.
		List list = new ArrayList();
		List allList = new ArrayList();
		List sortList = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {

						// 3获取所有地区
						JSONArray all_area_list = resultObject.optJSONArray("all_area_list");
						if (all_area_list == null
								|| all_area_list.length() == 0) {

						} else {
							// The flag is set once the list exists and before any area is parsed,
							// so a later call never rebuilds the shared area tree even with
							// different data.
							if (!SHTApp.isHaveDiquList) {
								List<DiQuModel> diquList = new ArrayList<DiQuModel>();
								SHTApp.isHaveDiquList = true;
								DiQuModel diQuFatherModel = new DiQuModel();
								diQuFatherModel.area_name = "全城";
								diQuFatherModel.area_url = null;
								diquList.add(diQuFatherModel);
								for (int l = 0; l < all_area_list.length(); l++) {
									JSONObject diquObject = all_area_list.optJSONObject(l);
									DiQuModel diQuFatherModel1 = new DiQuModel();
									diQuFatherModel1.area_id = diquObject.optString("area_id");
									diQuFatherModel1.area_name = diquObject.optString("area_name");
									diQuFatherModel1.area_url = diquObject.optString("area_url");
									JSONArray sonArray = diquObject.optJSONArray("area_list");
									if (sonArray == null || sonArray.length() == 0) {

									} else {
										diQuFatherModel1.soncount = sonArray.length();
										List sonLists = new ArrayList();
										DiQuModel diQuSonModel = new DiQuModel();
										diQuSonModel.area_url = diquObject.optString("area_url");
										diQuSonModel.area_id = diquObject.optString("area_id");
										diQuSonModel.area_name = "全部";
										diQuSonModel.displayname = diquObject.optString("area_name");
										sonLists.add(diQuSonModel);
										
										for (int p = 0; p < sonArray.length(); p++) {
											JSONObject sonJsonObject = sonArray.optJSONObject(p);
											DiQuModel diQuSonModel1 = new DiQuModel();
											diQuSonModel1.area_url = sonJsonObject.optString("area_url");
											diQuSonModel1.area_id = sonJsonObject.optString("area_id");
											diQuSonModel1.area_name = sonJsonObject.optString("area_name");
											diQuSonModel1.displayname = sonJsonObject.optString("area_name");
											sonLists.add(diQuSonModel1);
										}
										diQuFatherModel1.sonList = sonLists;
									}
									diquList.add(diQuFatherModel1);
									SHTApp.diquList = diquList;
								}
							}
						}
					}

					// Checked only after the area block, which already handles a missing result
					// itself.
					if (resultObject == null) {
						return null;
					}
					// 1.获取所有分类信息
					JSONArray allcategoryArray = resultObject.optJSONArray("all_category_list");
					if (allcategoryArray == null || allcategoryArray.length() == 0) {

					} else {
						AllCategoryFatherModel fatherModel = new AllCategoryFatherModel();
						fatherModel.cat_url = null;
						fatherModel.cat_id = null;
						fatherModel.cat_name = "全部分类";
						fatherModel.cat_url = null;
						fatherModel.cat_count = 0;
						allList.add(fatherModel);

						for (int k = 0; k < allcategoryArray.length(); k++) {
							JSONObject allJsonObject = allcategoryArray.optJSONObject(k);
							AllCategoryFatherModel fatherModel1 = new AllCategoryFatherModel();
							fatherModel1.cat_id = allJsonObject.optString("cat_id");
							fatherModel1.cat_name = allJsonObject.optString("cat_name");
							fatherModel1.cat_url = allJsonObject.optString("cat_url");
							fatherModel1.cat_count = allJsonObject.optInt("cat_count");
							// Children come from one_category_list here, while the group parser
							// reads category_list_tmp.
							JSONArray sonArray = allJsonObject.optJSONArray("one_category_list");
							if (sonArray == null || sonArray.length() == 0) {

							} else {
								List<AllCategorySonModel> sonlists = new ArrayList<AllCategorySonModel>();
								// This leading child carries the parent's url and name but no
								// cat_id, so code picking an id from it gets the model's default.
								AllCategorySonModel sonModel = new AllCategorySonModel();
								sonModel.cat_url = allJsonObject.optString("cat_url");
								sonModel.cat_name = "全部";
								sonModel.displayname = allJsonObject.optString("cat_name");
								sonlists.add(sonModel);

								for (int j = 0; j < sonArray.length(); j++) {
									JSONObject sonObject = sonArray.optJSONObject(j);
									AllCategorySonModel sonModel1 = new AllCategorySonModel();
									sonModel1.cat_id = sonObject.optString("cat_id");
									sonModel1.cat_name = sonObject.optString("cat_name");
									sonModel1.displayname = sonObject.optString("cat_name");
									sonModel1.cat_url = sonObject.optString("cat_url");
									sonlists.add(sonModel1);
								}
								fatherModel1.sonLists = sonlists;
							}
							allList.add(fatherModel1);
						}
					}

					// 2排序信息
					JSONArray sortArray = resultObject.optJSONArray("sort_array");
					if (sortArray == null || sortArray.length() == 0) {

					} else {
						for (int i = 0; i < sortArray.length(); i++) {
							JSONObject sortJsonObject = sortArray.optJSONObject(i);
							SortModel sortModel = new SortModel();
							sortModel.sort_id = sortJsonObject.optString("sort_id");
							sortModel.sort_value = sortJsonObject.optString("sort_value");
							sortList.add(sortModel);
						}
					}
					// Both lists are added even when empty, so a successful response always yields
					// exactly two entries in this order.
					list.add(sortList);
					list.add(allList);
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}

	// 获取快店列表
	public static List getKuaiDianList(String respone) {
		// Reads result.merchant_store and returns its meal_list as KuaiDianModel rows, each tagged
		// with merchant_store's totalPage. merchant_store is dereferenced directly, so a success
		// response must include it. A success without a result object gives an empty list.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {
						JSONObject merchant_store = resultObject.optJSONObject("merchant_store");
						int totalPage = merchant_store.optInt("totalPage");
						JSONArray array = merchant_store.optJSONArray("meal_list");
						if (array == null || array.length() == 0) {
	
						} else {
							for (int i = 0; i < array.length(); i++) {
								JSONObject cainiObject = array.optJSONObject(i);
								KuaiDianModel model = new KuaiDianModel();
								model.txt_info = cainiObject.optString("txt_info");
								model.name = cainiObject.optString("name");
								model.image = cainiObject.optString("image");
								model.adress = cainiObject.optString("adress");
								// The row url comes from wap_url, and state and store_type are
								// read as ints with 0 when missing.
								model.url = cainiObject.optString("wap_url");
								model.range = cainiObject.optString("range");
								model.sale_count = cainiObject.optInt("sale_count");
								model.mean_money = cainiObject.optString("mean_money");
								model.basic_price = cainiObject.optString("basic_price");
								model.totalpage = totalPage;
								model.state = cainiObject.optInt("state");
								model.store_type = cainiObject.optInt("store_type");
								list.add(model);
							}
						}
						
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	//获取预约列表
	public static List getYuYueList(String respone) {
		// Reads result.merchant_store and returns its group_list as YuYueModel rows with the
		// store's totalPage copied into each. appoint_price and payment_money stay strings here,
		// while the community page parser reads payment_money as a double.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {
						JSONObject merchant_store = resultObject.optJSONObject("merchant_store");
						int totalPage = merchant_store.optInt("totalPage");
						JSONArray array = merchant_store.optJSONArray("group_list");
						if (array == null || array.length() == 0) {
		
						} else {
							for (int i = 0; i < array.length(); i++) {
								JSONObject cainiObject = array.optJSONObject(i);
								YuYueModel model = new YuYueModel();
								model.appoint_name = cainiObject.optString("appoint_name");
								model.list_pic = cainiObject.optString("list_pic");
								model.url = cainiObject.optString("url");
								model.appoint_content = cainiObject.optString("appoint_content");
								model.range = cainiObject.optString("range");
								model.appoint_type = cainiObject.optInt("appoint_type");
								model.appoint_sum = cainiObject.optInt("appoint_sum");
								model.appoint_price = cainiObject.optString("appoint_price");
								model.payment_money = cainiObject.optString("payment_money");
								model.totalPage = totalPage;
								list.add(model);
							}
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}

	// 获取BaseModel
	public static BaseModel parserBaseModel(String respone) {
		// Reads only the header into a BaseModel without checking for success and without touching
		// the shared ERRORCODE and ERRORMSG. Callers get the raw code and message and decide
		// themselves; only null input or bad JSON gives null.
		BaseModel baseModel = new BaseModel();
		if (respone == null) {
			baseModel = null;
		} else {
			try {
				JSONObject mainJsonObj = new JSONObject(respone);
				baseModel.errorCode = mainJsonObj.optString(Node.errorCode);
				baseModel.errorMsg = mainJsonObj.optString(Node.errorMsg);
			} catch (JSONException e) {
				baseModel = null;
			}
		}
		return baseModel;
	}

	// 获取微信请求code后的model
	public static GetWeiXinPayCodeModel parserGetWeiXinPayCodeModel(String respone) {
		// Like parserBaseModel, this reads the header without any success test. It also keeps the
		// whole result value as a string in code.
		GetWeiXinPayCodeModel baseModel = new GetWeiXinPayCodeModel();
		if (respone == null) {
			baseModel = null;
		} else {
			try {
				// The input is trimmed first, so leading or trailing whitespace around the JSON
				// does not stop parsing.
				JSONObject mainJsonObj = new JSONObject(respone.trim());
				baseModel.errorCode = mainJsonObj.optString(Node.errorCode);
				baseModel.errorMsg = mainJsonObj.optString(Node.errorMsg);
				baseModel.code = mainJsonObj.optString("result");
			} catch (JSONException e) {
				baseModel = null;
			}
		}
		return baseModel;
	}

	// 解析UserModle
	public static UserModel parserUserModel(String respone) {
		// Returns a UserModel for any non-null input, even on failure. The header code and message
		// are always stored on the model, and the callers check errorCode on it. User fields are
		// filled only when the header reports success and a user object exists.
		if (respone == null) {
			return null;
		}
		UserModel model = new UserModel();
		// A JSONException is caught and ignored, so malformed text returns a model whose fields
		// are still at their defaults instead of null.
		try {
			JSONObject jsonObj = new JSONObject(respone);
			ERRORCODE = jsonObj.optString(Node.errorCode);
			ERRORMSG = jsonObj.optString(Node.errorMsg);
			model.errorCode = ERRORCODE;
			model.errorMsg = ERRORMSG;
			if ( ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
				// ticket sits next to user inside the result object. A response with a user but no
				// ticket stores an empty string.
				JSONObject mObject = jsonObj.optJSONObject(Node.result);
				model.ticket = mObject.optString("ticket");
				JSONObject userObject = mObject.optJSONObject("user");
				if (userObject != null) {
					model.uid = userObject.optString("uid");
					model.openid = userObject.optString("openid");
					model.web_openid = userObject.optString("web_openid");
					model.union_id = userObject.optString("union_id");
					model.phone = userObject.optString("phone");
					model.nickname = userObject.optString("nickname");
					model.sex = userObject.optString("sex");
					model.province = userObject.optString("province");
					model.city = userObject.optString("city");
					model.avatar = userObject.optString("avatar");
					model.qq = userObject.optString("qq");
					model.add_time = userObject.optString("add_time");
					model.add_ip = userObject.optString("add_ip");
					model.last_time = userObject.optString("last_time");
					model.last_ip = userObject.optString("last_ip");
					model.score_count = userObject.optString("score_count");
					model.now_money = userObject.optString("now_money");
					model.is_check_phone = userObject.optString("is_check_phone");
					model.is_follow = userObject.optString("is_follow");
					model.status = userObject.optString("status");
					model.truename = userObject.optString("avatar");
					model.birthday = userObject.optString("birthday");
					model.occupation = userObject.optString("occupation");
					model.message = userObject.optString("message");
					model.weidian_sessid = userObject.optString("weidian_sessid");
					model.email = userObject.optString("email");
					model.importid = userObject.optString("importid");
					model.level = userObject.optString("level");
					model.youaddress = userObject.optString("youaddress");
					model.coupon_count = userObject.optString("coupon_count");
				}
			}
		} catch (JSONException e) {
		}
		return model;
	}

	// 解析个人中心信息
	public static List parserUserCenter(String respone) {
		// Result is an array of arrays. Each non-empty inner array becomes one list of
		// MainPageModel in the returned list. Empty inner arrays are skipped, so positions shift:
		// inner arrays of sizes 2, 0 and 3 give a two-element list.
		List mList = new ArrayList();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray resultJsonArray = jsonObj.optJSONArray("result");
					if (resultJsonArray == null
							|| resultJsonArray.length() == 0) {
									
					} else {
						for (int i = 0; i < resultJsonArray.length(); i++) {
							JSONArray sonJsonArray = resultJsonArray.optJSONArray(i);
							if (sonJsonArray == null || sonJsonArray.length() == 0) {
														
							} else {
								List<MainPageModel> sonList = new ArrayList<MainPageModel>();
								for (int j = 0; j < sonJsonArray.length(); j++) {
									JSONObject object = sonJsonArray.optJSONObject(j);
									MainPageModel model = new MainPageModel();
									model.title = object.optString("title");
									model.intro = object.optString("intro");
									model.image = object.optString("image");
									model.title = object.optString("title");
									model.url = object.optString("url");
									model.avatar = object.optString("avatar");
									model.score_count = object.optString("score_count");
									model.nickname = object.optString("nickname");
									// now_money is the only numeric field and becomes NaN when
									// missing. Every other value stays a string.
									model.now_money = object.optDouble("now_money");
									sonList.add(model);
								}
								mList.add(sonList);
							}
						}
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}
	
	// 解析个人中心信息（大改版）
		public static List parserUserCenter_new(String respone) {
			// On success returns exactly six entries in fixed order: the NewUserModel, then the
			// order, collection, discount, release and fenrun lists. All six are added even when
			// the result object is absent, so callers can index them without size checks. Any
			// section that is absent or empty stays as an empty list.
			List mList = new ArrayList();
			NewUserModel userModel = new NewUserModel();
			List<MineNewModel> orderList = new ArrayList<MineNewModel>();
			List<MineNewModel> collectionList = new ArrayList<MineNewModel>();
			List<MineNewModel> discountList = new ArrayList<MineNewModel>();
			List<MineNewModel> releaseList = new ArrayList<MineNewModel>();
			List<FenRunModel> fenRunList = new ArrayList<FenRunModel>();
			if (respone == null) {
				mList = null;
			} else {
				try {
					JSONObject jsonObj = new JSONObject(respone);
					ERRORCODE = jsonObj.optString(Node.errorCode);
					ERRORMSG = jsonObj.optString(Node.errorMsg);
					if (ERRORCODE != null && ERRORCODE.equals("0")
							&& ERRORMSG != null && ERRORMSG.equals("success")) {
						JSONObject resultObjec = jsonObj.optJSONObject("result");
						if (resultObjec != null) {
							JSONObject userObject = resultObjec.optJSONObject("user");
							if (userObject != null) {
								userModel.phone = userObject.optString("phone");
								userModel.nickname = userObject.optString("nickname");
								userModel.now_money = userObject.optString("now_money");
								userModel.score_count = userObject.optString("score_count");
								userModel.level = userObject.optString("level");
								userModel.avatar = userObject.optString("avatar");
								userModel.fenrun_money = userObject.optString("fenrun_money");
								// sign_get_score comes from the result object, not from user, but
								// it is set only when a user object exists.
								userModel.sign_get_score = resultObjec.optString("sign_get_score");
								userModel.fenrun_name = userObject.optString("fenrun_name");
								userModel.fenrun_url = userObject.optString("fenrun_url");
								userModel.fenrun_now_money_url = userObject.optString("fenrun_now_money_url");
								userModel.fenrun_score_url = userObject.optString("fenrun_score_url");
								userModel.fenrun_level_url = userObject.optString("fenrun_level_url");
								userModel.sign_today = userObject.optInt("sign_today");
							}
							
							JSONArray fenrunArray = resultObjec.optJSONArray("fenrun");
							if (fenrunArray == null || fenrunArray.length() == 0) {
								
							} else {
								int len = fenrunArray.length();
								for (int i=0; i<len; i++) {
									JSONObject jsonObject = fenrunArray.optJSONObject(i);
									FenRunModel fenRunModel = new FenRunModel();
									fenRunModel.money = jsonObject.optString("money");
									fenRunModel.url = jsonObject.optString("url");
									fenRunList.add(fenRunModel);
								}
							}
							
							JSONArray orderArray = resultObjec.optJSONArray("order");
							if (orderArray == null || orderArray.length() == 0) {
								
							} else {
								int len = orderArray.length();
								for (int i=0; i<len; i++) {
									JSONObject orderObject = orderArray.optJSONObject(i);
									MineNewModel model = new MineNewModel();
									model.image = orderObject.optString("image");
									model.title = orderObject.optString("title");
									model.url = orderObject.optString("url");
									orderList.add(model);
								}
							}
							
							JSONArray collectionArray = resultObjec.optJSONArray("collection");
							if (collectionArray == null || collectionArray.length() == 0) {
								
							} else {
								int len = collectionArray.length();
								for (int i=0; i<len; i++) {
									JSONObject object = collectionArray.optJSONObject(i);
									MineNewModel model = new MineNewModel();
									model.title = object.optString("title");
									model.url = object.optString("url");
									collectionList.add(model);
								}
							}
							
							JSONArray discountArray = resultObjec.optJSONArray("discount");
							if (discountArray == null || discountArray.length() == 0) {
								
							} else {
								int len = discountArray.length();
								for (int i=0; i<len; i++) {
									JSONObject object = discountArray.optJSONObject(i);
									MineNewModel model = new MineNewModel();
									model.title = object.optString("title");
									model.url = object.optString("url");
									model.number = object.optString("number");
									discountList.add(model);
								}
							}
							
							JSONArray releaseArray = resultObjec.optJSONArray("release");
							if (releaseArray == null || releaseArray.length() == 0) {
								
							} else {
								int len = releaseArray.length();
								for (int i=0; i<len; i++) {
									JSONObject object = releaseArray.optJSONObject(i);
									MineNewModel model = new MineNewModel();
									model.title = object.optString("title");
									model.url = object.optString("url");
									model.image = object.optString("image");
									releaseList.add(model);
								}
							}
						}
						// The order of these adds is the contract with callers, who read each part
						// by index, so inserting an entry shifts all later positions.
						mList.add(userModel);
						mList.add(orderList);
						mList.add(collectionList);
						mList.add(discountList);
						mList.add(releaseList);
						mList.add(fenRunList);
					} else {
						mList = null;
					}
				} catch (JSONException e) {
					mList = null;
				}
			}
			return mList;
		}
		
		// 解析个人中心信息（大改版）（快点版本）
				public static List parserUserCenter_new_kd(String respone) {
					// Reduced form of parserUserCenter_new that returns two entries on success:
					// the NewUserModel with the basic user fields, then the discount list. Both
					// are present even when the result object or the discount array is missing.
					List mList = new ArrayList();
					NewUserModel userModel = new NewUserModel();
					List<MineNewModel> discountList = new ArrayList<MineNewModel>();
					if (respone == null) {
						mList = null;
					} else {
						try {
							JSONObject jsonObj = new JSONObject(respone);
							ERRORCODE = jsonObj.optString(Node.errorCode);
							ERRORMSG = jsonObj.optString(Node.errorMsg);
							if (ERRORCODE != null && ERRORCODE.equals("0")
									&& ERRORMSG != null && ERRORMSG.equals("success")) {
								JSONObject resultObjec = jsonObj.optJSONObject("result");
								if (resultObjec != null) {
									JSONObject userObject = resultObjec.optJSONObject("user");
									if (userObject != null) {
										userModel.phone = userObject.optString("phone");
										userModel.nickname = userObject.optString("nickname");
										userModel.now_money = userObject.optString("now_money");
										userModel.score_count = userObject.optString("score_count");
										userModel.level = userObject.optString("level");
										userModel.avatar = userObject.optString("avatar");
									}
									
									JSONArray discountArray = resultObjec.optJSONArray("discount");
									if (discountArray == null || discountArray.length() == 0) {
										
									} else {
										int len = discountArray.length();
										for (int i=0; i<len; i++) {
											JSONObject object = discountArray.optJSONObject(i);
											MineNewModel model = new MineNewModel();
											model.title = object.optString("title");
											model.url = object.optString("url");
											model.number = object.optString("number");
											discountList.add(model);
										}
									}
								}
								mList.add(userModel);
								mList.add(discountList);
							} else {
								mList = null;
							}
						} catch (JSONException e) {
							mList = null;
						}
					}
					return mList;
				}
		
		// 解析个人中心信息（大改版2）
		public static List parserUserCenter_new2(String respone) {
			// Reads result as a flat array and returns one MineNewModel per element with number,
			// title and url. An absent or empty array gives an empty list.
			List mList = new ArrayList();
			if (respone == null) {
				mList = null;
			} else {
				try {
					JSONObject jsonObj = new JSONObject(respone);
					ERRORCODE = jsonObj.optString(Node.errorCode);
					ERRORMSG = jsonObj.optString(Node.errorMsg);
					if (ERRORCODE != null && ERRORCODE.equals("0")
							&& ERRORMSG != null && ERRORMSG.equals("success")) {
						JSONArray resultArray = jsonObj.optJSONArray("result");
						if (resultArray == null || resultArray.length() == 0) {
							
						} else {
							int len = resultArray.length();
							for (int i=0; i<len; i++) {
								JSONObject orderObject = resultArray.optJSONObject(i);
								MineNewModel model = new MineNewModel();
								model.number = orderObject.optString("number");
								model.title = orderObject.optString("title");
								model.url = orderObject.optString("url");
								mList.add(model);
							}
						}
					} else {
						mList = null;
					}
				} catch (JSONException e) {
					mList = null;
				}
			}
			return mList;
		}
		
		// 小区首页解析个人中心信息
		public static List parserUserCenterForCommunity(String respone) {
			// The returned list mixes types. When a user object exists, index 0 is its
			// MainPageModel and each following entry is a list of section rows; without a user,
			// the section lists start at index 0. Empty inner arrays are skipped, so callers have
			// to check the element type at each position.
			List mList = new ArrayList();
			if (respone == null) {
				mList = null;
			} else {
				try {
					JSONObject jsonObj = new JSONObject(respone);
					ERRORCODE = jsonObj.optString(Node.errorCode);
					ERRORMSG = jsonObj.optString(Node.errorMsg);
					if (ERRORCODE != null && ERRORCODE.equals("0")
							&& ERRORMSG != null && ERRORMSG.equals("success")) {
						JSONObject resultObject = jsonObj.optJSONObject("result");
						if (resultObject != null) {
							JSONObject userObject = resultObject.optJSONObject("user");
							if (userObject != null) {
								MainPageModel model = new MainPageModel();
								// nickname is read from "name" and code from "usernum", so the
								// model's field names differ from the JSON keys.
								model.nickname = userObject.optString("name");
								model.url = userObject.optString("url");
								model.avatar = userObject.optString("avatar");
								model.address = userObject.optString("address");
								model.code = userObject.optString("usernum");
								model.img = userObject.optString("img");
								model.money = userObject.optString("money");
								model.score = userObject.optString("score");
								model.level = userObject.optString("level");
								model.my_money_url = userObject.optString("my_money_url");
								mList.add(model);
							}
							JSONArray listArray = resultObject.optJSONArray("list");
							if (listArray == null || listArray.length() == 0) {
								
							} else {
								int len = listArray.length();
								for (int i=0; i<len; i++) {
									JSONArray sonJsonArray = listArray.optJSONArray(i);
									if (sonJsonArray == null || sonJsonArray.length() == 0) {
										
									} else {
										List<MainPageModel> sonList = new ArrayList<MainPageModel>();
										int sonLen = sonJsonArray.length();
										for (int j=0; j<sonLen; j++) {
											JSONObject object = sonJsonArray.optJSONObject(j);
											MainPageModel model = new MainPageModel();
											model.title = object.optString("title");
											// Section rows read their picture from "img" but store
											// it in image, which is a different field from the img
											// used for the user model above.
											model.image = object.optString("img");
											model.url = object.optString("url");
											sonList.add(model);
										}
										mList.add(sonList);
									}
								}
							}
						}
					} else {
						mList = null;
					}
				} catch (JSONException e) {
					mList = null;
				}
			}
			return mList;
		}

	// 解析获取获取微信openid码的model
	public static WeiXinGetTokenModel getTokens(String respone) {
		// This response has no errorCode header and does not touch ERRORCODE. An errcode of 40003
		// gives null, and otherwise the top-level token fields are copied as strings. The text is
		// parsed twice, once for the check and once to read fields; a missing errcode reads as 0
		// and passes.
		WeiXinGetTokenModel model = new WeiXinGetTokenModel();
		if (respone == null) {
			model = null;
		} else {
			try {
				if (new JSONObject(respone).optInt("errcode") == 40003) {
					model = null;
				} else {
					JSONObject mainJsonObj = new JSONObject(respone);
					model.access_token = mainJsonObj.optString("access_token");
					model.expires_in = mainJsonObj.optString("expires_in");
					model.refresh_token = mainJsonObj.optString("refresh_token");
					model.openid = mainJsonObj.optString("openid");
					model.scope = mainJsonObj.optString("scope");
					model.unionid = mainJsonObj.optString("unionid");
				}
			} catch (JSONException e) {
				model = null;
			}
		}
		return model;
	}

	// 解析微信的用户信息
	public static WeiXinUserInfoModel getWeiXinUser(String respone) {
		// Uses the same errcode 40003 test as getTokens and otherwise copies openid, nickname,
		// language, headimgurl and unionid as strings. sex is read as an int with 0 when missing.
		WeiXinUserInfoModel model = new WeiXinUserInfoModel();
		if (respone == null) {
			model = null;
		} else {
			try {
				if (new JSONObject(respone).optInt("errcode") == 40003) {
					model = null;
				} else {
					JSONObject mainJsonObj = new JSONObject(respone);
					model.openid = mainJsonObj.optString("openid");
					model.nickname = mainJsonObj.optString("nickname");
					model.language = mainJsonObj.optString("language");
					model.sex = mainJsonObj.optInt("sex");
					model.headimgurl = mainJsonObj.optString("headimgurl");
					model.unionid = mainJsonObj.optString("unionid");
					model.unionid = mainJsonObj.optString("unionid");
				}
			} catch (JSONException e) {
				model = null;
			}
		}
		return model;
	}

	// 解析支付方式
	public static List getPayWay(String respone) {
		// Builds one PayWayModel per payment option. The order, balance and score values read
		// first are shared by every server-sent method. The "weixin" entry and the optional
		// "myalipay" entry appended at the end carry only name and type, except when pay_method is
		// absent; then the weixin entry is the first and carries all order data. In both cases
		// index 0 holds the order details. order_info, now_user, cheap_info and score must be
		// objects, as they are dereferenced directly.
		List mList = new ArrayList();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {
						String order_type = resultObject.optJSONObject("order_info").optString("order_type");
						String order_name = resultObject.optJSONObject("order_info").optString("order_name");
						String order_num = resultObject.optJSONObject("order_info").optString("order_num");
						String order_price = resultObject.optJSONObject("order_info").optString("order_price");
						String order_total_money = resultObject.optJSONObject("order_info").optString("order_total_money");
						String order_txt_type = resultObject.optJSONObject("order_info").optString("order_txt_type");
						// now_coupon, merchant_balance, pay_money and now_money are doubles and
						// become NaN when missing. show_card, show_pay_info, notOffline and
						// notOnline default to 0.
						double now_coupon = resultObject.optDouble("now_coupon");
						double merchant_balance = resultObject.optDouble("merchant_balance");
						double pay_money = resultObject.optDouble("pay_money");
						double now_money = resultObject.optJSONObject("now_user").optDouble("now_money");
						int show_card = resultObject.optInt("show_card");
						int show_pay_info = resultObject.optInt("show_pay_info");
						int notOffline = resultObject.optInt("notOffline");
						int notOnline = resultObject.optInt("notOnline");
						String app_cheap = resultObject.optJSONObject("cheap_info").optString("wx_cheap");
						int score_can_use_count = resultObject.optJSONObject("score").optInt("score_can_use_count");
						String score_deducte = resultObject.optJSONObject("score").optString("score_deducte");
						int user_score_use_condition = resultObject.optJSONObject("score").optInt("user_score_use_condition");
						JSONArray pay_method = resultObject.optJSONArray("pay_method");
						// Without server methods the list is the weixin entry, which carries all
						// the order data, plus the second entry when SHTApp.pay_alipay_app_open is
						// 1, so its size is 1 or 2.
						if (pay_method == null || pay_method.length() == 0) {
							PayWayModel model = new PayWayModel();
							model.order_type = order_type;
							model.order_name = order_name;
							model.order_num = order_num;
							model.app_cheap = app_cheap;
							model.order_price = order_price;
							model.order_total_money = order_total_money;
							model.now_coupon = now_coupon;
							model.merchant_balance = merchant_balance;
							model.pay_money = pay_money;
							model.show_card = show_card;
							model.order_txt_type = order_txt_type;
							model.show_pay_info = show_pay_info;
							model.notOffline = notOffline;
							model.notOnline = notOnline;
							model.now_money = now_money;
							model.score_can_use_count = score_can_use_count;
							model.dikouCounts = score_deducte;
							model.use_condition_counts = user_score_use_condition;
							model.name = "微信支付";
							model.type = "weixin";
							mList.add(model);
							if (SHTApp.pay_alipay_app_open == 1) {
								PayWayModel model1 = new PayWayModel();
								model1.name = "支付宝支付";
								model1.type = "myalipay";
								mList.add(model1);
							}
						} else {
							// With server methods, each of them gets a full copy of the order
							// data. The entries appended after the loop get only name and type.
							// Three server methods with the flag set give five entries.
							for (int i = 0; i < pay_method.length(); i++) {
								PayWayModel model = new PayWayModel();
								JSONObject sonObject = pay_method.optJSONObject(i);
								model.name = sonObject.optString("name");
								model.type = sonObject.optString("type");
								model.pic = sonObject.optString("pic");
								model.order_type = order_type;
								model.order_name = order_name;
								model.order_num = order_num;
								model.app_cheap = app_cheap;
								model.order_price = order_price;
								model.order_total_money = order_total_money;
								model.now_coupon = now_coupon;
								model.merchant_balance = merchant_balance;
								model.pay_money = pay_money;
								model.show_card = show_card;
								model.order_txt_type = order_txt_type;
								model.show_pay_info = show_pay_info;
								model.notOffline = notOffline;
								model.notOnline = notOnline;
								model.now_money = now_money;
								model.score_can_use_count = score_can_use_count;
								model.dikouCounts = score_deducte;
								model.use_condition_counts = user_score_use_condition;
								mList.add(model);
							}
							PayWayModel model = new PayWayModel();
							model.name = "微信支付";
							model.type = "weixin";
							mList.add(model);
							if (SHTApp.pay_alipay_app_open == 1) {
								PayWayModel model1 = new PayWayModel();
								model1.name = "支付宝支付";
								model1.type = "myalipay";
								mList.add(model1);
							}
						}

					} else {
						mList = null;
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}

	// 获取代金券
	public static List getDisCountCard(String respone) {
		// Returns HongBaoModel rows from the result array. An absent or empty array returns null,
		// so null also means no cards.
		List mList = new ArrayList();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray resultArray = jsonObj.optJSONArray("result");
					if (resultArray == null || resultArray.length() == 0) {
						mList = null;
					} else {
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject object = resultArray.optJSONObject(i);
							HongBaoModel model = new HongBaoModel();
							model.card_id = object.optString("card_id");
							model.title = object.optString("title");
							model.price = object.optDouble("price");
							// statdate and enddate are seconds and are multiplied by 1000 for
							// Utils.changeToTime. A value of 1500 seconds is passed as 1500000
							// milliseconds, and a missing value becomes 0.
							model.create_time = Utils.changeToTime(object
									.optLong("statdate") * 1000);
							model.out_time = Utils.changeToTime(object
									.optLong("enddate") * 1000);
							mList.add(model);
						}
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}

	// 获取拼团代金券
	public static List getPTDisCountCard(String respone) {
		// Same shape as getDisCountCard for PTHongBaoModel. The coupon id comes from "id", and
		// start_time and end_time are multiplied by 1000 from seconds to milliseconds before
		// formatting. An empty array returns null.
		List mList = new ArrayList();
		if (respone == null) {
			mList = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray resultArray = jsonObj.optJSONArray("result");
					if (resultArray == null || resultArray.length() == 0) {
						mList = null;
					} else {
						int len = resultArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject object = resultArray.optJSONObject(i);
							PTHongBaoModel model = new PTHongBaoModel();
							model.coupon_id = object.optString("id");
							model.cate_name = object.optString("cate_name");
							model.discount = object.optDouble("discount");
							model.start_time = Utils.changeToTime(object
									.optLong("start_time") * 1000);
							model.end_time = Utils.changeToTime(object
									.optLong("end_time") * 1000);
							mList.add(model);
						}
					}
				} else {
					mList = null;
				}
			} catch (JSONException e) {
				mList = null;
			}
		}
		return mList;
	}
	
	
	// 获取微信支付成功后的返回
	public static String weiXinPaySuccess(String respone) {
		// Returns the result value as plain text when the header reports success, and null
		// otherwise. A result object or array comes back as its JSON text.
		String s = null;
		if (respone == null) {
			s = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					s = jsonObj.optString("result");
				} else {
					s = null;
				}
			} catch (JSONException e) {
				s = null;
			}
		}
		return s;
	}

	
	// 搜索附近商家
	public static List searchAroundMers(String respone) {
		// Returns the result array as AroundMersModel rows. lat and lng are doubles and become NaN
		// when missing, so callers placing points should check them.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray array = jsonObj.optJSONArray("result");
					if (array == null || array.length() == 0) {
						
					} else {
						for (int i = 0; i < array.length(); i++) {
							AroundMersModel model = new AroundMersModel();
							JSONObject jsonObject = array.optJSONObject(i);
							model.url = jsonObject.optString("url");
							model.adress = jsonObject.optString("adress");
							model.phone = jsonObject.optString("phone");
							model.name = jsonObject.optString("name");
							model.lat = jsonObject.optDouble("lat");
							// The longitude key in this response is "long", stored in lng.
							model.lng = jsonObject.optDouble("long");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}

	//关于我们数据
	public static List aboutUs(String respone) {
		// Returns result as title and url pairs in server order. An absent or empty array gives an
		// empty list.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray array = jsonObj.optJSONArray("result");
					if (array == null || array.length() == 0) {
						
					} else {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							AboutUsModel model = new AboutUsModel();
							model.title = jsonObject.optString("title");
							model.url = jsonObject.optString("url");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 解析快讯栏目
	public static List getTopTitle(String respone) {
		// Returns result.category entries as NewsTitleModel, with name from cat_name and id as an
		// int from cat_id, which is 0 when missing.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					// A success header without a result object returns null directly, the same
					// value as a failure.
					if (resultObject == null) {
						return null;
					}
					JSONArray array = resultObject.optJSONArray("category");
					if (array == null || array.length() == 0) {
						
					} else {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							NewsTitleModel model = new NewsTitleModel();
							model.name = jsonObject.optString("cat_name");
							model.id = jsonObject.optInt("cat_id");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 解析快讯列表
	public static List getListTitle(String respone) {
		// Returns result.news_list as NewsEntity rows, each carrying the result's totalPage. A
		// missing result object returns null; an empty list means a valid page with no items.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null) {
						return null;
					}
					JSONArray array = resultObject.optJSONArray("news_list");
					int totalPage = resultObject.optInt("totalPage");
					if (array == null || array.length() == 0) {
						
					} else {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							NewsEntity model = new NewsEntity();
							model.totalPage = totalPage;
							model.id = jsonObject.optInt("id");
							model.category_id = jsonObject.optString("category_id");
							model.title = jsonObject.optString("title");
							// add_time arrives in seconds and is multiplied by 1000 before
							// Utils.changeToTimeYMDHms formats it.
							model.add_time = Utils.changeToTimeYMDHms(jsonObject.optLong("add_time")*1000);
							model.url = jsonObject.optString("url");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}

		
	// 解析附近小区
	public static CommnuityListModel getCommunityList(String respone) {
		// Builds one CommnuityListModel holding totalPage and two lists: villageList from
		// village_list and villageListMe from village_me. Either list field keeps the model's
		// default when its array is absent or empty. A missing result object gives null.
		CommnuityListModel model;
		if (respone == null) {
			model = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if(resultObject != null) {
						model = new CommnuityListModel();
						int totalPage = resultObject.optInt("totalPage");
						JSONArray village_list = resultObject.optJSONArray("village_list");
						model.totalPage = totalPage;
						if (village_list == null || village_list.length() == 0) {
							
						} else {
							List<CommnuityModel> villageList = new ArrayList<CommnuityModel>();
							int len = village_list.length();
							for (int i=0; i<len; i++) {
								JSONObject villageObject = village_list.optJSONObject(i);
								CommnuityModel model1 = new CommnuityModel();
								model1.village_id = villageObject.optString("village_id");
								model1.village_name = villageObject.optString("village_name");
								model1.village_address = villageObject.optString("village_address");
								model1.range = villageObject.optString("range");
								villageList.add(model1);
							}
							model.villageList = villageList;
						}
						
						JSONArray villageMeList = resultObject.optJSONArray("village_me");
						if (villageMeList == null || villageMeList.length() == 0) {
							
						} else {
							List<CommnuityModel> villageMe = new ArrayList<CommnuityModel>();
							int len = villageMeList.length();
							for (int i=0; i<len; i++) {
								JSONObject jsonObject = villageMeList.optJSONObject(i);
								CommnuityModel model1 = new CommnuityModel();
								model1.village_id = jsonObject.optString("village_id");
								model1.village_name = jsonObject.optString("village_name");
								model1.village_address = jsonObject.optString("village_address");
								model1.range = jsonObject.optString("range");
								villageMe.add(model1);
							}
							model.villageListMe = villageMe;
						}
					} else {
						model = null;
					}
				} else {
					model = null;
				}
			} catch (JSONException e) {
				model = null;
			}
		}
		return model;
	}

	// 选择户号
	public static List chooseHuHao(String respone) {
		// The list is created only after a success header, so failure gives null and a success
		// with an absent or empty result gives an empty list. Each row holds pigcms_id, address
		// and usernum.
		List list;
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray result = jsonObj.optJSONArray("result");
					list = new ArrayList<HuHaoModel>();
					if (result == null || result.length() == 0) {
								
					} else {
						int len = result.length();
						for (int i=0; i<len; i++) {
							JSONObject object = result.optJSONObject(i);
							HuHaoModel model = new HuHaoModel();
							model.pigcms_id = object.optString("pigcms_id");
							model.address = object.optString("address");
							model.usernum = object.optString("usernum");
							list.add(model);
						}
					}
				} else {
					list =  null;
				}
			} catch (JSONException e) {
				list =  null;
			}
		}
		return list;
	}
	
	// 获取便民信息
	public static List getBianMingData(String respone) {
		// On success with a result object, index 0 is always the hot category list, even when
		// empty. One list follows for each non-empty group in cat_list, and empty groups are
		// skipped so later groups move up. Only cat_name is kept per entry.
		List mlist;
		if(respone == null) {
			mlist = null;
		} else{
			try{
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					mlist = new ArrayList();
					List list1 = new ArrayList();
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if(resultObject != null) {
						JSONArray hot_cat_list = resultObject.optJSONArray("hot_cat_list");
						if(hot_cat_list == null || hot_cat_list.length() == 0) {
							
						} else{
							int len = hot_cat_list.length();
							for(int i=0; i<len; i++) {
								JSONObject mObject = hot_cat_list.optJSONObject(i);
								BianMingModel model = new BianMingModel();
								model.setCat_name(mObject.optString("cat_name"));
								list1.add(model);
							}
						}
						// Added before cat_list is read, so the hot list is always index 0 and
						// groups start at index 1.
						mlist.add(list1);
						JSONArray cat_list = resultObject.optJSONArray("cat_list");
						if(cat_list == null || cat_list.length() == 0) {
							
						} else {
							int len = cat_list.length();
							for(int i=0; i<len; i++) {
								JSONArray sonArray = cat_list.optJSONArray(i);
								if(sonArray == null || sonArray.length() == 0) {
									
								}else {
									int sonLen = sonArray.length();
									List<BianMingModel> sonList = new ArrayList<BianMingModel>();
									for(int j=0; j<sonLen; j++) {
										JSONObject object = sonArray.optJSONObject(j);
										BianMingModel model = new BianMingModel();
										model.setCat_name(object.optString("cat_name"));
										sonList.add(model);
									}
									mlist.add(sonList);
								}
							}
						}
					} else {
						mlist = null;
					}
				} else {
					mlist = null;
				}
			} catch (JSONException e) {
				mlist = null;
			}
		}
		return mlist;
	}
	
	// 获取小区电话信息
	public static List getCommnityPhoneData(String respone) {
		// Index 0 is a CommunitePhoneModel built from result.phone, then one list per non-empty
		// group in phone_list, and empty groups are skipped. A success without a result object
		// gives an empty list.
		List list;
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					list = new ArrayList();
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {
						JSONObject phoneObject = resultObject.optJSONObject("phone");
						CommunitePhoneModel model = new CommunitePhoneModel();
						model.name = phoneObject.optString("name");
						model.phone = phoneObject.optString("phone");
						list.add(model);
						JSONArray resultArray = resultObject.optJSONArray("phone_list");
						if (resultArray == null || resultArray.length() == 0) {

						} else {
							int len = resultArray.length();
							for (int i=0; i<len; i++) {
								JSONArray sonArray = resultArray.optJSONArray(i);
								if (sonArray == null || sonArray.length() == 0) {
									
								} else {
									List list1 = new ArrayList();
									int sonLen = sonArray.length();
									for (int j=0; j<sonLen; j++) {
										JSONObject sonJsonObject = sonArray.optJSONObject(j);
										CommunitePhoneModel model1 = new CommunitePhoneModel();
										model1.name = sonJsonObject.optString("name");
										model1.phone = sonJsonObject.optString("phone");
										// f_name holds the group's cat_name on every entry, so a
										// flat view can still show which group a number came from.
										model1.f_name = sonJsonObject.optString("cat_name");
										list1.add(model1);
									}
									list.add(list1);
								}
							}
						}
					}
				} else {
					list = null;
				}
			} catch (Exception e) {
				// This catch takes every Exception, not only JSONException, so a missing phone
				// object, which fails on dereference, also ends as null.
				list = null;
			}
		}
		return list;
	}
	
	// 获取已开启的门禁
	public static List getLockList(String respone) {
		// Returns LockModel rows from the result array. open_status is an int with 0 when missing,
		// and the other values stay strings.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray array = jsonObj.optJSONArray("result");
					if (array == null || array.length() == 0) {

					} else {
						for (int i=0; i<array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							LockModel model = new LockModel();
							model.door_id = jsonObject.optString("door_id");
							model.door_device_id = jsonObject.optString("door_device_id");
							model.door_name = jsonObject.optString("door_name");
							model.door_psword = jsonObject.optString("door_psword");
							model.floor_name = jsonObject.optString("floor_name");
							model.floor_layer = jsonObject.optString("floor_layer");
							model.open_status = jsonObject.optInt("open_status");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 获取我的钱包信息
	public static List getMyWalletInfos(String respone) {
		// Returns one MyWalletModel per data row, with the user's balance, recharge, withdraw and
		// is_withdraw copied into every row. Without a user object, or without data rows, the list
		// is empty even if the other part is present, so the balance is available only through the
		// rows.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject != null) {
						JSONObject userObject = resultObject.optJSONObject("user");
						if (userObject != null) {
							// The balance shown comes from now_money2, not now_money.
							String now_money = userObject.optString("now_money2");
							String recharge = userObject.optString("recharge");
							String withdraw = userObject.optString("withdraw");
							int is_withdraw = userObject.optInt("is_withdraw");
							JSONArray dataArray = resultObject.optJSONArray("data");
							if (dataArray == null || dataArray.length() == 0) {
								
							} else {
								int len = dataArray.length();
								for (int i=0; i<len; i++) {
									JSONObject object = dataArray.optJSONObject(i);
									MyWalletModel model = new MyWalletModel();
									model.url = object.optString("url");
									model.title = object.optString("title");
									model.content = object.optString("content");
									model.now_money = now_money;
									model.recharge = recharge;
									model.withdraw = withdraw;
									model.is_withdraw = is_withdraw;
									list.add(model);
								}
							}
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 获取账户管理信息
	public static List getAccountManagerInfos(String respone) {
		// Returns the result array as AccountManagerModel rows with url, content and title. An
		// absent or empty array gives an empty list.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray resultJsonArray = jsonObj.optJSONArray("result");
					if (resultJsonArray == null || resultJsonArray.length() == 0) {

					} else {
						int len = resultJsonArray.length();
						for (int i=0; i<len; i++) {
							JSONObject object = resultJsonArray.optJSONObject(i);
							AccountManagerModel model = new AccountManagerModel();
							model.url = object.optString("url");
							model.content = object.optString("content");
							model.title = object.optString("title");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 获取新的团购单页数据
	public static Map getNewGroupData(String respone) {
		// Collects a group detail page into a name-keyed map: groupBase, cue_arr, taocan, pingjia,
		// other, store and share_url, share_pic, share_title and share_content. Each key appears
		// only when its source section is present and non-empty. The result object is dereferenced
		// directly.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					JSONObject now_groupObject = resultObject.optJSONObject("now_group");
					if (now_groupObject != null) {
						NewGroupModel groupModel = new NewGroupModel();
						groupModel.group_start_time = now_groupObject.optLong("group_start_time");
						groupModel.now_server_time = now_groupObject.optLong("now_server_time");
						groupModel.image = now_groupObject.optString("image");
						groupModel.group_name = now_groupObject.optString("group_name");
						groupModel.intro = now_groupObject.optString("intro");
						groupModel.trade_type = now_groupObject.optString("trade_type");
						groupModel.s_name = now_groupObject.optString("s_name");
						JSONArray array = now_groupObject.optJSONArray("images");
						if (array == null || array.length() == 0) {
							
						} else {
							int len = array.length();
							for (int i=0; i<len; i++) {
								groupModel.images.add(array.optString(i));
							}
						}
						groupModel.is_collect = now_groupObject.optInt("is_collect");
						groupModel.price = now_groupObject.optString("price");
						groupModel.old_price = now_groupObject.optString("old_price");
						groupModel.wx_cheap = now_groupObject.optString("wx_cheap");
						// wx_cheap is stored twice, as text for display and as a double for
						// arithmetic; the double is NaN when the key is missing.
						groupModel.double_wx_cheap = now_groupObject.optDouble("wx_cheap");
						groupModel.group_share_num = now_groupObject.optInt("group_share_num");
						groupModel.open_now_num = now_groupObject.optInt("open_now_num");
						groupModel.sale_txt = now_groupObject.optString("sale_txt");
						groupModel.open_num = now_groupObject.optInt("open_num");
						groupModel.sale_count = now_groupObject.optInt("sale_count");
						groupModel.score_mean = now_groupObject.optDouble("score_mean");
						groupModel.reply_count = now_groupObject.optInt("reply_count");
						groupModel.tuan_type = now_groupObject.optString("tuan_type");
						groupModel.merchant_name = now_groupObject.optString("merchant_name");
						groupModel.is_time = now_groupObject.optInt("is_time");
						groupModel.score = now_groupObject.optInt("score");
						groupModel.score_money = now_groupObject.optString("score_money");
						// getString, unlike the opt getters, throws JSONException when url or
						// time_array is missing. That exception makes the whole map null, not just
						// the missing field.
						groupModel.url = now_groupObject.getString("url");
						groupModel.time_array = now_groupObject.getString("time_array");
						groupModel.map_url = now_groupObject.optString("map_url");
						
						map.put("groupBase", groupModel);
					}
					
					JSONArray cue_arrArray = resultObject.optJSONArray("cue_arr");
					if (cue_arrArray == null || cue_arrArray.length() == 0) {
						
					} else {
						int len = cue_arrArray.length();
						List<KeyValueModel> list = new ArrayList<KeyValueModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = cue_arrArray.optJSONObject(i);
							KeyValueModel model = new KeyValueModel();
							model._key = object.optString("key");
							model._value = object.optString("value");
							list.add(model);
						}
						map.put("cue_arr", list);
					}
					
					// The mpackages array is stored under the key taocan, not under its JSON name.
					JSONArray mpackagesArray = resultObject.optJSONArray("mpackages");
					if (mpackagesArray == null || mpackagesArray.length() == 0) {
						
					} else {
						int len = mpackagesArray.length();
						List<KeyValueModel> list = new ArrayList<KeyValueModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = mpackagesArray.optJSONObject(i);
							KeyValueModel model = new KeyValueModel();
							model._key = object.optString("key");
							model._value = object.optString("value");
							list.add(model);
						}
						map.put("taocan", list);
					}
					
					JSONArray reply_list = resultObject.optJSONArray("reply_list");
					if (reply_list == null || reply_list.length() == 0) {
						
					} else {
						int len = reply_list.length();
						List<NewPingJiaModel> list = new ArrayList<NewPingJiaModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = reply_list.optJSONObject(i);
							NewPingJiaModel model = new NewPingJiaModel();
							model.nickname = object.optString("nickname");
							model.add_time = object.optString("add_time");
							model.comment = object.optString("comment");
							model.merchant_reply_content = object.optString("merchant_reply_content");
							model.score = object.optDouble("score");
							// Pictures are attached only when present. A review without pics keeps
							// the model's default picList.
							JSONArray picArray = object.optJSONArray("pics");
							if (picArray == null || picArray.length() == 0) {
								
							} else {
								List<String> picList = new ArrayList<String>();
								int sonLen = picArray.length();
								for (int j=0; j<sonLen; j++) {
									picList.add(picArray.optString(j));
								}
								model.picList = picList;
							}
							list.add(model);
						}
						map.put("pingjia", list);
					}
					
					JSONArray merchant_group_list = resultObject.optJSONArray("merchant_group_list");
					if (merchant_group_list == null || merchant_group_list.length() == 0) {
						
					} else {
						List<NewGroupOtherModel> list = new ArrayList<NewGroupOtherModel>();
						int len = merchant_group_list.length();
						for (int i=0; i<len; i++) {
							NewGroupOtherModel model = new NewGroupOtherModel();
							JSONObject object = merchant_group_list.optJSONObject(i);
							model.list_pic = object.optString("list_pic");
							model.group_id = object.optString("group_id");
							model.name = object.optString("name");
							model.group_name = object.optString("group_name");
							model.price = object.optString("price");
							model.wx_cheap = object.optString("wx_cheap");
							model.sale_count = object.optString("sale_count");
							model.sale_count = object.optString("sale_count");
							model.pin_num = object.optInt("pin_num");
							model.double_wx_cheap = object.optDouble("wx_cheap");
							model.sale_txt = object.optString("sale_txt");
							list.add(model);
						}
						map.put("other", list);
					}
					
					JSONArray store_list = resultObject.optJSONArray("store_list");
					if (store_list == null || store_list.length() == 0) {
						
					} else {
						int len = store_list.length();
						List<NewGroupMerchanterModel> list = new ArrayList<NewGroupMerchanterModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = store_list.optJSONObject(i);
							NewGroupMerchanterModel model = new NewGroupMerchanterModel();
							model.store_id = object.optString("store_id");
							model.name = object.optString("name");
							model.area_name = object.optString("area_name");
							model.address = object.optString("adress");
							model.range = object.optString("range");
							model.phone = object.optString("phone");
							list.add(model);
						}
						map.put("store", list);
					}
					
					// The share values are stored as four separate string keys instead of one
					// object.
					JSONObject shareObject = resultObject.optJSONObject("share");
					if(shareObject != null){
						map.put("share_url", shareObject.optString("url"));
						map.put("share_pic", shareObject.optString("pic"));
						map.put("share_title", shareObject.optString("title"));
						map.put("share_content", shareObject.optString("content"));
					}
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}
	
	// 获取更多评论的数据
	public static Map getPingLunData(String respone) {
		// Returns pingjia, the list of reviews, only when reply_return.list is non-empty. total is
		// stored whenever reply_return exists, even with an empty list, so a map holding total but
		// no pingjia means no reviews. A success without a result object returns null.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null) {
						return null;
					}
					JSONObject reply_return = resultObject.optJSONObject("reply_return");
					if (reply_return != null) {
						JSONArray reply_list = reply_return.optJSONArray("list");
						if (reply_list == null || reply_list.length() == 0) {
							
						} else {
							int len = reply_list.length();
							List<NewPingJiaModel> list = new ArrayList<NewPingJiaModel>();
							for (int i=0; i<len; i++) {
								JSONObject object = reply_list.optJSONObject(i);
								NewPingJiaModel model = new NewPingJiaModel();
								model.nickname = object.optString("nickname");
								model.add_time = object.optString("add_time");
								model.comment = object.optString("comment");
								model.merchant_reply_content = object.optString("merchant_reply_content");
								model.score = object.optDouble("score");
								JSONArray picArray = object.optJSONArray("pics");
								if (picArray == null || picArray.length() == 0) {
									
								} else {
									List<String> picList = new ArrayList<String>();
									int sonLen = picArray.length();
									for (int j=0; j<sonLen; j++) {
										picList.add(picArray.optString(j));
									}
									model.picList = picList;
								}
								list.add(model);
							}
							map.put("pingjia", list);
						}
						// total is put as an int and is 0 when the key is missing.
						map.put("total", reply_return.optInt("total"));
					} 
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}

	// 获取店铺数据
	public static Map getDianPuData(String respone) {
		// Builds a map of store fields from now_store, plus reply_count from store_score as a
		// double and the store's group list under other. A success without now_store returns null
		// even if other sections were parsed.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null) {
						return null;
					}
					JSONObject store_score = resultObject.optJSONObject("store_score");
					if (store_score != null) {
						// reply_count is read with optDouble, so callers get a Double and NaN when
						// missing.
						map.put("reply_count", store_score.optDouble("reply_count"));
					}
					JSONObject now_storeObject = resultObject.optJSONObject("now_store");
					if (now_storeObject != null) {
						map.put("store_id", now_storeObject.optString("store_id"));
						map.put("name", now_storeObject.optString("name"));
						map.put("adress", now_storeObject.optString("adress"));
						map.put("phone", now_storeObject.optString("phone"));
						map.put("all_pic", now_storeObject.optString("all_pic"));
						map.put("store_url", now_storeObject.optString("store_url"));
						map.put("pay_url", now_storeObject.optString("pay_url"));
						map.put("map_url", now_storeObject.optString("map_url"));
						// lng and lat are put as doubles, NaN when absent, while the other store
						// fields are strings.
						map.put("lng", now_storeObject.optDouble("lng"));
						map.put("lat", now_storeObject.optDouble("lat"));
						
						// The group list sits in result.store_group_list, next to now_store rather
						// than inside it, but is read only when now_store exists.
						JSONArray merchant_group_list = resultObject.optJSONArray("store_group_list");
						if (merchant_group_list == null || merchant_group_list.length() == 0) {
							
						} else {
							List<NewGroupOtherModel> list = new ArrayList<NewGroupOtherModel>();
							int len = merchant_group_list.length();
							for (int i=0; i<len; i++) {
								NewGroupOtherModel model = new NewGroupOtherModel();
								JSONObject object = merchant_group_list.optJSONObject(i);
								model.list_pic = object.optString("list_pic");
								model.group_id = object.optString("group_id");
								model.name = object.optString("name");
								model.group_name = object.optString("group_name");
								model.price = object.optString("price");
								model.wx_cheap = object.optString("wx_cheap");
								model.pin_num = object.optInt("pin_num");
								model.sale_count = object.optString("sale_count");
								model.double_wx_cheap = object.optDouble("wx_cheap");
								list.add(model);
							}
							map.put("other", list);
						}
					} else {
						// A missing now_store returns null here, after reply_count has already
						// been stored in the map that is then discarded.
						return null;
					}
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}
	
	// 小区搜索
	public static List getCommnunitySearchInfos(String respone) {
		// Returns result.list as CommunitySearchModel rows with url, name and address. The result
		// object is dereferenced directly, so a success response must carry it.
		List list = new ArrayList();
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray resultJsonArray = jsonObj.optJSONObject("result").optJSONArray("list");
					if (resultJsonArray == null || resultJsonArray.length() == 0) {
						
					} else {
						int len = resultJsonArray.length();
						for (int i=0; i<len; i++) {
							JSONObject object = resultJsonArray.optJSONObject(i);
							CommunitySearchModel model = new CommunitySearchModel();
							model.url = object.optString("url");
							model.name = object.optString("name");
							model.address = object.optString("address");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 查看图文详情信息
	public static Map getTuWenData(String respone) {
		// Returns content, is_time and url from result.now_group. Without now_group the map is
		// empty rather than null, and a missing result object returns null.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null ) {
						return null;
					}
					JSONObject now_group = resultObject.optJSONObject("now_group");
					if(now_group != null) {
						map.put("content", now_group.optString("content"));
						map.put("is_time", now_group.optInt("is_time"));
						map.put("url", now_group.optString("url"));
					} 
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}
	
	// 点击去付款返回的信息
	public static Map createOrder(String respone) {
		// Builds the checkout map: now_group always holds a CreateOrderModel, and user_adress,
		// pick_address and delivery_time appear only when their arrays are non-empty. The model is
		// put even when now_group and user are both absent, in which case it holds only defaults.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null ) {
						return null;
					}
					JSONObject now_group = resultObject.optJSONObject("now_group");
					// Created before the now_group check so the user phone can be stored on it
					// even without group data. price, wx_cheap and pd_price are NaN when missing,
					// and the int fields are 0.
					CreateOrderModel model = new CreateOrderModel();
					if(now_group != null) {
						model.s_name = now_group.optString("s_name");
						model.mer_id = now_group.optString("mer_id");
						model.price = now_group.optDouble("price");
						model.wx_cheap = now_group.optDouble("wx_cheap");
						model.once_min = now_group.optInt("once_min");
						model.once_max = now_group.optInt("once_max");
						model.tuan_type = now_group.optInt("tuan_type");
						model.pick_in_store = now_group.optInt("pick_in_store");
						model.level = now_group.optInt("level");
						model.pd_price = now_group.optDouble("pd_price");
					} 
					JSONObject userObject = resultObject.optJSONObject("user");
					if (userObject != null) {
						model.phone = userObject.optString("phone");
					}
					
					JSONArray user_adress = resultObject.optJSONArray("user_adress");
					if (user_adress == null || user_adress.length() == 0) {
						
					} else {
						int len = user_adress.length();
						List<UserAdressModel> list = new ArrayList<UserAdressModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = user_adress.optJSONObject(i);
							UserAdressModel adressModel = new UserAdressModel();
							adressModel.adress_id = object.optString("adress_id");
							adressModel.name = object.optString("name");
							adressModel.phone = object.optString("phone");
							adressModel.province_txt = object.optString("province_txt");
							adressModel.city_txt = object.optString("city_txt");
							adressModel.area_txt = object.optString("area_txt");
							adressModel.adress = object.optString("adress");
							adressModel.detail = object.optString("detail");
							adressModel.zipcode = object.optString("zipcode");
							list.add(adressModel);
						}
						map.put("user_adress", list);
					}
					
					JSONArray pick_addressArray = resultObject.optJSONArray("pick_address");
					if (pick_addressArray == null || pick_addressArray.length() == 0) {
						
					} else {
						int len = pick_addressArray.length();
						List<PickAddressModel> list = new ArrayList<PickAddressModel>();
						for(int i=0; i<len; i++) {
							JSONObject object = pick_addressArray.optJSONObject(i);
							PickAddressModel pickAddressModel = new PickAddressModel();
							pickAddressModel.pick_addr_id = object.optString("pick_addr_id");
							pickAddressModel.name = object.optString("name");
							pickAddressModel.phone = object.optString("phone");
							pickAddressModel.province = object.optString("province");
							pickAddressModel.city = object.optString("city");
							pickAddressModel.area = object.optString("area");
							list.add(pickAddressModel);
						}
						map.put("pick_address", list);
					}
					
					JSONArray delivery_time = resultObject.optJSONArray("delivery_time");
					if (delivery_time == null || delivery_time.length() == 0) {
						
					} else {
						int len = delivery_time.length();
						List list = new ArrayList();
						for (int i=0; i<len; i++) {
							KeyValueModel keyValueModel = new KeyValueModel();
							JSONObject object = delivery_time.optJSONObject(i);
							keyValueModel._key = object.optString("key");
							keyValueModel._value = object.optString("value");
							list.add(keyValueModel);
						}
						map.put("delivery_time", list);
					}
					// Put last, after the address and delivery lists, so the key is always present
					// on success.
					map.put("now_group", model);
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}
	
	/**
	 * Reads result.order and returns order_id and type under the same keys. A success without
	 * order gives an empty map, and a success without a result object gives null.
	 */
	public static Map createOrder2(String respone) {
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null) {
						return null;
					}
					JSONObject order = resultObject.optJSONObject("order");
					if (order != null) {
						String order_id = order.optString("order_id");
						String type = order.optString("type");
						map.put("order_id", order_id);
						map.put("type", type);
					}
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}
	
	
	// 获取地址
	public static List getAddress(String respone){
		// Returns the result array as GroupAddress rows. An absent or empty array gives null, not
		// an empty list. lat and lng are NaN when missing, defaults is 0, and is_deliver is false
		// when missing.
		List list;
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray user_adress = jsonObj.optJSONArray("result");
					// Null here covers two cases, a failed response and an account with no
					// addresses, and callers cannot tell them apart.
					if (user_adress == null || user_adress.length() == 0) {
						list = null;
					} else {
						int len = user_adress.length();
						list = new ArrayList<KeyValueModel>();
						SoftReference<List> listSoftReference = new SoftReference<List>(list);
						for (int i=0; i<len; i++) {
							JSONObject object = user_adress.optJSONObject(i);
							GroupAddress adressModel = new GroupAddress();
							adressModel.adress_id = object.optString("adress_id");
							adressModel.phone = object.optString("phone");
							adressModel.province_txt = object.optString("province_txt");
							adressModel.city_txt = object.optString("city_txt");
							adressModel.area_txt = object.optString("area_txt");
							adressModel.adress = object.optString("adress");
							adressModel.name = object.optString("name");
							adressModel.zipcode = object.optString("zipcode");
							adressModel.defaults = object.optInt("defaults");
							adressModel.detail = object.optString("detail");
							adressModel.is_deliver = object.optBoolean("is_deliver");
							adressModel.lat = object.optDouble("lat");
							adressModel.lng = object.optDouble("lng");
							list.add(adressModel);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 自提地址
		public static List getZiTiAddressInfos(String respone){
			// Same shape as getAddress for ZiTiAddressModel, holding name, pick_addr_id, phone,
			// province, city and area. An absent or empty result gives null.
			List list;
			if (respone == null) {
				list = null;
			} else {
				try {
					JSONObject jsonObj = new JSONObject(respone);
					ERRORCODE = jsonObj.optString(Node.errorCode);
					ERRORMSG = jsonObj.optString(Node.errorMsg);
					if (ERRORCODE != null && ERRORCODE.equals("0")
							&& ERRORMSG != null && ERRORMSG.equals("success")) {
						JSONArray user_adress = jsonObj.optJSONArray("result");
						if (user_adress == null || user_adress.length() == 0) {
							list = null;
						} else {
							int len = user_adress.length();
							list = new ArrayList<KeyValueModel>();
							SoftReference<List> listSoftReference = new SoftReference<List>(list);
							for (int i=0; i<len; i++) {
								JSONObject object = user_adress.optJSONObject(i);
								ZiTiAddressModel adressModel = new ZiTiAddressModel();
								adressModel.name = object.optString("name");
								adressModel.pick_addr_id = object.optString("pick_addr_id");
								adressModel.phone = object.optString("phone");
								adressModel.province = object.optString("province");
								adressModel.city = object.optString("city");
								adressModel.area = object.optString("area");
								list.add(adressModel);
							}
						}
					} else {
						list = null;
					}
				} catch (JSONException e) {
					list = null;
				}
			}
			return list;
		}
	
	// 获取添加修改地址页面的信息
	public static Map getAddressInfos(String respone) {
		// Fills a map for the address form. model holds the first now_adress entry, and
		// province_list, city_list and area_list hold AddressModel lists. Each key is present only
		// when its array is non-empty, and a missing result object gives null.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null) {
						return null;
					}
					
					JSONArray now_adressArray = resultObject.optJSONArray("now_adress");
					if (now_adressArray == null || now_adressArray.length() == 0) {
						
					} else {
						// Only the first element of now_adress is used. Any further entries are
						// ignored.
						JSONObject now_adress = now_adressArray.optJSONObject(0);
						NowAdressModel model = new NowAdressModel();
						model.adress_id = now_adress.optString("adress_id");
						model.uid = now_adress.optString("uid");
						model.name = now_adress.optString("name");
						model.phone = now_adress.optString("phone");
						model.province = now_adress.optString("province");
						model.city = now_adress.optString("city");
						model.area = now_adress.optString("area");
						model.adress = now_adress.optString("adress");
						model.zipcode = now_adress.optString("zipcode");
						// defaults is read from the JSON key "default". longitude and latitude
						// become NaN when missing.
						model.defaults = now_adress.optInt("default");
						model.longitude = now_adress.optDouble("longitude");
						model.latitude = now_adress.optDouble("latitude");
						model.detail = now_adress.optString("detail");
						map.put("model", model);
					}
					
					JSONArray province_list = resultObject.optJSONArray("province_list");
					if (province_list == null || province_list.length() == 0) {
						
					} else {
						int len = province_list.length();
						List<AddressModel> list = new ArrayList<AddressModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = province_list.optJSONObject(i);
							AddressModel model = new AddressModel();
							model.area_id = object.optString("area_id");
							model.area_pid = object.optString("area_pid");
							model.area_name = object.optString("area_name");
							list.add(model);
						}
						map.put("province_list", list);
					}
					
					JSONArray city_list = resultObject.optJSONArray("city_list");
					if (city_list == null || city_list.length() == 0) {
						
					} else {
						int len = city_list.length();
						List<AddressModel> list = new ArrayList<AddressModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = city_list.optJSONObject(i);
							AddressModel model = new AddressModel();
							model.area_id = object.optString("area_id");
							model.area_pid = object.optString("area_pid");
							model.area_name = object.optString("area_name");
							list.add(model);
						}
						map.put("city_list", list);
					}
					
					JSONArray area_list = resultObject.optJSONArray("area_list");
					if (area_list == null || area_list.length() == 0) {
						
					} else {
						int len = area_list.length();
						List<AddressModel> list = new ArrayList<AddressModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = area_list.optJSONObject(i);
							AddressModel model = new AddressModel();
							model.area_id = object.optString("area_id");
							model.area_pid = object.optString("area_pid");
							model.area_name = object.optString("area_name");
							list.add(model);
						}
						map.put("area_list", list);
					}
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	} 
	
	// 获取地址页面修改的city/area
	public static Map changeAddress(String respone) {
		// Returns only city_list and area_list, with each key present when its array is non-empty.
		// A success without a result object gives null.
		Map map = new WeakHashMap();
		if (respone == null) {
			map = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(respone);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObject = jsonObj.optJSONObject("result");
					if (resultObject == null) {
						return null;
					}
					JSONArray city_list = resultObject.optJSONArray("city_list");
					if (city_list == null || city_list.length() == 0) {
						
					} else {
						int len = city_list.length();
						List<AddressModel> list = new ArrayList<AddressModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = city_list.optJSONObject(i);
							AddressModel model = new AddressModel();
							model.area_id = object.optString("area_id");
							model.area_pid = object.optString("area_pid");
							model.area_name = object.optString("area_name");
							list.add(model);
						}
						map.put("city_list", list);
					}
					
					JSONArray area_list = resultObject.optJSONArray("area_list");
					if (area_list == null || area_list.length() == 0) {
						
					} else {
						int len = area_list.length();
						List<AddressModel> list = new ArrayList<AddressModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = area_list.optJSONObject(i);
							AddressModel model = new AddressModel();
							model.area_id = object.optString("area_id");
							model.area_pid = object.optString("area_pid");
							model.area_name = object.optString("area_name");
							list.add(model);
						}
						map.put("area_list", list);
					}
				} else {
					map = null;
				}
			} catch (JSONException e) {
				map = null;
			}
		}
		return map;
	}
	
	// 地址搜索结果
	public static List<SearchAddressModle> parserSearchAddressModel(
			String respone) {
		// Returns SearchAddressModle rows from the result array and drops entries without usable
		// coordinates. A success header without a result array is not handled as failure, since
		// length() is called on it directly. An array of 3 entries where one lacks lat gives a
		// list of 2.
		List<SearchAddressModle> list = new ArrayList<SearchAddressModle>();
		SoftReference<List<SearchAddressModle>> listSoftReference = new SoftReference<List<SearchAddressModle>>(
				list);
		if (respone == null) {
			list = null;
		} else {
			try {
				JSONObject mainJsonObj = new JSONObject(respone);
				ERRORCODE = mainJsonObj.optString(Node.errorCode);
				ERRORMSG = mainJsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray mJsonArray = mainJsonObj.optJSONArray("result");
					int len = mJsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = mJsonArray.optJSONObject(i);
						// Both coordinates stay strings. The test below rejects empty text and the
						// literal text null, which is what optString returns for a JSON null
						// value.
						String lat = jsonObject.optString("lat");
						String lng = jsonObject.optString("long");
						// 如果解析出来的数据经纬度为空跳过这一条继续解析
						if (lat != null && !lat.equals("") && lng != null
								&& !lng.equals("") && !lat.equals("null")
								&& !lng.equals("null")) {
							SearchAddressModle model = new SearchAddressModle();
							model.name = jsonObject.optString("name");
							model.lat = lat;
							model.lng = lng;
							model.address = jsonObject.optString("address");
							list.add(model);
						}
					}
				} else {
					list = null;
				}
			} catch (JSONException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 解析按位置返回的附近地点，respone 为回调包裹的 JSON
	public static List getAllAddressByLocation(String respone) {
		// Parses a wrapped JSON reply of the form name(...). The text between the first opening
		// parenthesis and the last character is treated as JSON. Success is a status of "0", and
		// each poi with name, addr and both point coordinates becomes a SearchAddressModle. Any
		// missing part of the wrapper, a non-zero status or bad JSON gives null.
		List list = new ArrayList();
		SoftReference<List> listSoftReference = new SoftReference<List>(
				list);
		try {
			// k must be above 0, so text with no parenthesis, or with one at index 0, returns null
			// instead of being parsed.
			int k = respone == null ? -1 : respone.indexOf("(");
			if (k > 0) {
				if (respone == null) {
					list = null;
				} else {
					// The slice drops the final character. For "cb({...})", k is 2 and the slice
					// runs from index 3 to one before the end, giving "{...}".
					String s = respone.substring(k + 1, respone.length() - 1);
					JSONObject mainJsonObj = new JSONObject(s);
					// Only status is read into ERRORCODE, and ERRORMSG keeps the message from
					// whichever response was parsed before.
					ERRORCODE = mainJsonObj.optString("status");
					if (ERRORCODE != null && ERRORCODE.equals("0")) {
						JSONArray array = mainJsonObj.optJSONObject("result")
								.optJSONArray("pois");
						if (array == null || array.equals("")
								|| array.equals("null")) {
							list = null;
						} else {
							for (int i = 0; i < array.length(); i++) {
								JSONObject sonObject = array.optJSONObject(i);
								String name = sonObject.optString("name");
								String adr = sonObject.optString("addr");
								// lat comes from point.y and lng from point.x. Entries with any of
								// the four values empty are skipped, not stored with blanks.
								String lat = sonObject.optJSONObject("point")
										.optString("y");
								String lng = sonObject.optJSONObject("point")
										.optString("x");
								if (name == null || name.equals("")
										|| adr == null || adr.equals("")
										|| lat == null || lat.equals("")
										|| lng == null || lng.equals("")) {

								} else {
									SearchAddressModle addressModle = new SearchAddressModle();
									addressModle.name = name;
									addressModle.address = adr;
									addressModle.lat = lat;
									addressModle.lng = lng;
									list.add(addressModle);
								}
							}
						}
					} else {
						list = null;
					}
				}
			} else {
				list = null;
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}
	
	// 拼团商品信息
	public static SparseArray getPGroupData(String respone) {
		// Returns a sparse array keyed by slot. 1 holds image urls, 2 the PGroupModel, 3 pin_sign,
		// 4 pin_rule, 5 stores, 6 reviews and 7 cue_arr pairs. 8 to 11 hold the share url, pic,
		// title and content, and 12 the joinable groups. Slot 2 is always set on success, while
		// the others appear only when their sections are non-empty. A missing result or now_group
		// object gives null.
		SparseArray array = new SparseArray();
		if (respone == null) {
			array = null;
		} else {
			try {
				JSONObject mainJsonObj = new JSONObject(respone);
				ERRORCODE = mainJsonObj.optString(Node.errorCode);
				ERRORMSG = mainJsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success") ) {
					JSONObject resultJsonObject = mainJsonObj.optJSONObject("result");
					if(resultJsonObject == null) {
						return null;
					}
					JSONObject now_groupObject = resultJsonObject.optJSONObject("now_group");
					// now_group is required, since slots 1 and 2 both come from it.
					if(now_groupObject == null) {
						return null;
					}
					JSONArray img_arrArray = now_groupObject.optJSONArray("img_arr");
					if (img_arrArray == null || img_arrArray.length() == 0) {
						
					} else {
						int len = img_arrArray.length();
						ArrayList<String> list = new ArrayList<String>();
						for(int i=0; i<len; i++) {
							list.add(img_arrArray.optString(i));
						}
						array.put(1, list);
					}
					// wx_cheap and score_mean are doubles, NaN when missing. pin_num and
					// invite_num stay strings, while pin_need_num, can_join, score and reply_count
					// are ints.
					PGroupModel groupModel = new PGroupModel();
					groupModel.group_name = now_groupObject.optString("group_name");
					groupModel.group_desc = now_groupObject.optString("group_desc");
					groupModel.group_start_time = now_groupObject.optLong("group_start_time");
					groupModel.now_server_time = now_groupObject.optLong("now_server_time");
					groupModel.price = now_groupObject.optString("price");
					groupModel.is_collect = now_groupObject.optInt("is_collect");
					groupModel.time_desc = now_groupObject.optString("time_desc");
					groupModel.wx_cheap = now_groupObject.optDouble("wx_cheap");
					groupModel.score = now_groupObject.optInt("score");
					groupModel.score_money = now_groupObject.optString("score_money");
					groupModel.invite_num = now_groupObject.optString("invite_num");
					groupModel.pin_num = now_groupObject.optString("pin_num");
					groupModel.old_price = now_groupObject.optString("old_price");
					groupModel.pin_need_num = now_groupObject.optInt("pin_need_num");
					groupModel.score_mean = now_groupObject.optDouble("score_mean");
					groupModel.reply_count = now_groupObject.optInt("reply_count");
					groupModel.can_join = now_groupObject.optInt("can_join");
					// Slot 2 is filled even when the server sent only part of now_group, so its
					// presence shows success but not that every field is filled.
					array.put(2, groupModel);
					
					JSONArray pin_sign = resultJsonObject.optJSONArray("pin_sign");
					if (pin_sign == null || pin_sign.length() == 0) {
						
					} else {
						int len = pin_sign.length();
						List<String> strList = new ArrayList<String>();
						for(int i=0; i<len; i++) {
							strList.add(pin_sign.optString(i));
						}
						array.put(3, strList);
					}
					
					JSONArray pin_rule = resultJsonObject.optJSONArray("pin_rule");
					if (pin_rule == null || pin_rule.length() == 0) {
						
					} else {
						int len = pin_rule.length();
						List<String> strList = new ArrayList<String>();
						for(int i=0; i<len; i++) {
							strList.add(pin_rule.optString(i));
						}
						array.put(4, strList);
					}
					
					JSONArray store_list = resultJsonObject.optJSONArray("store_list");
					if (store_list == null || store_list.length() == 0) {
						
					} else {
						int len = store_list.length();
						List<NewGroupMerchanterModel> list = new ArrayList<NewGroupMerchanterModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = store_list.optJSONObject(i);
							NewGroupMerchanterModel model = new NewGroupMerchanterModel();
							model.store_id = object.optString("store_id");
							model.name = object.optString("name");
							model.area_name = object.optString("area_name");
							model.address = object.optString("adress");
							model.range = object.optString("range");
							model.phone = object.optString("phone");
							list.add(model);
						}
						array.put(5, list);
					}
					
					JSONArray reply_list = resultJsonObject.optJSONArray("reply_list");
					if (reply_list == null || reply_list.length() == 0) {
						
					} else {
						int len = reply_list.length();
						List<NewPingJiaModel> list = new ArrayList<NewPingJiaModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = reply_list.optJSONObject(i);
							NewPingJiaModel model = new NewPingJiaModel();
							model.nickname = object.optString("nickname");
							model.add_time = object.optString("add_time");
							model.comment = object.optString("comment");
							model.merchant_reply_content = object.optString("merchant_reply_content");
							model.score = object.optDouble("score");
							JSONArray picArray = object.optJSONArray("pics");
							if (picArray == null || picArray.length() == 0) {
								
							} else {
								List<String> picList = new ArrayList<String>();
								int sonLen = picArray.length();
								for (int j=0; j<sonLen; j++) {
									picList.add(picArray.optString(j));
								}
								model.picList = picList;
							}
							list.add(model);
						}
						array.put(6, list);
					}
					
					JSONArray cue_arrArray = resultJsonObject.optJSONArray("cue_arr");
					if (cue_arrArray == null || cue_arrArray.length() == 0) {
						
					} else {
						int len = cue_arrArray.length();
						List<KeyValueModel> list = new ArrayList<KeyValueModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = cue_arrArray.optJSONObject(i);
							KeyValueModel model = new KeyValueModel();
							model._key = object.optString("key");
							model._value = object.optString("value");
							list.add(model);
						}
						array.put(7, list);
					}
					
					JSONArray can_join = resultJsonObject.optJSONArray("can_join");
					if (can_join == null || can_join.length() == 0) {
						
					} else {
						int len = can_join.length();
						List<CanJoinModel> canJoinList = new ArrayList<CanJoinModel>();
						for (int i=0; i<len; i++) {
							JSONObject object = can_join.optJSONObject(i);
							CanJoinModel model = new CanJoinModel();
							model.nickname = object.optString("nickname");
							model.need_num = object.optString("need_num");
							model.avatar = object.optString("avatar");
							model.price = object.optString("price");
							model.end_time = object.optLong("end_time");
							model.server_time = object.optLong("server_time");
							model.group_id = object.optString("group_id");
							model.id = object.optString("id");
							canJoinList.add(model);
						}
						// Slot 12 is filled last among the lists, after slot 7, and the share
						// slots 8 to 11 are written after it, so keys do not follow array order.
						array.put(12, canJoinList);
					}
					
					JSONObject shareObject = resultJsonObject.optJSONObject("share");
					if(shareObject != null) {
						array.put(8, shareObject.optString("url"));
						array.put(9, shareObject.optString("pic"));
						array.put(10, shareObject.optString("title"));
						array.put(11, shareObject.optString("content"));
					}
					
					// Returns directly on success. The final return only carries the null from a
					// failed header or a JSON error.
					return array;
				} else {
					array = null;
				}
			} catch (JSONException e) {
				array = null;
			}
		}
		return array;
	}
	
	// 解析支付宝
	public static String parserAliPayString(String respone) {
		// Returns the alipay_sign value inside result when the header reports success, and null
		// for null input, a failed header or bad JSON. The result object is dereferenced directly,
		// so a success response must include it.
		String s = null;
		if(respone != null) {
			try {
				JSONObject mainJsonObj = new JSONObject(respone);
				ERRORCODE = mainJsonObj.optString(Node.errorCode);
				ERRORMSG = mainJsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					s = mainJsonObj.optJSONObject("result").optString("alipay_sign");
				} else {
					s = null;
				}
			} catch (JSONException e) {
				s = null;
			}
		}
		return s;
	}
	
	// 获取支付宝提交成功后返回的url
	public static String app_alipay_back(String respone) {
		// Returns the url inside result after a successful header and null otherwise. Like
		// parserAliPayString it expects a result object on success.
		String s = null;
		if(respone != null) {
			try {
				JSONObject mainJsonObj = new JSONObject(respone);
				ERRORCODE = mainJsonObj.optString(Node.errorCode);
				ERRORMSG = mainJsonObj.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0")
						&& ERRORMSG != null && ERRORMSG.equals("success")) {
					s = mainJsonObj.optJSONObject("result").optString("url");
				} else {
					s = null;
				}
			} catch (JSONException e) {
				s = null;
			}
		}
		return s;
	}

	/**
	 * Returns the input unchanged when it is null or does not start with U+FEFF. Only one leading
	 * mark is removed, so text starting with two keeps the second.
	 */
	public static String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}
}
