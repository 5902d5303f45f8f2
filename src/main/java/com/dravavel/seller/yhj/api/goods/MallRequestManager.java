/*
 * Singleton front end for goods calls against the mall server. Each request method creates a fresh
 * result object and builds its URL from ApiUrls. It hands that same object and the caller's
 * callback to both a success and an error listener, turns off Volley response caching, enqueues
 * the request through ApplicationController and returns at once. Later, whichever listener fires
 * fills the result and delivers it to the callback. Image upload is the exception: it runs on a
 * thread of its own.
 */
package com.dravavel.seller.yhj.api.goods;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.api.callback.BaseResponse;
import com.dravavel.seller.yhj.api.model.goods.bean.Attachment;
import com.dravavel.seller.yhj.api.model.goods.bean.DetailResult;
import com.dravavel.seller.yhj.api.model.goods.bean.GoodsItem;
import com.dravavel.seller.yhj.api.model.goods.bean.ListResult;
import com.dravavel.seller.yhj.api.model.goods.bean.Option;
import com.dravavel.seller.yhj.api.model.goods.bean.OptionList;
import com.dravavel.seller.yhj.api.model.goods.bean.QueryParams;
import com.dravavel.seller.yhj.api.model.goods.bean.StringResult;
import com.dravavel.seller.yhj.api.model.goods.bean.TokenResult;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MallRequestManager {
	public interface GoodsCreateCallback {		
		public void onResult(TokenResult result);
	}
	
	public interface GoodsUploadCallback {
		public void onResult(StringResult result);
	}
	
	public interface GoodsListCallback {
		public void onResult(ListResult result);
	}
	
	/**
	 * The inventory, update, down and up callbacks all take a bare BaseResponse, so callers learn
	 * only success and errorMessage.
	 */
	public interface InventoryCallback {
		public void onResult(BaseResponse response);
	}	
	
	public interface GoodsUpdateCallback {
		public void onResult(BaseResponse response);
	}
	
	public interface GoodsDownCallback {
		public void onResult(BaseResponse response);
	}
	
	public interface GoodsUpCallback {
		public void onResult(BaseResponse response);
	}
	
	public interface GoodsDetailCallback {
		public void onResult(DetailResult result);
	}
	
	public interface GoodsTypeCallback {
		public void onResult(OptionList result);
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private MallRequestManager() {}
	
	private static MallRequestManager instance;	
	/**
	 * Option list exposed through the accessors below. It is null until set, and the request
	 * methods in this class never read or write it themselves.
	 */
	ArrayList<Option> goodsList;
	/**
	 * Creates the instance lazily with a double check: the inner test stops two threads that both
	 * saw null from creating two managers. The lock is the interned "lock" string literal.
	 */
	public static MallRequestManager getInstance() {
		if(instance == null) {
			synchronized("lock") {
				if(instance == null)
					instance = new MallRequestManager();
			}
		}
		
		return instance;
	}
	
	public ArrayList<Option> getGoodsList() {
		return goodsList;
	}
	
	public void setGoodsList(ArrayList<Option> goodsList) {
		this.goodsList = goodsList;
	}
	
	/**
	 * The server's goodsId reaches the callback as TokenResult.token. This call passes method code
	 * 2, unlike the code 1 of the inventory, up and down calls.
	 */
	public void createGoods(GoodsItem goods, GoodsCreateCallback cb) {
		TokenResult goodsResult = new TokenResult();
		
		String url = ApiUrls.GOODS_URL;
    	
    	MapParamsRequest httpRequest = new GoodsSaveRequest(this, 2, url, new GoodsCreateSuccessListener(goodsResult, cb), new GoodsStatusErrorListener(this, goodsResult, cb), goods);
		    	
    	// With caching off, every call reaches the server instead of reusing a stored response.
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
	
	/**
	 * Returns immediately. Each call starts a new thread running PictureUploadTask with the given
	 * size limits, outside the Volley queue.
	 */
	public void uploadGoodsImages(String goodsId, ArrayList<Attachment> attachment, GoodsUploadCallback cb, int maxWidth, int maxHeight) {
		Thread uploadTask = new Thread(new PictureUploadTask(this, goodsId, attachment, maxWidth, maxHeight, cb));
		uploadTask.start();	
	}
	
	/**
	 * The goods id goes into the URL and the inventory string into the request body.
	 */
	public void updateInventory(String goodsId, String inventory, InventoryCallback cb) {
		BaseResponse response = new BaseResponse();
		
		String url = String.format(ApiUrls.INVENTORY_URL, goodsId);
    	
    	MapParamsRequest httpRequest = new InventoryUpdateRequest(1, url, new GoodsStatusSuccessListener(this, response, cb), new GoodsStatusRequestErrorListener(this, response, cb), inventory);
		    	
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
	
	/**
	 * Only the goods id is supplied, and it goes into the URL. GoodsUpdateRequest adds headers but
	 * no body map of its own, and the call passes method code 3.
	 */
	public void updateGoods(String goodsId, GoodsUpdateCallback cb) {
		BaseResponse response = new BaseResponse();
		
		String url = String.format(ApiUrls.GOODS_UPDATE_URL, goodsId);
    	
    	MapParamsRequest httpRequest = new GoodsUpdateRequest(3, url, new GoodsUpdateSuccessListener(response, cb), new GoodsUpdateErrorListener(response, cb));
		    	
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
	
	/**
	 * Takes an item off sale. It mirrors upGoods, differing only in the URL and the listener and
	 * request types.
	 */
	public void downGoods(String goodsId, GoodsDownCallback cb) {
		BaseResponse response = new BaseResponse();
		
		String url = String.format(ApiUrls.GOODS_DOWN_URL, goodsId);
    	
    	MapParamsRequest httpRequest = new GoodsDownRequest(1, url, new GoodsDownSuccessListener(response, cb), new GoodsDownErrorListener(response, cb));
		    	
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
	
	/**
	 * Fetches one item by id with method code 0, the same code the list and type queries use.
	 */
	public void getGoodsDetail(String goodsId, GoodsDetailCallback cb) {
		DetailResult detailResult = new DetailResult();
		
		String url = String.format(ApiUrls.GOODS_DETAIL_URL, goodsId);
    	
    	MapParamsRequest httpRequest = new GoodsDetailRequest(this, 0, url, new GoodsDetailSuccessListener(this, detailResult, cb), new GoodsDetailErrorListener(this, detailResult, cb));
		    	
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
	
	public void upGoods(String goodsId, GoodsUpCallback cb) {
		BaseResponse response = new BaseResponse();
		
		String url = String.format(ApiUrls.GOODS_UP_URL, goodsId);
    	
    	MapParamsRequest httpRequest = new GoodsUpRequest(1, url, new GoodsUpSuccessListener(response, cb), new GoodsUpErrorListener(response, cb));
		    	
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
	
	public void queryGoodsTypes(GoodsTypeCallback cb) {
		OptionList categoryList = new OptionList();
		
		String url = ApiUrls.GOODS_TYPE_URL;
    	
    	MapParamsRequest httpRequest = new CategoryListRequest(this, 0, url, new CategoryListSuccessListener(this, categoryList, cb), new CategoryListErrorListener(this, categoryList, cb));
		    	
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
	
	/**
	 * Defaults source to 0, which limits the list to the seller's own goods.
	 */
	public void queryGoodsList(QueryParams params, GoodsListCallback cb) {
		queryGoodsList(params, 0, cb);
	}
	
	/**
	 * Builds the query by hand. page and size are always sent, and each text filter is added only
	 * when it is neither null nor empty. A source of 0 selects self and any other value selects
	 * all. Example: page 1, size 10, orderName "red cup", nothing else set and source 0 give
	 * GOODS_LIST_URL + "page=1&size=10&goodsname=red+cup&source=self".
	 */
	public void queryGoodsList(QueryParams params, int source, GoodsListCallback cb) {
		ListResult goodsListResult = new ListResult();
		
		StringBuffer url = new StringBuffer();
		url.append(ApiUrls.GOODS_LIST_URL);
		url.append("page=" + params.page);
		url.append("&size=" + params.size);
		
		if (params.orderName != null && !"".equals(params.orderName)) {
			// Only the name is URL-encoded (a space becomes '+'); status, sortcol and sortdir are
			// appended as given. UTF-8 is always supported, so the catch should not run; if it
			// did, the name filter would just be left out.
			try {
				url.append("&goodsname=" + URLEncoder.encode(params.orderName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		if(params.orderType != null && !"".equals(params.orderType))
			url.append("&status=" + params.orderType);
		
		if (params.sortField != null && !"".equals(params.sortField))
			url.append("&sortcol=" + params.sortField);
		
		if (params.sortDirection != null && !"".equals(params.sortDirection))
			url.append("&sortdir=" + params.sortDirection);
		
		//source
		//self商品列表（查询自己的）
		//all商品列表（查询自己和别人的）
		if (source == 0)
			url.append("&source=self");
		else 
			url.append("&source=all");
		
		MapParamsRequest httpRequest = new GoodsListRequest(this, 0, url.toString(), new GoodsListSuccessListener(this, goodsListResult, cb), new GoodsListErrorListener(this, goodsListResult, cb));
		    	
    	httpRequest.setShouldCache(false);
    	ApplicationController application = ApplicationController.getInstance();
    	application.addToRequestQueue(httpRequest);
	}
}
