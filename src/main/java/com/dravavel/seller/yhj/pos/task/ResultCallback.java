package com.dravavel.seller.yhj.pos.task;

import java.util.Map;

/**
 * type is the callbackType or fixed value chosen by the task that calls back.
 */
public interface ResultCallback {
	void callback(Map<String, Object> result,int type);
}
