/*
 * Runs each request on DataUtil inside an Android AsyncTask and passes the outcome to a listener
 * that was registered through the matching setter. A screen first stores its callback with a
 * setter on the shared instance from getInstance and then calls a request method. doInBackground
 * makes the DataUtil call off the main thread, and onPostExecute, back on the main thread, decides
 * between success and faild. The listeners are fields of the one shared instance, so a result goes
 * to whichever callback was set last, and several request methods report through the same field.
 * The static task field holds only the most recently started request, and that is the one cancel
 * stops.
 */
package com.ixveria.aqtc.util;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.interfaces.InterFaces.*;
import com.ixveria.aqtc.model.BaseModel;
import com.ixveria.aqtc.model.CommnuityListModel;
import com.ixveria.aqtc.model.GetWeiXinPayCodeModel;
import com.ixveria.aqtc.model.UserModel;
import com.ixveria.aqtc.model.WeiXinUserInfoModel;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.store.UserStore;

import java.util.List;
import java.util.Map;

public class ActionUtil {
	/**
	 * Created lazily by getInstance and held in a static field with no reset, so a listener set on
	 * it stays set until a setter overwrites it or, for communityMap, until cancel clears it.
	 */
	private static ActionUtil mActionUtil;
	/**
	 * Each request method replaces this with its new task before executing it, so it refers only
	 * to the latest request. Earlier tasks keep running but can no longer be reached from here.
	 */
	private static AsyncTask<Void, Void, ?> task;

	/**
	 * Each listener field is read inside onPostExecute, not when the request starts, so replacing
	 * a listener while a request is in flight sends that result to the new one. This field is
	 * shared by getNetInfos and getPGroupData.
	 */
	private interSparseArray sparseArray;
	private getNetInfos netInfos;
	private getShouYeAllInfos allInfos;
	private interCaiNiXiHuan caiNiXiHuan;
	private interFenLeiInfos fenLeiInfos;
	private interGetMainPage getMainPage;
	private interWeiXinPaySuccessDo weiXinPaySuccessDo;
	private interSearchAroundMers searchAroundMers;
	/**
	 * Shared by BindPhone and modifyPhone, which report through the same success and faild calls.
	 */
	private interBindPhone bindPhone;
	private interCheckWeiXinPay checkWeiXinPay;
	private interAboutUs aboutUs;
	private interGetTopTitle getTopTitle;
	private interGetTitleList titleList;
	private OnGetCommunityMap communityMap;//首页,社区版
	private interGetCommnuityListModel commnuityListModel;//社区版,列表
	/**
	 * Shared by getMineMainPage_new2, getDisCountCard, chooseHuHao, getCommnityPhoneData,
	 * getLockList, getMyWalletInfos, getAccountManagerInfos and getCommnunitySearchInfos, so the
	 * listener cannot tell which of them produced a result.
	 */
	private interGetList getList;//社区版,精品生活
	private getLists lists;//社区版
	private interSearchAddress  searchAddress;
	/**
	 * Used only by AddorModifyAddress.
	 */
	private interBaseModel baseModel;
	private interGetAddressByLocation  addressByLocation;
	/**
	 * Used only by app_alipay_back, which checks it for null before each call.
	 */
	private interStringReturn stringReturn;
	private getCityList cityList;
	private hotSearch search;
	private tuangouSearch tugouS;
	private interKuaiDianSearch kuaiDianSearch;
	private interYuYueSearch yuYueSearch;
	private interTuanGouThreeFenLei  threeFenLei;
	private interGetTuanGouList getTuanGouList;
	private interGetKDList getKDList;
	/**
	 * Shared by getKuaiDianThreeFeiLei and getYuyueFeiLei.
	 */
	private interKuaiDianThreeFenLei dianThreeFenLei;
	/**
	 * Shared by GetVaildCode, ModifyName and deleteAddress, which all report a BaseModel whose
	 * errorMsg is "success" as success.
	 */
	private interGetValidCode getValidCode;
	private interRegist regist;
	/**
	 * Shared by checkVaildCode and updatePassword, which both succeed only on the exact string
	 * "OK".
	 */
	private intercheckValidCodeForgetPsw validCodeForgetPsw;
	private interLogin login;
	/**
	 * Shared by getMineMainPage, getMineMainPage_new, getMineMainPage_new_kd and
	 * getMineMainPageForCommunite.
	 */
	private interGetMinePage getminepage;
	private interGetYuYueList getYuYueList;
	private interWeiXinLogin weiXinLogin;
	private interGetPayWay  getPayWay;
	private interGetDisCountCard disCountCard;
	private UserStore userStore;
	private GPSStore gpsStore;



	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * a listener set through one caller is visible to all others.
	 */
	public static ActionUtil getInstance() {
		if (mActionUtil == null) {
			mActionUtil = new ActionUtil();
		}
		return mActionUtil;
	}

	/**
	 * The setters only store the reference. Passing null makes the null-checked methods skip their
	 * callback, but methods that call their listener without a check would throw inside
	 * onPostExecute.
	 */
	public void setSparseArray(interSparseArray sparseArray) {
		this.sparseArray = sparseArray;
	}

	public void setStringReturn(interStringReturn stringReturn) {
		this.stringReturn = stringReturn;
	}

	public void setBaseModel(interBaseModel baseModel) {
		this.baseModel = baseModel;
	}

	public void setAddressByLocation(interGetAddressByLocation addressByLocation) {
		this.addressByLocation = addressByLocation;
	}

	public void setSearchAddress(interSearchAddress searchAddress) {
		this.searchAddress = searchAddress;
	}

	public void setLists(getLists lists) {
		this.lists = lists;
	}

	public void setGetList(interGetList getList) {
		this.getList = getList;
	}

	public void setCommunityMap(OnGetCommunityMap communityMap) {
		this.communityMap = communityMap;
	}

	public void setCommnuityListModel(interGetCommnuityListModel commnuityListModel) {
		this.commnuityListModel = commnuityListModel;
	}

	public void setTitleList(interGetTitleList titleList) {
		this.titleList = titleList;
	}

	public void setGetTopTitle(interGetTopTitle getTopTitle) {
		this.getTopTitle = getTopTitle;
	}

	public void setAboutUs(interAboutUs aboutUs) {
		this.aboutUs = aboutUs;
	}

	public void setCheckWeiXinPay(interCheckWeiXinPay checkWeiXinPay) {
		this.checkWeiXinPay = checkWeiXinPay;
	}

	public void setBindPhone(interBindPhone bindPhone) {
		this.bindPhone = bindPhone;
	}

	public void setSearchAroundMers(interSearchAroundMers searchAroundMers) {
		this.searchAroundMers = searchAroundMers;
	}

	public void setWeiXinPaySuccessDo(interWeiXinPaySuccessDo weiXinPaySuccessDo) {
		this.weiXinPaySuccessDo = weiXinPaySuccessDo;
	}

	public void setGetMainPage(interGetMainPage getMainPage) {
		this.getMainPage = getMainPage;
	}

	public void setFenLeiInfos(interFenLeiInfos fenLeiInfos) {
		this.fenLeiInfos = fenLeiInfos;
	}

	public void setCaiNiXiHuan(interCaiNiXiHuan caiNiXiHuan) {
		this.caiNiXiHuan = caiNiXiHuan;
	}

	public void setDisCountCard(interGetDisCountCard disCountCard) {
		this.disCountCard = disCountCard;
	}

	public void setGetPayWay(interGetPayWay getPayWay) {
		this.getPayWay = getPayWay;
	}

	public void setWeiXinLogin(interWeiXinLogin weiXinLogin) {
		this.weiXinLogin = weiXinLogin;
	}

	public void setGetYuYueList(interGetYuYueList getYuYueList) {
		this.getYuYueList = getYuYueList;
	}

	public void setGetminepage(interGetMinePage getminepage) {
		this.getminepage = getminepage;
	}

	public void setLogin(interLogin login) {
		this.login = login;
	}

	public void setValidCodeForgetPsw(intercheckValidCodeForgetPsw validCodeForgetPsw) {
		this.validCodeForgetPsw = validCodeForgetPsw;
	}

	public void setRegist(interRegist regist) {
		this.regist = regist;
	}

	public void setGetValidCode(interGetValidCode getValidCode) {
		this.getValidCode = getValidCode;
	}

	public void setDianThreeFenLei(interKuaiDianThreeFenLei dianThreeFenLei) {
		this.dianThreeFenLei = dianThreeFenLei;
	}

	public void setGetKDList(interGetKDList getKDList) {
		this.getKDList = getKDList;
	}

	public void setGetTuanGouList(interGetTuanGouList getTuanGouList) {
		this.getTuanGouList = getTuanGouList;
	}

	public void setThreeFenLei(interTuanGouThreeFenLei threeFenLei) {
		this.threeFenLei = threeFenLei;
	}
	public void setKuaiDianSearch(interKuaiDianSearch kuaiDianSearch) {
		this.kuaiDianSearch = kuaiDianSearch;
	}
	public void setYuYueSearch(interYuYueSearch yuYueSearch) {
		this.yuYueSearch = yuYueSearch;
	}

	public void setTugouS(tuangouSearch tugouS) {
		this.tugouS = tugouS;
	}

	public void setSearch(hotSearch search) {
		this.search = search;
	}

	public void setCityList(getCityList cityList) {
		this.cityList = cityList;
	}

	public void setAllInfos(getShouYeAllInfos allInfos) {
		this.allInfos = allInfos;
	}

	public void setNetInfos(getNetInfos netInfos) {
		this.netInfos = netInfos;
	}

	/**
	 * Reports to the listener set by setSparseArray. Both the success and the failure path check
	 * that listener for null, so when none is set the result is simply dropped.
	 */
	public void getNetInfos() {
		task = new AsyncTask<Void, Void, SparseArray>() {
			@Override
			protected SparseArray doInBackground(Void... params) {
				// DataUtil.getInstance is fetched inside doInBackground, so the DataUtil call runs
				// on the background thread rather than the caller's.
				DataUtil data = DataUtil.getInstance();
				return data.getNetInfos();
			}

			@Override
			protected void onPostExecute(SparseArray result) {
				// Only a null result counts as failure; an empty SparseArray still reaches
				// success.
				if (result != null) {
					if (sparseArray != null) {
						sparseArray.success(result);
					}
				} else {
					if (sparseArray != null) {
						sparseArray.faild();
					}
				}
			}
		}.execute();
	}

	/**
	 * Reports to the listener set by setAllInfos and null-checks it on both paths. Only a null Map
	 * is failure.
	 */
	public void getShouYeAllInfos() {
		task = new AsyncTask<Void, Void, Map>() {
			@Override
			protected Map doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getShouYeAllInfos();
			}

			@Override
			protected void onPostExecute(Map result) {
				if (result != null) {
					if (allInfos != null) {
						allInfos.success(result);
					}
				} else {
					if (allInfos != null) {
						allInfos.faild();
					}
				}
			}
		}.execute();
	}

	/**
	 * caiNiXiHuan must be set before this is called, because onPostExecute uses it without a null
	 * check. Only null is failure, so an empty list still goes to success.
	 */
	public void getCaiNiXiHuan() {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getCaiNiXiHuan();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					caiNiXiHuan.success(result);
				} else {
					caiNiXiHuan.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to fenLeiInfos, which must be set beforehand. A null list fails and an empty one
	 * succeeds.
	 */
	public void getFeiLeiInfos() {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getFeiLeiInfos();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					fenLeiInfos.success(result);
				} else {
					fenLeiInfos.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to the listener set by setGetMainPage, which must be non-null when the result
	 * arrives. Only a null list is failure.
	 */
	public void getMainPage() {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getMainPage();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					getMainPage.success(result);
				} else {
					getMainPage.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to cityList without a null check. A null list calls faild, and any list, even an
	 * empty one, calls success.
	 */
	public void getCityList() {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getCityList();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					cityList.success(result);
				} else {
					cityList.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to the field set by setSearch; only a null list is failure.
	 */
	public void hotSearch() {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.hotSearch();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					search.success(result);
				} else {
					search.faild();
				}
			}
		}.execute();
	}

	/**
	 * The arguments are final so the anonymous task can capture them; they go unchanged to
	 * DataUtil on the background thread. Results go to tugouS, and only null is failure.
	 */
	public void tuanGouSearch(final String s, final String order, final int page) {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.tuanGouSearch(s, order, page);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					tugouS.success(result);
				} else {
					tugouS.faild();
				}
			}
		}.execute();
	}

	/**
	 * Same flow as tuanGouSearch, reporting to kuaiDianSearch.
	 */
	public void kuaiDianSearch(final String s, final String order, final int page) {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.kuaiDianSearch(s, order, page);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					kuaiDianSearch.success(result);
				} else {
					kuaiDianSearch.faild();
				}
			}
		}.execute();
	}

	/**
	 * Same flow as tuanGouSearch, reporting to yuYueSearch.
	 */
	public void yuYueSearch(final String s, final String order, final int page) {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.yuYueSearch(s, order, page);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					yuYueSearch.success(result);
				} else {
					yuYueSearch.faild();
				}
			}
		}.execute();
	}
	/**
	 * Reports to threeFenLei; only a null list is failure.
	 */
	public void getTuanGouThreeFeiLei(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getTuanGouThreeFeiLei();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					threeFenLei.success(result);
				} else {
					threeFenLei.faild();
				}
			}
		}.execute();
	}

	/**
	 * An empty list counts as failure here. For example, a page number past the last page that
	 * returns an empty list calls faild rather than success with nothing in it. Results go to
	 * getTuanGouList.
	 */
	public void getTuanList(final String cat_url, final String area_url, final String sort_id, final int page) {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getTuanList(cat_url, area_url, sort_id, page);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getTuanGouList.success(result);
				} else {
					getTuanGouList.faild();
				}
			}
		}.execute();
	}
	/**
	 * Same null-or-empty rule as getTuanList, reporting to getKDList.
	 */
	public void getKuaiDianList(final String cat_url, final String area_url, final String sort_id, final int page) {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getKuaiDianList(cat_url, area_url, sort_id, page);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getKDList.success(result);
				} else {
					getKDList.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to dianThreeFenLei, the same listener getYuyueFeiLei uses, so whichever result
	 * arrives last is what that listener ends up holding.
	 */
	public void getKuaiDianThreeFeiLei(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getKuaiDianThreeFeiLei();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					dianThreeFenLei.success(result);
				} else {
					dianThreeFenLei.faild();
				}
			}
		}.execute();
	}

	/**
	 * Success needs a non-null model whose errorMsg equals "success" exactly. Otherwise faild
	 * receives the server's errorMsg, or null when no model came back.
	 */
	public void GetVaildCode(final String phone, final String type){
		task = new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.GetVaildCode(phone, type);
			}

			@Override
			protected void onPostExecute(BaseModel model) {
				if (model!= null && model.errorMsg != null && model.errorMsg.equals("success")) {// 返回成功码
					getValidCode.success();
				} else {
					getValidCode.faild(model != null ? model.errorMsg : null);
				}
			}
		}.execute();
	}

	/**
	 * On success the returned user is stored through SHTApp before the listener is told. A
	 * non-null model whose errorMsg matches none of the three compared strings, including a null
	 * errorMsg, reaches neither callback.
	 */
	public void Regist(final String phone, final String psw, final String validCode,final String type,final String code){
		task = new AsyncTask<Void, Void, UserModel>() {
			@Override
			protected UserModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.Regist(phone, psw, validCode, type, code);
			}

			@Override
			protected void onPostExecute(UserModel model) {
				if(model != null) {
					String errorString = model.errorMsg;
					// The two known failure messages are passed to faild exactly as the server
					// sent them.
					if (errorString != null && errorString.equals("手机号已注册")) {
						regist.faild(errorString);
					} else if (errorString != null && errorString.equals("验证码错误")) {
						regist.faild(errorString);
					} else if (errorString != null && errorString.equals("success")) {// 返回成功码
						// storeUser runs before success so the listener can already read the
						// stored user.
						SHTApp.storeUser(model);
						regist.success();
					}
				}
				else {
					// A null model is reported with the same fixed message as the code-mismatch
					// branch, so the listener cannot tell a failed request from a wrong code.
					regist.faild("验证码错误");
				}
			}
		}.execute();
	}
	/**
	 * openid and union_id go to DataUtil with the phone details. A null model gives a null
	 * errorString, which is passed to faild.
	 */
	public void BindPhone(final String phone, final String psw, final String validCode,final String type,final String openid,final String union_id){
		task = new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.BindPhone(phone, psw, validCode, type, openid, union_id);
			}

			@Override
			protected void onPostExecute(BaseModel model) {
				String errorString = model != null ? model.errorMsg : null;
				if(errorString!= null && errorString.equals("success")){// 返回成功码
					bindPhone.success();
				}else {
					bindPhone.faild(errorString);
				}
			}
		}.execute();
	}
	/**
	 * Reports through the bindPhone listener, so a screen using this must set that listener, not a
	 * separate one.
	 */
	public void modifyPhone(final String phone, final String psw, final String validCode,final String type){
		task = new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.modifyPhone(phone, psw, validCode, type);
			}

			@Override
			protected void onPostExecute(BaseModel model) {
				String errorString = model != null ? model.errorMsg : null;
				if(errorString!= null && errorString.equals("success")){// 返回成功码
					bindPhone.success();
				}else {
					bindPhone.faild(errorString);
				}
			}
		}.execute();
	}
	/**
	 * "OK".equals(result) puts the literal first, so a null result simply fails instead of
	 * throwing.
	 */
	public void checkVaildCode(final String phone, final String validcode, final String type){
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.checkVaildCode(phone, validcode, type);
			}

			@Override
			protected void onPostExecute(String result) {

				if("OK".equals(result)){// 返回成功码
					validCodeForgetPsw.success();
				}else {
					validCodeForgetPsw.faild();
				}
			}
		}.execute();
	}
	/**
	 * Shares validCodeForgetPsw with checkVaildCode and uses the same "OK" rule.
	 */
	public void updatePassword(final String phone, final String validcode, final String psw){
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.updatePassword(phone, validcode, psw);
			}

			@Override
			protected void onPostExecute(String result) {
				if("OK".equals(result)){// 返回成功码
					validCodeForgetPsw.success();
				}else {
					validCodeForgetPsw.faild();
				}
			}
		}.execute();
	}
	/**
	 * Only errorMsg "success" stores the user and calls success. Any other message, including
	 * null, clears the stored user and passes that message to faild.
	 */
	public void getLogin(final String phone, final String psw,final String ticket, final boolean isDefultPswLogin,final String yaoqinString){
		task = new AsyncTask<Void, Void, UserModel>() {
			@Override
			protected UserModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getLogin(phone, psw, ticket, isDefultPswLogin, yaoqinString);
			}

			@Override
			protected void onPostExecute(UserModel model) {
				if(model != null) {
					if(model !=null && !model.equals("")) {
						String errorString = model.errorMsg;
						if (errorString != null && errorString.equals("登录失败")) {
							// The stored user is cleared on a failed login, so a stale session
							// does not survive a rejected attempt.
							SHTApp.clearUser();
							login.faild(model.errorMsg);
						} else if (errorString != null && errorString.equals("success")) {// 返回成功码
							SHTApp.storeUser(model);
							login.success();
						} else {
							SHTApp.clearUser();
							login.faild(model.errorMsg);
						}
					}else{
						SHTApp.clearUser();
						login.faild(model.errorMsg);
					}
				}else{
					// When no model comes back, faild gets null and the stored user is left as it
					// was.
					login.faild(null);
				}


			}
		}.execute();
	}
	/**
	 * An empty list counts as failure, as does null. Results go to getminepage.
	 */
	public void getMineMainPage(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getMineMainPage();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size()!=0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}
		}.execute();
	}
	/**
	 * Same rule and listener as getMineMainPage, using DataUtil.getMineMainPage_new.
	 */
	public void getMineMainPage_new(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getMineMainPage_new();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size()!=0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}
		}.execute();
	}

	/**
	 * Same rule and listener as getMineMainPage, using DataUtil.getMineMainPage_new_kd.
	 */
	public void getMineMainPage_new_kd(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getMineMainPage_new_kd();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size()!=0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}
		}.execute();
	}
	/**
	 * Unlike its siblings, this reports to getList, not getminepage, and it also treats an empty
	 * list as failure.
	 */
	public void getMineMainPage_new2(){// 转到界面 不同
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getMineMainPage_new2();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size()!=0) {
					getList.success(result);
				} else {
					getList.faild();
				}
			}
		}.execute();
	}
	/**
	 * The two ids go to DataUtil unchanged. A null or empty list calls faild on getminepage.
	 */
	public void getMineMainPageForCommunite(final String pigcms_id,final String pigcms_type){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getMineMainPageForCommunite(pigcms_id,pigcms_type);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size()!=0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to dianThreeFenLei, the listener also used by getKuaiDianThreeFeiLei. Only null is
	 * failure.
	 */
	public void getYuyueFeiLei(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getYuyueFeiLei();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					dianThreeFenLei.success(result);
				} else {
					dianThreeFenLei.faild();
				}
			}
		}.execute();
	}

	/**
	 * A null or empty list is failure, so paging past the end calls faild. Results go to
	 * getYuYueList.
	 */
	public void getYuYueList(final String cat_url, final String area_url, final String sort_id, final int page) {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getYuYueList(cat_url, area_url, sort_id, page);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getYuYueList.success(result);
				} else {
					getYuYueList.faild();
				}
			}
		}.execute();
	}
	/**
	 * The code goes to DataUtil.getAccess_token. The weiXinLogin listener is null-checked, so with
	 * no listener the result is dropped.
	 */
	public void getAccess_token(final String code) {
		task = new AsyncTask<Void, Void, WeiXinUserInfoModel>() {
			@Override
			protected WeiXinUserInfoModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getAccess_token(code);
			}
			@Override
			protected void onPostExecute(WeiXinUserInfoModel result) {
				if (result != null) {
					if (weiXinLogin != null)
						weiXinLogin.success(result);
				} else {
					if (weiXinLogin != null)
						weiXinLogin.faild();
				}
			}
		}.execute();
	}
	public void validWeiXinLogin(final String weixin_open_id, final String weixin_union_id,final String nickname, final String sex,final String avatar) {
		// The open and union ids are stored on the calling thread before the task starts, so they
		// are kept even if the login request that follows fails.
		SHTApp.storeWeixinOpenUnionID(weixin_open_id, weixin_union_id);
		task = new AsyncTask<Void, Void, UserModel>() {
			@Override
			protected UserModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.validWeiXinLogin(weixin_open_id,weixin_union_id,nickname,sex, avatar);
			}
			@Override
			protected void onPostExecute(UserModel model) {
				// The outcome goes out through sendLandBroadcast rather than a listener. storeUser
				// runs first so that receivers see the stored user, and a null model tells them the
				// login failed.
				if (model != null) {
					SHTApp.storeUser(model);
					SHTApp.sendLandBroadcast(true);
				} else {
					SHTApp.sendLandBroadcast(false);
				}
			}
		}.execute();
	}
	/**
	 * A null or empty list of pay ways calls faild on getPayWay.
	 */
	public void getPayWay(final String uid,final String type,final String order_id,final String phone,final String card_id){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getPayWay(uid, type, order_id, phone, card_id);
			}
			@Override
			protected void onPostExecute(List result) {
				if (result != null && result.size()!=0) {
					getPayWay.success(result);
				} else {
					getPayWay.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to the shared getList listener and null-checks it. getPTDisCountCard, by contrast,
	 * reports to disCountCard.
	 */
	public void getDisCountCard(final String type,final String order_id){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getDisCountCard(type, order_id);
			}
			@Override
			protected void onPostExecute(List result) {
				if (result != null && result.size()!=0) {
					if (getList != null)
						getList.success(result);
				} else {
					if (getList != null)
						getList.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports to disCountCard without a null check. A null or empty list is failure.
	 */
	public void getPTDisCountCard(final String type,final String order_id){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getPTDisCountCard(type, order_id);
			}
			@Override
			protected void onPostExecute(List result) {
				if (result != null && result.size()!=0) {
					disCountCard.success(result);
				} else {
					disCountCard.faild();
				}
			}
		}.execute();
	}

	/**
	 * A null or empty string is failure. Any other string is passed as-is to
	 * weiXinPaySuccessDo.success.
	 */
	public void weiXinPaySuccess(final String order_id,final String order_type,final String uid){
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.weiXinPaySuccess(order_id, order_type, uid);
			}
			@Override
			protected void onPostExecute(String result) {
				if (result != null && !result.equals("")) {
					weiXinPaySuccessDo.success(result);
				} else {
					weiXinPaySuccessDo.faild();
				}
			}
		}.execute();
	}
	/**
	 * Takes latitude before longitude, while AddorModifyAddress takes longitude before latitude,
	 * so callers must keep the order each method expects.
	 */
	public void searchAroundMers(final double latitude,final double longitude) {
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.searchAroundMers(latitude, longitude);
			}
			@Override
			protected void onPostExecute(List result) {
				if (result != null && !result.equals("")) {
					searchAroundMers.success(result);
				} else {
					searchAroundMers.faild();
				}
			}
		}.execute();
	}
	/**
	 * The eleven string arguments go to DataUtil in the same order. Only the code field of the
	 * returned model reaches the listener, and only on success.
	 */
	public void checkPreWeiXinPay(final String order_id,
			final String order_type, final String card_id,
			final String use_score, final String score_deducte,
			final String score_used_count, final String coupon_id,
			final String use_sys_coupon, final String use_mer_coupon,
			final String use_merchant_money, final String use_balance_money) {
		task = new AsyncTask<Void, Void, GetWeiXinPayCodeModel>() {
			@Override
			protected GetWeiXinPayCodeModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.checkPreWeiXinPay(order_id, order_type, card_id, use_score, score_deducte, score_used_count, coupon_id, use_sys_coupon, use_mer_coupon, use_merchant_money, use_balance_money);
			}
			@Override
			protected void onPostExecute(GetWeiXinPayCodeModel result) {
				String errorMsg = result != null ? result.errorMsg : null;
				String error = result != null ? result.errorCode : null;
				// Both checks must pass. For example, errorCode "0" with errorMsg "success" calls
				// success(result.code); errorCode "1", or a null result, calls faild with
				// errorMsg, which is null when result is null.
				if (!StringUtil.isEmpty(error) && error.equals("0")) {
					if (result != null && errorMsg != null && errorMsg.equals("success")) {
						checkWeiXinPay.success(result.code);
					} else {
						checkWeiXinPay.faild(errorMsg);
					}
				} else {
					checkWeiXinPay.faild(errorMsg);
				}
			}
		}.execute();
	}
	/**
	 * Reports to aboutUs without a null check. Only a null list is failure.
	 */
	public void aboutUs(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.aboutUs();
			}
			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					aboutUs.success(result);
				} else {
					aboutUs.faild();
				}
			}
		}.execute();
	}
	/**
	 * Reports to getTopTitle; only a null list is failure.
	 */
	public void getTopTitle(){
		task  = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getTopTitle();
			}
			@Override
			protected void onPostExecute(List result) {
				if (result != null) {
					getTopTitle.success(result);
				} else {
					getTopTitle.faild();
				}
			}
		}.execute();
	}
	/**
	 * A null or empty list calls faild on titleList, so an empty page ends the list for the
	 * caller.
	 */
	public void getListTitle(final String cat_id,final int page){
		task  = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getListTitle(cat_id, page);
			}
			@Override
			protected void onPostExecute(List result) {
				if (result != null && result.size()!=0) {
					titleList.success(result);
				} else {
					titleList.faild();
				}
			}
		}.execute();
	}
	/**
	 * Reports a CommnuityListModel to commnuityListModel.
	 */
	public void getCommunityList(final String keyword,final int page){
		task = new AsyncTask<Void, Void, CommnuityListModel>() {
			@Override
			protected CommnuityListModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getCommunityList(keyword, page);
			}
			@Override
			protected void onPostExecute(CommnuityListModel model) {
				// When no model comes back, neither success nor faild is called, so the listener
				// hears nothing.
				if (model != null) {
					// Failure only when both lists are null. For example, villageList null with
					// villageListMe set still counts as success, so the listener must handle
					// either list being null.
					if (model.villageList == null && model.villageListMe == null) {
						commnuityListModel.faild();
					} else {
						commnuityListModel.success(model);
					}
				}
			}
		}.execute();
	}

	public void getCommunityFirstPageData(){
		task = new AsyncTask<Void, Void, Map>() {
			@Override
			protected Map doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getCommunityFirstPageData();
			}

			@Override
			protected void onPostExecute(Map map) {
				// The map is passed as returned; cancel() clears the listener, and a result
				// that arrives after that is dropped.
				if (communityMap == null) {
					return;
				}
				if (map!=null){
					communityMap.success(map);
				}else {
					communityMap.faild();
				}
			}
		}.execute();
	}
	
	/**
	 * Only null is failure here, so an empty list reaches getList.success, unlike getLockList,
	 * which rejects an empty list.
	 */
	public void chooseHuHao(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.chooseHuHao();
			}

			@Override
			protected void onPostExecute(List list) {
				if (list!=null){
					getList.success(list);
				}else {
					getList.faild();
				}
			}
		}.execute();
	}
	
	/**
	 * Reports to lists, the field set by setLists. Only a null list is failure.
	 */
	public void getBianMingData(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getBianMingData();
			}

			@Override
			protected void onPostExecute(List list) {
				if (list!=null){
					lists.success(list);
				}else {
					lists.faild();
				}
			}
		}.execute();
	}
	
	/**
	 * Reports to the shared getList listener; only a null list is failure.
	 */
	public void getCommnityPhoneData(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getCommnityPhoneData();
			}

			@Override
			protected void onPostExecute(List list) {
				if (list!=null){
					getList.success(list);
				}else {
					getList.faild();
				}
			}
		}.execute();
	}

	/**
	 * A null or empty list calls getList.faild.
	 */
	public void getLockList(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getLockList();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size() != 0){
					getList.success(result);
				}else {
					getList.faild();
				}
			}
		}.execute();
	}

	/**
	 * A null or empty list calls getList.faild; otherwise the list is passed on unchanged.
	 */
	public void getMyWalletInfos(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... voids) {
				DataUtil data = DataUtil.getInstance();
				return data.getMyWalletInfos();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size() != 0){
					getList.success(result);
				}else {
					getList.faild();
				}
			}
		}.execute();
	}
	/**
	 * Same null-or-empty rule through the shared getList listener.
	 */
	public void getAccountManagerInfos(){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... voids) {
				DataUtil data = DataUtil.getInstance();
				return data.getAccountManagerInfos();
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size() != 0){
					getList.success(result);
				}else {
					getList.faild();
				}
			}
		}.execute();
	}
	/**
	 * The keyword goes to DataUtil unchanged. A null or empty result is failure on getList.
	 */
	public void getCommnunitySearchInfos(final String keyword){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... voids) {
				DataUtil data = DataUtil.getInstance();
				return data.getCommnunitySearchInfos(keyword);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size() != 0){
					getList.success(result);
				}else {
					getList.faild();
				}
			}
		}.execute();
	}

	/**
	 * Reports through getValidCode, shared with GetVaildCode and deleteAddress, with the same
	 * "success" rule and the same null message when no model returns.
	 */
	public void ModifyName(final String name){
		task = new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.ModifyName(name);
			}

			@Override
			protected void onPostExecute(BaseModel model) {
				if(model!= null && model.errorMsg != null && model.errorMsg.equals("success")){// 返回成功码
					getValidCode.success();
				}else {
					getValidCode.faild(model != null ? model.errorMsg : null);
				}
			}
		}.execute();
	}

	/**
	 * Same "success" rule and getValidCode listener as ModifyName.
	 */
	public void deleteAddress(final String adress_id){
		task = new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.deleteAddress(adress_id);
			}

			@Override
			protected void onPostExecute(BaseModel model) {
				if(model!= null && model.errorMsg != null && model.errorMsg.equals("success")){// 返回成功码
					getValidCode.success();
				}else {
					getValidCode.faild(model != null ? model.errorMsg : null);
				}
			}
		}.execute();
	}

	/**
	 * Reports to searchAddress. A null or empty list is failure.
	 */
	public void SearchAddress(final String address,final String city){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.SearchAddress(address, city);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size() != 0){
					searchAddress.success(result);
				}else {
					searchAddress.faild();
				}
			}
		}.execute();
	}

	/**
	 * The location string goes to DataUtil as given. A null or empty list calls faild on
	 * addressByLocation.
	 */
	public void getAllAddressByLocation(final String location){
		task = new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getAllAddressByLocation(location);
			}

			@Override
			protected void onPostExecute(List result) {
				if (result!=null && result.size() != 0){
					addressByLocation.success(result);
				}else {
					addressByLocation.faild();
				}
			}
		}.execute();
	}

	
	/**
	 * All twelve values go to DataUtil in parameter order, with longitude before latitude. Success
	 * needs errorMsg "success"; otherwise baseModel.faild gets errorMsg, or null when no model
	 * came back.
	 */
	public void AddorModifyAddress(final String adress_id,final String name,final String phone,final String province,
								   final String city,final String area,final String adress,final String detail,
								   final String zipcode,final int defaults,final double longitude, final double latitude){
		task = new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.AddorModifyAddress(adress_id, name, phone, province, city, area, adress, detail, zipcode, defaults, longitude, latitude);
			}

			@Override
			protected void onPostExecute(BaseModel model) {
				if(model!= null && model.errorMsg != null && model.errorMsg.equals("success")){// 返回成功码
					baseModel.success();
				}else {
					baseModel.faild(model != null ? model.errorMsg : null);
				}
			}
		}.execute();
	}

	/**
	 * Success is any string that StringUtil.isEmpty rejects, passed on unchanged. The stringReturn
	 * listener is null-checked on both paths.
	 */
	public void app_alipay_back(final String order_id,final String order_type,final String alipay_return){
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.app_alipay_back(order_id, order_type, alipay_return);
			}

			@Override
			protected void onPostExecute(String result) {
				if(!StringUtil.isEmpty(result)){//返回成功码
					if (stringReturn != null) {
						stringReturn.success(result);
					}
				}else {
					if (stringReturn != null) {
						stringReturn.faild();
					}
				}
				}
		}.execute();
	}

	/**
	 * Reports through sparseArray, the listener also used by getNetInfos, and checks it for null
	 * on both paths. Only a null array is failure.
	 */
	public void getPGroupData(final String group_id){
		task = new AsyncTask<Void, Void, SparseArray>() {
			@Override
			protected SparseArray doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance();
				return data.getPGroupData(group_id);
			}

			@Override
			protected void onPostExecute(SparseArray array) {
				if (array!=null){
					if (sparseArray != null) {
						sparseArray.success(array);
					}
				}else {
					if (sparseArray != null) {
						sparseArray.faild();
					}
				}
			}
		}.execute();
	}

	/**
	 * Cancels only the task stored last; a request started earlier and since replaced in task
	 * keeps running and still reports to its listener.
	 */
	public void cancel(){
		if(task != null){
			// With cancel(true) a running doInBackground may be interrupted, and AsyncTask then
			// calls onCancelled instead of onPostExecute, so no listener hears from this task.
			task.cancel(true);
			// Only communityMap is cleared; every other listener stays set on the shared instance.
			// Nothing is cleared when no task has been started.
			communityMap = null;
		}
	}
}
