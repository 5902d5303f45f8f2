/*
 * Parses a payment reply into the OrderItem passed in at construction and attaches it to the
 * shared OrderPayResult before calling ResponseListener.onResponse. Payment fields go onto the
 * result and order fields onto the OrderItem. The nested mallOrder, mallAddress and mallExpress
 * objects become a MallOrder, a MallAddress and an ExpressBean. The OrderItem is changed in place,
 * so the caller's reference sees the new values even when parsing later fails. Any JSON error sets
 * success false with the generic error text, and the listener is called in both cases.
 */
package com.dravavel.seller.yhj.api.model.order;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.callback.ResponseListener;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.order.bean.ExpressBean;
import com.dravavel.seller.yhj.api.model.order.bean.MallAddress;
import com.dravavel.seller.yhj.api.model.order.bean.MallOrder;
import com.dravavel.seller.yhj.api.model.order.bean.OrderItem;
import com.dravavel.seller.yhj.api.model.order.bean.OrderPayResult;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderPaymentResponseListener implements Response.Listener<String> {
    final ApiClient owner;
    final OrderPayResult result;
    /**
     * Caller-owned item that this listener fills; it is assigned to result.orderItem only on a
     * fully parsed reply.
     */
    final OrderItem order;
    /**
     * Stamped onto the address and the express bean as their id and orderId, whatever the body
     * holds.
     */
    final String orderId;
    final ResponseListener listener;

    OrderPaymentResponseListener(ApiClient owner, OrderPayResult result, OrderItem order, String orderId, ResponseListener listener) {
        this.owner = owner;
        this.result = result;
        this.order = order;
        this.orderId = orderId;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // Set before the try so only the catch block can clear it.
        this.result.success = true;

        try {
            JSONObject object = new JSONObject(response);
            // Parsed first because each GoodsItem below copies order.agency; moving this after the
            // mallOrder block would give the goods the old agency value.
            if(object.has("agency")) {
                this.order.agency = object.getString("agency");
            }

            if(object.has("supplierName")) {
                this.order.supplierName = object.getString("supplierName");
            }

            if(object.has("paymentType")) {
                this.order.paymentType = object.getString("paymentType");
            }

            // printTicket and hasTicket must be integer-like, for example 0 or "0"; otherwise
            // getInt throws and the whole reply fails.
            if(object.has("printTicket")) {
                this.result.printTicket = object.getInt("printTicket");
            }

            if(object.has("wechatUrl")) {
                this.result.wechatUrl = object.getString("wechatUrl");
            }

            if(object.has("paymentDateTime")) {
                this.result.paymentDateTime = object.getString("paymentDateTime");
            }

            if(object.has("hasTicket")) {
                this.result.hasTicket = object.getInt("hasTicket");
            }

            // Without a mallOrder key the OrderItem keeps its existing mallOrder; with one, a
            // fresh MallOrder replaces it.
            if(object.has("mallOrder")) {
                // getJSONObject throws if mallOrder is not an object, which fails the whole reply.
                JSONObject mallOrderJson = object.getJSONObject("mallOrder");
                if(mallOrderJson != null) {
                    MallOrder mallOrder = new MallOrder();
                    if(mallOrderJson.has("createDateTime")) {
                        mallOrder.createDateTime = mallOrderJson.getString("createDateTime");
                    }

                    if(mallOrderJson.has("orderAmount")) {
                        mallOrder.orderAmount = mallOrderJson.getString("orderAmount");
                    }

                    if(mallOrderJson.has("payAmount")) {
                        mallOrder.payAmount = mallOrderJson.getString("payAmount");
                    }

                    if(mallOrderJson.has("privilegeAmount")) {
                        mallOrder.privilegeAmount = mallOrderJson.getString("privilegeAmount");
                    }

                    if(mallOrderJson.has("requestId")) {
                        mallOrder.requestId = mallOrderJson.getString("requestId");
                    }

                    if(mallOrderJson.has("status")) {
                        mallOrder.status = mallOrderJson.getString("status");
                    }

                    if(mallOrderJson.has("mallOrderDetails")) {
                        JSONArray details = mallOrderJson.getJSONArray("mallOrderDetails");
                        // goodsList is set only for a non-empty mallOrderDetails array, so an
                        // empty array leaves the new MallOrder's default list.
                        if(details != null && details.length() > 0) {
                            ArrayList<GoodsItem> goodsList = new ArrayList<>();

                            for(int i = 0; i < details.length(); ++i) {
                                JSONObject detail = details.getJSONObject(i);
                                if(detail != null) {
                                    GoodsItem goods = new GoodsItem();
                                    // Example: a reply with agency "A" gives every goods entry
                                    // agency "A"; without that key the goods inherit whatever
                                    // agency the item already had.
                                    goods.agency = this.order.agency;
                                    if(detail.has("goodsAmount")) {
                                        goods.price = detail.getString("goodsAmount");
                                    }

                                    if(detail.has("goodsCount")) {
                                        goods.quantity = detail.getInt("goodsCount");
                                    }

                                    if(detail.has("goodsId")) {
                                        goods.goodsId = detail.getString("goodsId");
                                    }

                                    if(detail.has("goodsName")) {
                                        goods.name = detail.getString("goodsName");
                                    }

                                    if(detail.has("pictureAddress")) {
                                        goods.imageUrl = detail.getString("pictureAddress");
                                    }

                                    goodsList.add(goods);
                                }
                            }

                            mallOrder.goodsList = goodsList;
                        }
                    }

                    this.order.mallOrder = mallOrder;
                }
            }

            // An address is always built and assigned, even without a mallAddress key; then it
            // carries only the order id and replaces any address the item had.
            MallAddress address = new MallAddress();
            address.id = this.orderId;
            if(object.has("mallAddress")) {
                JSONObject addressJson = object.getJSONObject("mallAddress");
                if(addressJson != null) {
                    if(addressJson.has("city")) {
                        address.city = addressJson.getString("city");
                    }

                    if(addressJson.has("createDateTime")) {
                        address.createDateTime = addressJson.getString("createDateTime");
                    }

                    if(addressJson.has("detail")) {
                        address.detail = addressJson.getString("detail");
                    }

                    if(addressJson.has("postcode")) {
                        address.postcode = addressJson.getString("postcode");
                    }

                    if(addressJson.has("province")) {
                        address.province = addressJson.getString("province");
                    }

                    if(addressJson.has("receiverName")) {
                        address.receiverName = addressJson.getString("receiverName");
                    }

                    if(addressJson.has("receiverTel")) {
                        address.receiverTel = addressJson.getString("receiverTel");
                    }

                    if(addressJson.has("region")) {
                        address.region = addressJson.getString("region");
                    }
                }
            }

            this.order.mallAddress = address;
            // Like the address, an express bean is always created and replaces the item's previous
            // one, holding at least the order id.
            ExpressBean express = new ExpressBean();
            express.orderId = this.orderId;
            if(object.has("mallExpress")) {
                JSONObject expressJson = object.getJSONObject("mallExpress");
                if(expressJson != null) {
                    if(expressJson.has("createDateTime")) {
                        express.createDateTime = expressJson.getString("createDateTime");
                    }

                    if(expressJson.has("expressCompany")) {
                        express.expressCompany = expressJson.getString("expressCompany");
                    }

                    if(expressJson.has("expressCode")) {
                        express.expressCode = expressJson.getString("expressCode");
                    }
                }
            }

            this.order.expressBean = express;
            // Reached only when every step above succeeded.
            this.result.orderItem = this.order;
        } catch (Exception e) {
            // Earlier changes to the OrderItem remain, but result.orderItem is not set on this
            // path.
            e.printStackTrace();
            this.result.success = false;
            this.result.errorMessage = ApplicationController.getInstance().getResources().getString(R.string.generic_error);
        }

        // Runs on both paths, so the listener hears once per reply.
        if(this.listener != null) {
            this.listener.onResponse(this.result);
        }

    }
}
