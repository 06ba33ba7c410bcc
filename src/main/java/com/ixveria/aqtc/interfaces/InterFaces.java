package com.ixveria.aqtc.interfaces;

import android.util.SparseArray;
import android.view.View;

import com.ixveria.aqtc.model.CommnuityListModel;
import com.ixveria.aqtc.model.ConfigurationParametersModel;
import com.ixveria.aqtc.model.WeiXinUserInfoModel;

import java.util.List;
import java.util.Map;

/**
 * The callbacks of the app in one place. The network listeners are held by ActionUtil and get the
 * parsed reply on the main thread (success) or learn that the request failed (faild); the others
 * are the click and touch callbacks of the popups, dialogs, adapters and list views.
 */
public class InterFaces {

    public interface interSparseArray {
        void success(SparseArray result);
        void faild();
    }

    public interface getNetInfos {
        void success(ConfigurationParametersModel model);
        void faild();
    }

    public interface getShouYeAllInfos {
        void success(Map map);
        void faild();
    }

    public interface interCaiNiXiHuan {
        void success(List list);
        void faild();
    }

    public interface interFenLeiInfos {
        void success(List list);
        void faild();
    }

    public interface interGetMainPage {
        void success(List list);
        void faild();
    }

    public interface getCityList {
        void success(List list);
        void faild();
    }

    public interface hotSearch {
        void success(List list);
        void faild();
    }

    public interface tuangouSearch {
        void success(List list);
        void faild();
    }

    public interface interKuaiDianSearch {
        void success(List list);
        void faild();
    }

    public interface interYuYueSearch {
        void success(List list);
        void faild();
    }

    public interface interTuanGouThreeFenLei {
        void success(List list);
        void faild();
    }

    public interface interGetTuanGouList {
        void success(List list);
        void faild();
    }

    public interface interGetKDList {
        void success(List list);
        void faild();
    }

    public interface interKuaiDianThreeFenLei {
        void success(List list);
        void faild();
    }

    public interface interGetYuYueList {
        void success(List list);
        void faild();
    }

    public interface interGetValidCode {
        void success();
        void faild(String msg);
    }

    public interface interRegist {
        void success();
        void faild(String msg);
    }

    public interface intercheckValidCodeForgetPsw {
        void success();
        void faild();
    }

    public interface interLogin {
        void success();
        void faild(String msg);
    }

    public interface interBindPhone {
        void success();
        void faild(String msg);
    }

    public interface interBaseModel {
        void success();
        void faild(String msg);
    }

    public interface interGetMinePage {
        void success(List list);
        void faild();
    }

    public interface interGetList {
        void success(List list);
        void faild();
    }

    public interface getLists {
        void success(List list);
        void faild();
    }

    public interface interGetDisCountCard {
        void success(List list);
        void faild();
    }

    public interface interGetPayWay {
        void success(List list);
        void faild();
    }

    public interface interWeiXinLogin {
        void success(WeiXinUserInfoModel model);
        void faild();
    }

    public interface interWeiXinPaySuccessDo {
        void success(String result);
        void faild();
    }

    public interface interCheckWeiXinPay {
        void success(String code);
        void faild(String msg);
    }

    public interface interStringReturn {
        void success(String s);
        void faild();
    }

    public interface interSearchAroundMers {
        void success(List list);
        void faild();
    }

    public interface interAboutUs {
        void success(List list);
        void faild();
    }

    public interface interGetTopTitle {
        void success(List list);
        void faild();
    }

    public interface interGetTitleList {
        void success(List list);
        void faild();
    }

    public interface OnGetCommunityMap {
        void success(Map map);
        void faild();
    }

    public interface interGetCommnuityListModel {
        void success(CommnuityListModel model);
        void faild();
    }

    public interface interSearchAddress {
        void success(List list);
        void faild();
    }

    public interface interGetAddressByLocation {
        void success(List list);
        void faild();
    }

    public interface closePopurwindow {
        void closePopurWindow(String name, String id);
    }

    public interface dismissCallBack {
        void callBack();
    }

    public interface onItemClickForPopupWindow {
        void onItemClickForPopupWindow(String key, String value);
    }

    public interface OnAlterListener {
        void positive();
        void nagative();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface gridAdd {
        void add(View v, int position, double onePrice, int stock, double packingFee);
    }

    public interface onClickItemLPP {
        void onClickLpp(String time1, String time2, double money, int index, String showName, int fIndex, int sIndex);
    }

    public interface onClickItemLPP2 {
        void onClickLpp(String time1, String time2, double money, int index, String showName, int fIndex, int sIndex,
                double basic_distance, double per_km_price);
    }

    public interface onTouchDone {
        void up(float offset);
        void down(float offset);
    }

    public interface OnAdapterClickListener<T> {
    }
}
