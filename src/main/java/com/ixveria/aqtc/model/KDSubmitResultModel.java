/*
 * Carries what an order submission shows and needs: goods, discount and delivery-reduction lists,
 * delivery time choices, tips, fee amounts with their display aliases, and the user and pickup
 * addresses. It is a plain holder in which every accessor reads or writes one field. No arithmetic
 * links price, discount_price, pay_price and the fees. Fields are declared in several places
 * between the accessors, so a field can sit after its own getter and setter.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class KDSubmitResultModel {

    /**
     * Every list field here starts null, not empty, and each setter keeps the caller's reference.
     * Code that iterates noDiscountList, deliver_minus_list, deliver_time_list, cue_field,
     * goodsList, goods_list or discount_list must handle null.
     */
    private List<NewNoteModel> noDiscountList;

    private List<CouponModel> deliver_minus_list;

    private String mer_id;

    private List<SendTimeFatherModel> deliver_time_list;

    private List<KDTipsModel> cue_field;

    private  double  delivery_fee_reduce;//跑腿金优惠

    private  double packing_charge;//打包费
    /**
     * The alias strings are independent of the amounts they label, so changing packing_charge
     * leaves pack_alias untouched.
     */
    private String freight_alias;//费用别名
    private String pack_alias;//费用别名

    public List<NewNoteModel> getNoDiscountList() {
        return noDiscountList;
    }

    public void setNoDiscountList(List<NewNoteModel> noDiscountList) {
        this.noDiscountList = noDiscountList;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    /**
     * Although it is declared after its accessors, the initializer still runs when an instance is
     * built. getDeliver_name therefore returns the fixed label until a setter call replaces it.
     */
    private String deliver_name="平台配送";

    public List<FenBaoListModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<FenBaoListModel> goodsList) {
        this.goodsList = goodsList;
    }

    private List<FenBaoListModel> goodsList;//分包谷页面数据


    /**
     * is_invoice is an int with no range check, and a fresh instance reads 0.
     */
    private int is_invoice;

    public int getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(int is_invoice) {
        this.is_invoice = is_invoice;
    }


    public List<CouponModel> getDeliver_minus_list() {
        return deliver_minus_list;
    }

    public void setDeliver_minus_list(List<CouponModel> deliver_minus_list) {
        this.deliver_minus_list = deliver_minus_list;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public List<SendTimeFatherModel> getDeliver_time_list() {
        return deliver_time_list;
    }

    public void setDeliver_time_list(List<SendTimeFatherModel> deliver_time_list) {
        this.deliver_time_list = deliver_time_list;
    }

    public List<KDTipsModel> getCue_field() {
        return cue_field;
    }

    public void setCue_field(List<KDTipsModel> cue_field) {
        this.cue_field = cue_field;
    }

    public double getDelivery_fee_reduce() {
        return delivery_fee_reduce;
    }

    public void setDelivery_fee_reduce(double delivery_fee_reduce) {
        this.delivery_fee_reduce = delivery_fee_reduce;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public void setPacking_charge(double packing_charge) {
        this.packing_charge = packing_charge;
    }

    public String getFreight_alias() {
        return freight_alias;
    }

    public void setFreight_alias(String freight_alias) {
        this.freight_alias = freight_alias;
    }

    public String getPack_alias() {
        return pack_alias;
    }

    public void setPack_alias(String pack_alias) {
        this.pack_alias = pack_alias;
    }

    private String name;

    private String images;

    private List<SubmitGoodsModel> goods_list;

    private List<CouponModel> discount_list;

    /**
     * price, pay_price and discount_price are independent doubles, and pay_price is not computed
     * from the other two. For price 30.0 and discount_price 5.0, pay_price stays 0.0 unless
     * setPay_price is called.
     */
    private double price;

    private double pay_price;

    private double discount_price;

    /**
     * delivery_type is a bare int with no set of allowed values here; any value is stored, and a
     * fresh instance reads 0.
     */
    private int delivery_type;

    /**
     * delivery_fee and delivery_fee2 are separate doubles, and neither setter touches the other or
     * delivery_fee_reduce.
     */
    private double delivery_fee;

    private double delivery_fee2;

    /**
     * user_adress and pick_address start null and keep the caller's reference; nothing here
     * requires either one to be set.
     */
    private SubmitUserAddressModel user_adress;

    private SubmitPickAddressModel pick_address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<SubmitGoodsModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<SubmitGoodsModel> goods_list) {
        this.goods_list = goods_list;
    }

    public List<CouponModel> getDiscount_list() {
        return discount_list;
    }

    public void setDiscount_list(List<CouponModel> discount_list) {
        this.discount_list = discount_list;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public int getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public double getDelivery_fee2() {
        return delivery_fee2;
    }

    public void setDelivery_fee2(double delivery_fee2) {
        this.delivery_fee2 = delivery_fee2;
    }

    public SubmitUserAddressModel getUser_adress() {
        return user_adress;
    }

    public void setUser_adress(SubmitUserAddressModel user_adress) {
        this.user_adress = user_adress;
    }

    public SubmitPickAddressModel getPick_address() {
        return pick_address;
    }

    public void setPick_address(SubmitPickAddressModel pick_address) {
        this.pick_address = pick_address;
    }

}
