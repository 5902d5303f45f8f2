package com.dravavel.seller.yhj.api.model.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods item, as the goods list, goods detail and order responses and the publish screen fill
 * it. Ids, amounts and counts are kept as strings; quantity is the count chosen for payment.
 */
public class GoodsItem implements Serializable, Cloneable {

    public String goodsId;
    public String name;
    public String price;
    public String stock;
    public String salesVolume;
    public String createTime;
    public String lastUpdateTime;
    public String description;
    public String code;
    public String goodsType;
    public String status;
    public String shopId;
    /** "1" for goods another merchant offers through this shop. */
    public String agency;
    public String imageUrl;
    public ArrayList<Attachment> images = new ArrayList<Attachment>();
    public String pictureId;
    public String orderNum;
    public String limitFlag;
    public int quantity;

    /** A copy, so changes made by the payment screen leave the listed item as it was. */
    public GoodsItem toBean() {
        try {
            return (GoodsItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
