/*
 * Confirm-button handler that checks the publish-goods form in a fixed order: pictures, code,
 * name, price, stock, category. It stops at the first failure and shows a toast for it. When every
 * check passes, it fills a new GoodsItem on the activity and sends it through
 * MallRequestManager.createGoods, with the activity's pictureChangeListener receiving the reply.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.activity.model.ItemInfo;
import com.dravavel.seller.yhj.api.goods.MallRequestManager;
import com.dravavel.seller.yhj.api.model.goods.bean.Attachment;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.util.CommonUtil;

import java.util.ArrayList;

class PublishGoodsClickListener implements View.OnClickListener{//确定按钮
	final PublishGoodsActivity activity;
	PublishGoodsClickListener(PublishGoodsActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		// A tap made while a DialogToast dialog is still up, such as the one shown before the
		// create request, is ignored, so no second request is sent.
		if(DialogToast.isDialogShowing()) return;
		// 创建商品
		ArrayList<Attachment> postData=new ArrayList<Attachment>();
		ArrayList<ItemInfo> pictures=activity.photoAdapter.getGoods();
		if(pictures!=null&&pictures.size()>0){
			int index=1;
			// Only items whose isEnabled is false become attachments, and their type is a 1-based
			// running count over those items, so three such pictures get types 1, 2 and 3 in
			// adapter order.
			for(ItemInfo item : pictures){
				if(!item.isEnabled()){
					Attachment attachment=new Attachment();
					attachment.name=item.getName();
					attachment.type=index++;
					postData.add(attachment);
				}
			}
		}
		// 判断图片
		if(postData.size()==0){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_picture_null));
			return;
		}
		// 判断编码
		String goodsCode=activity.codeInput.getText().toString().trim();
		if(goodsCode==null||"".equals(goodsCode)){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_code_null));
			return;
		}
		// The code is accepted if it passes either CommonUtil check, each called with bounds 1 and
		// 20.
		if(!CommonUtil.isDigits(goodsCode,1,20)&&!CommonUtil.isLetterAndDigit(goodsCode,1,20)){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_code_fail));
			return;
		}
		// 获取名称
		String goodsName=activity.nameInput.getText().toString().trim();
		if(goodsName==null||"".equals(goodsName)){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_name_null));
			return;
		}
		// 获取价格
		String goodsPrice=activity.priceInput.getText().toString().trim();
		if(goodsPrice==null||"".equals(goodsPrice)){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_price_null));
			return;
		}
		// An unparsable price such as "1.2.3" shows the type-error toast; a price that parses but
		// is above maxPrice shows the max-price prompt.
		try{
			if(Double.parseDouble(goodsPrice)>activity.maxPrice){
				DialogToast.showToast(activity,activity.getString(R.string.publish_goods_price_max_prompt));
				return;
			}
		}catch(Exception e){
			DialogToast.showToast(activity,activity.getString(R.string.publish_goods_price_type));
			return;
		}
		// 获取数量
		String remainingCount=activity.numInput.getText().toString().trim();
		if(remainingCount==null||"".equals(remainingCount)){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_num_null));
			return;
		}
		// A stock of exactly "0" shows the same message as an empty stock.
		if("0".equals(remainingCount)){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_num_null));
			return;
		}
		// 获取分类
		if(activity.selectedGoods==null||activity.selectedGoods.value==null){
			DialogToast.showToast(activity, activity.getString(R.string.publish_goods_type_hint));
			return;
		}
		
		// 获取商品描述
		String description=activity.describeInput.getText().toString().trim();
		// 封装商品数据...
		activity.goodsInfo=new GoodsItem();
		activity.goodsInfo.code=goodsCode;
		activity.goodsInfo.name=goodsName;
		// Stock and price are stored as the trimmed input strings, not as parsed numbers.
		activity.goodsInfo.stock=remainingCount;
		activity.goodsInfo.price=goodsPrice;
		activity.goodsInfo.description=description;
		activity.goodsInfo.images=postData;
		activity.goodsInfo.goodsType=activity.selectedGoods.value;
		// 创建商品
		DialogToast.showDialog(activity, false, false,null);
		MallRequestManager.getInstance().createGoods(activity.goodsInfo,
				activity.pictureChangeListener);
	}
	
}
